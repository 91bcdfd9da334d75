package com.Pelrotix.Pelrotix.ui.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.Pelrotix.Pelrotix.host.Host;
import com.Pelrotix.Pelrotix.host.MenuSteps;
import com.Pelrotix.Pelrotix.host.TestStorage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * Song data packages (setup 新增歌曲): the packages (.sdmpf) at a USB disk's root are listed, and the ones the server
 * offers for download; installing and downloading are refused, as both go to the hard disk and the box has no HD
 * licence (the stand-in licence refuses).
 */
@RunWith(RobolectricTestRunner.class)
public class SongPackageTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private static String Item(KaraokeMenu menu, int index) {
        Object[] items = (Object[]) Host.Field(Host.Field(menu, "mudfCurrentMenu"), "ItemContent");
        return Host.Field(items[index], "SetupItem") + " " + Host.Field(items[index], "SetupContent");
    }

    @Test
    public void listInstallAndDownload() throws Exception {
        Host host = new Host();
        File hd1 = TestStorage.Attach(TestStorage.HardDisk1(temp.newFolder("hd1")));
        File usb = temp.newFolder("usb");
        TestStorage.SongDataPackage(usb, "sdm_a.sdmpf", "20260101", 1024);
        TestStorage.SongDataPackage(usb, "sdm_b.SDMPF", "20260201", 1024);
        TestStorage.Attach(usb);
        KaraokeMenu menu = MenuSteps.StartPlayer(host);

        MenuSteps.GoToSetupItem(host, menu, "新增歌曲");
        host.Press("DPAD_CENTER");
        assertEquals(31, MenuSteps.MenuId(menu));

        // the packages on the USB disk
        host.Press("DPAD_DOWN");
        host.Press("DPAD_CENTER");
        assertEquals(22, MenuSteps.MenuId(menu));
        assertEquals(2, Host.Field(Host.Field(menu, "mudfCurrentMenu"), "TotalItems"));
        assertEquals("20260101 ", Item(menu, 0));
        assertEquals("20260201 ", Item(menu, 1));
        host.Press("DPAD_CENTER");
        assertEquals("無效按鍵: 找不到內建硬碟", MenuSteps.Message(menu));
        assertFalse(new File(hd1, "data/sdm_version.txt").exists());

        // the packages the server offers (stubs/server/data/song_data_packages.tsv)
        host.Press("BACK");
        assertEquals(31, MenuSteps.MenuId(menu));
        host.Press("DPAD_UP");
        host.Press("DPAD_CENTER");
        assertTrue(host.WaitUntil(() -> MenuSteps.MenuId(menu) == 23, 10000));
        assertEquals(1, Host.Field(Host.Field(menu, "mudfCurrentMenu"), "TotalItems"));
        assertTrue(host.WaitUntil(() -> Item(menu, 0).equals("SDM20260301 0 MB"), 3000));
        host.Press("DPAD_CENTER");
        assertEquals("找不到內建儲存裝置,無法下載!", MenuSteps.Message(menu));
        assertFalse(new File(hd1, "DL").exists());
    }
}
