package com.Pelrotix.Pelrotix.host;

import com.Pelrotix.Pelrotix.player.PelrotixPlayerActivity;
import com.Pelrotix.Pelrotix.ui.menu.KaraokeMenu;

/**
 * Steps through the player's menus for the tests: start the player, read the current menu and the on-screen
 * message, walk to a setup item.
 */
public final class MenuSteps {

    private MenuSteps() {
    }

    /** Starts the player, waits until its menu is ready and dismisses the new-song picture (the first key does). */
    public static KaraokeMenu StartPlayer(Host host) {
        PelrotixPlayerActivity activity = host.launch(PelrotixPlayerActivity.class);
        KaraokeMenu menu = Host.FindMenu(activity);
        if (!host.WaitUntil(menu::IsReady, 60000)) {
            throw new AssertionError("the player's menu is not ready");
        }
        host.Press("DPAD_RIGHT");
        return menu;
    }

    public static int MenuId(KaraokeMenu menu) {
        return (Integer) Host.Field(Host.Field(menu, "mudfCurrentMenu"), "MenuID");
    }

    public static int Cursor(KaraokeMenu menu) {
        return (Integer) Host.Field(Host.Field(menu, "mudfCurrentMenu"), "CousorIndex");
    }

    public static String Message(KaraokeMenu menu) {
        return String.valueOf(Host.Field(menu, "mOnScreenMessage"));
    }

    public static boolean WaitMenu(Host host, KaraokeMenu menu, int id, long timeoutMillis) {
        return host.WaitUntil(() -> MenuId(menu) == id, timeoutMillis);
    }

    public static boolean WaitMessage(Host host, KaraokeMenu menu, String text, long timeoutMillis) {
        return host.WaitUntil(() -> Message(menu).contains(text), timeoutMillis);
    }

    /** The item of the setup menu (16) under the cursor. */
    public static String SetupItem(KaraokeMenu menu) {
        Object setup = Host.Field(menu, "mudfSetupMenu");
        Object[] items = (Object[]) Host.Field(setup, "ItemContent");
        return String.valueOf(Host.Field(items[(Integer) Host.Field(setup, "CousorIndex")], "SetupItem"));
    }

    /** Opens the setup menu (the menu key while nothing plays) and moves down to the named item. */
    public static void GoToSetupItem(Host host, KaraokeMenu menu, String name) {
        if (MenuId(menu) != 16) {
            host.Press("MAIN_MENU");
        }
        for (int i = 0; i < 20 && !name.equals(SetupItem(menu)); i++) {
            host.Press("DPAD_DOWN");
        }
        if (MenuId(menu) != 16 || !name.equals(SetupItem(menu))) {
            throw new AssertionError("setup item " + name + " not reached:\n" + Host.MenuState(menu));
        }
    }
}
