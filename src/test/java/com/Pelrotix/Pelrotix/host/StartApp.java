package com.Pelrotix.Pelrotix.host;

import com.Pelrotix.Pelrotix.PelrotixActivity;
import com.Pelrotix.Pelrotix.player.PelrotixPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * The start command (see README): runs the app under Robolectric from PelrotixActivity (or, with
 * -Dfrom=player, from the player), with the stand-in servers up and the folders of -Dstorage attached as storage
 * volumes, presses the keys of -Dkeys, then prints what
 * the screen shows and saves it as a PNG (-Dpng, default target/screen.png).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Host host = new Host();
        int volume = 1;
        for (String folder : System.getProperty("storage", "").split(",")) {
            if (!folder.trim().isEmpty()) {
                ShadowHostStorageManager.Attach(new File(folder.trim()), String.format("%04X-0001", volume++), "DISK");
            }
        }
        if ("player".equals(System.getProperty("from"))) {
            host.launch(PelrotixPlayerActivity.class);
        } else {
            host.launch(PelrotixActivity.class);
        }
        host.Pump(Long.getLong("startup", 15000));
        String keys = System.getProperty("keys", "");
        for (String key : keys.split(",")) {
            if (!key.trim().isEmpty()) {
                host.Do(key.trim());
                System.out.println("[key " + key.trim() + "]");
            }
        }
        host.Pump(Long.getLong("settle", 2000));
        System.out.println("==== screen ====");
        System.out.print(host.Screen());
        File png = new File(System.getProperty("png", "target/screen.png"));
        host.SavePng(png);
        System.out.println("saved " + png.getAbsolutePath());
    }
}
