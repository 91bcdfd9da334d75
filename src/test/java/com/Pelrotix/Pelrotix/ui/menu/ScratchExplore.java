package com.Pelrotix.Pelrotix.ui.menu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScratchExplore {
    @Test
    public void explore() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        MenuDriver d = MenuDriver.StartFromLauncher();
        System.out.println("START " + d.State());
    }
}
