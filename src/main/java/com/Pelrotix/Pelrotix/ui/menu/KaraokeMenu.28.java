/*
 * Frees the resources of a karaoke menu surface view: each KaraokeMenuInfo field describes one
 * menu screen, and ReleaseMenuData tears all of them down in a fixed order. For each menu it calls
 * Release on the item or icon bitmap slots that get it, nulls the slots, then the arrays and
 * paint, and usually the menu reference itself. Between groups it hands off to four more Release
 * helpers. Afterwards most menu fields are null, so they have to be built again before anything
 * dereferences them.
 */
package com.Pelrotix.Pelrotix.ui.menu;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Every KaraokeMenuInfo field holds some mix of ItemBitmap, IconBitmap, ItemContent, Record and
 * MenuPaint. ReleaseMenuData reads them all without null checks, so every field must be populated
 * first.
 */
public class KaraokeMenu extends SurfaceView implements SurfaceHolder.Callback, Runnable {

    // 菜单列表
    private KaraokeMenuInfo mudfKaraokeMainMenu; // 主菜单
    private KaraokeMenuInfo mudfSongNameLengthMenu; // 歌名长度查询菜单
    private KaraokeMenuInfo mudfSingerMenu; // 歌手查询菜单
    private KaraokeMenuInfo mudfPhoneticSymbolsMenu; // 注音符号检索菜单
    private KaraokeMenuInfo mudfMyFavorityMenu; // 我的收藏菜单
    private KaraokeMenuInfo mudfSongListMenu; // 数字查询菜单
    private KaraokeMenuInfo mudfFileBrowserMenu; // 文件浏览菜单
    private KaraokeMenuInfo mudfSongNoInputMenu; // 键盘输入菜单
    private KaraokeMenuInfo mudfSimplifyPlayListMenu; // 简化播放列表
    private KaraokeMenuInfo mudfPlayListMenu; // 播放列表菜单

    private KaraokeMenuInfo mudfPhoneticSymbolsQueryModeMenu; // 注音符号查询模式选择菜单
    // 歌手清单菜单

    private KaraokeMenuInfo mudfSingerListPersonalMenu; // 歌手清单个人菜单
    private KaraokeMenuInfo mudfSingerListChorusMenu; // 歌手清单合唱歌名菜单

    // 功能菜单列表
    private KaraokeMenuInfo mudfSongListFunctionMenu; // 选歌列表功能菜单
    /**
     * ReleaseMenuData clears three ItemBitmap slots of this menu, so its array needs at least
     * three entries.
     */
    private KaraokeMenuInfo mudfFileBrowserFunctionMenu; // 文件浏览选歌功能子菜单(仅一个功能项)
    private KaraokeMenuInfo mudfMyFavorityFunctionMenu; // 我的最爱功能子菜单

    private KaraokeMenuInfo mudfPlayListFunctionMenu; // 播放列表功能子菜单


    // 功能设置菜单
    private KaraokeMenuInfo mudfSetupMenu; // 功能设置菜单
    private KaraokeMenuInfo mudfVersionMenu; // 版本信息菜单

    // 歌本电子档下载菜单

    private KaraokeMenuInfo mudfSongDataManagePackageFileDownloadMenu; // 歌本电子档下载菜单

    // 自定义歌曲后台视频管理菜单
    private KaraokeMenuInfo mudfUserBgVideoManageMenu; // 自定义歌曲后台视频管理菜单
    private KaraokeMenuInfo mudfUserBgVideoManageFunctionMenu; // 自定义歌曲后台视频管理功能菜单
    private KaraokeMenuInfo mudfUserBgVideoBrowserMenu; // 自定义歌曲背景视频文件浏览菜单

    // 自定义歌曲伴奏管理菜单
    private KaraokeMenuInfo mudfUserSongManageMenu; // 自定义歌曲伴奏管理菜单
    private KaraokeMenuInfo mudfUserSongManageFunctionMenu; // 自定义歌曲伴奏管理功能菜单


    /**
     * Walks the menus with hard-coded slot counts such as 12, 10, 44, 8 and 11, so each array must
     * be at least that long or an ArrayIndexOutOfBoundsException ends the teardown partway. A
     * second call fails at once with a NullPointerException, because mudfKaraokeMainMenu is
     * already null by then.
     */
    private void ReleaseMenuData()
    {

        int index1;


        // 主菜单
        for (index1 = 0; index1 < 12; index1++) {
            mudfKaraokeMainMenu.ItemBitmap[index1].Release();
            mudfKaraokeMainMenu.ItemBitmap[index1] = null;
        }
        mudfKaraokeMainMenu.ItemBitmap = null;
        mudfKaraokeMainMenu = null;

        // 歌名长度查询
        for (index1 = 0; index1 < 10; index1++) {
            mudfSongNameLengthMenu.ItemBitmap[index1].Release();
            mudfSongNameLengthMenu.ItemBitmap[index1] = null;
        }
        mudfSongNameLengthMenu.ItemBitmap = null;
        // This menu owns exactly two icons, 0 and 1, and both are released before the array is
        // dropped.
        mudfSongNameLengthMenu.IconBitmap[0].Release();
        mudfSongNameLengthMenu.IconBitmap[0] = null;
        mudfSongNameLengthMenu.IconBitmap[1].Release();
        mudfSongNameLengthMenu.IconBitmap[1] = null;
        mudfSongNameLengthMenu.IconBitmap = null;
        mudfSongNameLengthMenu = null;

        // 歌手名查询
        for (index1 = 0; index1 < 3; index1++) {
            mudfSingerMenu.ItemBitmap[index1].Release();
            mudfSingerMenu.ItemBitmap[index1] = null;
        }
        mudfSingerMenu.ItemBitmap = null;
        mudfSingerMenu = null;


        // 注音符号检索
        mudfPhoneticSymbolsMenu.ItemBitmap[3].mbitmapNormal = null;
        mudfPhoneticSymbolsMenu.ItemBitmap[3].mbitmapHighLight = null;
        mudfPhoneticSymbolsMenu.ItemBitmap[5].mbitmapNormal = null; // 一声
        mudfPhoneticSymbolsMenu.ItemBitmap[5].mbitmapHighLight = null;
        mudfPhoneticSymbolsMenu.ItemBitmap[6].mbitmapNormal = null; // 二声
        mudfPhoneticSymbolsMenu.ItemBitmap[6].mbitmapHighLight = null;
        mudfPhoneticSymbolsMenu.ItemBitmap[43].mbitmapNormal = null; // 四声
        mudfPhoneticSymbolsMenu.ItemBitmap[43].mbitmapHighLight = null;
        // Covers items 0 to 43, including the four whose bitmap fields were just cleared.
        for (index1 = 0; index1 < 44; index1++) {
            mudfPhoneticSymbolsMenu.ItemBitmap[index1].Release();
            mudfPhoneticSymbolsMenu.ItemBitmap[index1] = null;
        }
        mudfPhoneticSymbolsMenu.ItemBitmap = null;
        mudfPhoneticSymbolsMenu.IconBitmap[0].Release();
        mudfPhoneticSymbolsMenu.IconBitmap[0] = null;
        mudfPhoneticSymbolsMenu.IconBitmap[1].Release();
        mudfPhoneticSymbolsMenu.IconBitmap[1] = null;
        mudfPhoneticSymbolsMenu.IconBitmap[2].Release();
        mudfPhoneticSymbolsMenu.IconBitmap[2] = null;
        mudfPhoneticSymbolsMenu.IconBitmap = null;
        mudfPhoneticSymbolsMenu.MenuPaint = null;
        mudfPhoneticSymbolsMenu = null;

        // 我的收藏
        for (index1 = 0; index1 < 5; index1++) {
            mudfMyFavorityMenu.ItemBitmap[index1].Release();
            mudfMyFavorityMenu.ItemBitmap[index1] = null;
        }
        mudfMyFavorityMenu.ItemBitmap = null;
        mudfMyFavorityMenu.IconBitmap[0].Release();
        mudfMyFavorityMenu.IconBitmap[0] = null;
        mudfMyFavorityMenu.IconBitmap = null;
        mudfMyFavorityMenu = null;

        // 数字查询(选歌列表)
        for (index1 = 0; index1 < 5; index1++) {
            // The song list item bitmaps, contents and records are only nulled, not released. Only
            // the icons below get Release.
            mudfSongListMenu.ItemBitmap[index1] = null; // Numeric
            mudfSongListMenu.ItemContent[index1] = null;
            mudfSongListMenu.Record[index1] = null;
        }
        // This loop uses the array's real length and skips null slots. An icon array of any size,
        // with gaps, is therefore handled here, unlike the fixed counts elsewhere.
        for (index1 = 0; index1 < mudfSongListMenu.IconBitmap.length; index1++) {
            if (mudfSongListMenu.IconBitmap[index1] != null) {
                mudfSongListMenu.IconBitmap[index1].Release();
                mudfSongListMenu.IconBitmap[index1] = null;
            }
        }


        mudfSongListMenu.MenuPaint = null;
        mudfSongListMenu.ItemBitmap = null; // Numeric
        mudfSongListMenu.ItemContent = null;
        mudfSongListMenu.Record = null;
        mudfSongListMenu.IconBitmap = null;
        mudfSongListMenu = null;


        // 文件浏览
        mudfFileBrowserMenu.MenuPaint = null;
        // The file browser's five item slots are only nulled. Its three icons, from index 0 to 2,
        // are the only slots released.
        for (index1 = 0; index1 < 5; index1++) {

            mudfFileBrowserMenu.ItemBitmap[index1] = null; // Numeric
            mudfFileBrowserMenu.ItemContent[index1] = null;
            mudfFileBrowserMenu.Record[index1] = null;
        }
        mudfFileBrowserMenu.ItemBitmap = null; // Numeric
        mudfFileBrowserMenu.ItemContent = null;
        mudfFileBrowserMenu.Record = null;
        for (index1 = 0; index1 < 3; index1++) {
            mudfFileBrowserMenu.IconBitmap[index1].Release();
            mudfFileBrowserMenu.IconBitmap[index1] = null;
        }
        mudfFileBrowserMenu.IconBitmap = null;
        mudfFileBrowserMenu = null;

        // 键盘输入

        mudfSongNoInputMenu.MenuPaint = null;
        // Song-number input owns no icons. Only five item, content and record slots are cleared
        // before the menu reference is dropped.
        for (index1 = 0; index1 < 5; index1++) {
            mudfSongNoInputMenu.ItemBitmap[index1] = null;
            mudfSongNoInputMenu.ItemContent[index1] = null;
            mudfSongNoInputMenu.Record[index1] = null;
        }
        mudfSongNoInputMenu.ItemBitmap = null;
        mudfSongNoInputMenu.ItemContent = null;
        mudfSongNoInputMenu.Record = null;

        mudfSongNoInputMenu = null;

        // 简化播放列表

        mudfSimplifyPlayListMenu.MenuPaint = null;
        // The simplified play list has no ItemContent array, so only ItemBitmap and Record slots
        // are cleared.
        for (index1 = 0; index1 < 5; index1++) {
            mudfSimplifyPlayListMenu.ItemBitmap[index1] = null;
            mudfSimplifyPlayListMenu.Record[index1] = null;
        }
        mudfSimplifyPlayListMenu.ItemBitmap = null;
        mudfSimplifyPlayListMenu.Record = null;
        mudfSimplifyPlayListMenu = null;


        // 歌手清单个人歌名
        mudfSingerListPersonalMenu.MenuPaint = null;
        // Starts at index 1, so slots 0 to 14 exist but slot 0 is never nulled on its own. It goes
        // away only when the whole array is dropped on the next lines.
        for (index1 = 1; index1 < 15; index1++) {
            mudfSingerListPersonalMenu.ItemBitmap[index1] = null;
            mudfSingerListPersonalMenu.ItemContent[index1] = null;
            mudfSingerListPersonalMenu.Record[index1] = null;
        }
        mudfSingerListPersonalMenu.ItemBitmap = null;
        mudfSingerListPersonalMenu.ItemContent = null;
        mudfSingerListPersonalMenu.Record = null;
        mudfSingerListPersonalMenu = null;

        // 歌手清单合唱歌名
        mudfSingerListChorusMenu.MenuPaint = null;
        // Same pattern as the personal list, with slots 1 to 9 cleared and slot 0 left to the
        // array drop.
        for (index1 = 1; index1 < 10; index1++) {
            mudfSingerListChorusMenu.ItemBitmap[index1] = null;
            mudfSingerListChorusMenu.ItemContent[index1] = null;
            mudfSingerListChorusMenu.Record[index1] = null;
        }
        mudfSingerListChorusMenu.ItemBitmap = null;
        mudfSingerListChorusMenu.ItemContent = null;
        mudfSingerListChorusMenu.Record = null;
        mudfSingerListChorusMenu = null;

        // 功能菜单列表
        // 选歌列表功能菜单
        for (index1 = 0; index1 < 8; index1++) {

            // Release is called on all eight function items, but the slots are not nulled one by
            // one. Setting the array to null on the next line drops them together.
            mudfSongListFunctionMenu.ItemBitmap[index1].Release();
        }
        mudfSongListFunctionMenu.ItemBitmap = null;
        mudfSongListFunctionMenu = null;

        // 文件浏览选歌功能菜单
        for (index1 = 0; index1 < 3; index1++) {
            // File browser function items are nulled without Release. Afterwards only the
            // ItemBitmap array is dropped, and the mudfFileBrowserFunctionMenu reference itself
            // stays assigned.
            mudfFileBrowserFunctionMenu.ItemBitmap[index1] = null;
        }
        mudfFileBrowserFunctionMenu.ItemBitmap = null;

        // 我的收藏功能菜单
        mudfMyFavorityFunctionMenu.ItemBitmap[3].Release();
        for (index1 = 0; index1 < 4; index1++) {
            mudfMyFavorityFunctionMenu.ItemBitmap[index1] = null;
        }
        mudfMyFavorityFunctionMenu.ItemBitmap = null;

        // 播放清单功能菜单
        for (index1 = 0; index1 < 4; index1++) {
            // All four play list function items are released. The array is dropped, and
            // mudfPlayListFunctionMenu still points at its object afterwards.
            mudfPlayListFunctionMenu.ItemBitmap[index1].Release();
        }
        mudfPlayListFunctionMenu.ItemBitmap = null;

        // 功能设置菜单
        for (index1 = 0; index1 < 5; index1++) {
            // The setup menu's five item slots and its paint are nulled without Release, and
            // mudfSetupMenu stays assigned.
            mudfSetupMenu.ItemBitmap[index1] = null;
        }
        mudfSetupMenu.ItemBitmap = null;
        mudfSetupMenu.MenuPaint = null;

        // 版本信息菜单
        for (index1 = 0; index1 < 4; index1++) {
            // The version menu's four content strings and four item bitmaps are cleared in two
            // separate passes before its paint and reference are dropped.
            mudfVersionMenu.ItemContent[index1] = null;
        }
        mudfVersionMenu.ItemContent = null;
        for (index1 = 0; index1 < 4; index1++) {
            mudfVersionMenu.ItemBitmap[index1] = null;
        }

        mudfVersionMenu.ItemBitmap = null;
        mudfVersionMenu.MenuPaint = null;
        mudfVersionMenu = null;

        // The remote control and speech input helpers run here, after the version menu and before
        // the song data download menu. The order of teardown is otherwise identical on every call.
        ReleaseSoftwareRemoteControlMenuData();


        ReleaseSpeechInputMenuData();

        /***************************************************************/
        // SongDataManageMenu
        // 歌本电子档下载菜单
        for (index1 = 0; index1 < 4; index1++) {
            mudfSongDataManagePackageFileDownloadMenu.ItemBitmap[index1] = null;
        }
        mudfSongDataManagePackageFileDownloadMenu.ItemBitmap = null;
        // The download menu releases only icons 0 and 1. Its four item bitmaps and four content
        // entries are merely nulled.
        mudfSongDataManagePackageFileDownloadMenu.IconBitmap[0].Release();
        mudfSongDataManagePackageFileDownloadMenu.IconBitmap[0] = null;
        mudfSongDataManagePackageFileDownloadMenu.IconBitmap[1].Release();
        mudfSongDataManagePackageFileDownloadMenu.IconBitmap[1] = null;
        mudfSongDataManagePackageFileDownloadMenu.IconBitmap = null;
        for (index1 = 0; index1 < 4; index1++) {
            mudfSongDataManagePackageFileDownloadMenu.ItemContent[index1] = null;
        }
        mudfSongDataManagePackageFileDownloadMenu.ItemContent = null;
        mudfSongDataManagePackageFileDownloadMenu.MenuPaint = null;
        mudfSongDataManagePackageFileDownloadMenu = null;

        /***************************************************************/

        /***************************************************************/
        // UserSongBackgroundVideoManageMenu

        // 自定义歌曲背景视频管理菜单
        for (index1 = 0; index1 < 5; index1++) {

            // Record, ItemContent and ItemBitmap each have five slots here, cleared in separate
            // loops. Only the three icons further down get Release.
            mudfUserBgVideoManageMenu.Record[index1] = null;

        }
        mudfUserBgVideoManageMenu.Record = null;

        for (index1 = 0; index1 < 5; index1++) {

            mudfUserBgVideoManageMenu.ItemContent[index1] = null;

        }
        mudfUserBgVideoManageMenu.ItemContent = null;

        for (index1 = 0; index1 < 5; index1++) {

            mudfUserBgVideoManageMenu.ItemBitmap[index1] = null;

        }
        mudfUserBgVideoManageMenu.ItemBitmap = null;

        // All three icons are released before any of them is nulled, so each slot still holds its
        // bitmap when Release runs.
        mudfUserBgVideoManageMenu.IconBitmap[0].Release();
        mudfUserBgVideoManageMenu.IconBitmap[1].Release();
        mudfUserBgVideoManageMenu.IconBitmap[2].Release();
        mudfUserBgVideoManageMenu.IconBitmap[0] = null;
        mudfUserBgVideoManageMenu.IconBitmap[1] = null;
        mudfUserBgVideoManageMenu.IconBitmap[2] = null;
        mudfUserBgVideoManageMenu.IconBitmap = null;

        mudfUserBgVideoManageMenu.MenuPaint = null;
        mudfUserBgVideoManageMenu = null;

        // 自定义歌曲背景视频管理功能菜单
        mudfUserBgVideoManageFunctionMenu.ItemBitmap[0].Release();
        mudfUserBgVideoManageFunctionMenu.ItemBitmap[0] = null;
        mudfUserBgVideoManageFunctionMenu.ItemBitmap[1].Release();
        mudfUserBgVideoManageFunctionMenu.ItemBitmap[1] = null;
        mudfUserBgVideoManageFunctionMenu.ItemBitmap[2] = null;
        mudfUserBgVideoManageFunctionMenu.ItemBitmap[3].Release();
        mudfUserBgVideoManageFunctionMenu.ItemBitmap[3] = null;
        mudfUserBgVideoManageFunctionMenu.ItemBitmap[4].Release();
        mudfUserBgVideoManageFunctionMenu.ItemBitmap[4] = null;
        mudfUserBgVideoManageFunctionMenu.ItemBitmap = null;
        mudfUserBgVideoManageFunctionMenu = null;

        // 自定义歌曲背景视频浏览菜单
        for (index1 = 0; index1 < 5; index1++) {

            // The background video browser mirrors the manage menu above, with five record,
            // content and item slots each.
            mudfUserBgVideoBrowserMenu.Record[index1] = null;

        }
        mudfUserBgVideoBrowserMenu.Record = null;

        for (index1 = 0; index1 < 5; index1++) {

            mudfUserBgVideoBrowserMenu.ItemContent[index1] = null;

        }
        mudfUserBgVideoBrowserMenu.ItemContent = null;

        for (index1 = 0; index1 < 5; index1++) {

            mudfUserBgVideoBrowserMenu.ItemBitmap[index1] = null;

        }
        mudfUserBgVideoBrowserMenu.ItemBitmap = null;

        // Unlike the manage menu, this menu's three icons are nulled without Release.
        mudfUserBgVideoBrowserMenu.IconBitmap[0] = null;
        mudfUserBgVideoBrowserMenu.IconBitmap[1] = null;
        mudfUserBgVideoBrowserMenu.IconBitmap[2] = null;
        mudfUserBgVideoBrowserMenu.IconBitmap = null;
        mudfUserBgVideoBrowserMenu.MenuPaint = null;
        mudfUserBgVideoBrowserMenu = null;

        /***************************************************************/

        /***************************************************************/
        // UserSongAccompanyManage
        // 自定义歌曲伴奏管理菜单
        for (index1 = 0; index1 < 5; index1++) {

            mudfUserSongManageMenu.Record[index1] = null;

        }
        mudfUserSongManageMenu.Record = null;

        for (index1 = 0; index1 < 5; index1++) {

            mudfUserSongManageMenu.ItemContent[index1] = null;

        }
        mudfUserSongManageMenu.ItemContent = null;

        for (index1 = 0; index1 < 5; index1++) {

            mudfUserSongManageMenu.ItemBitmap[index1] = null;

        }
        mudfUserSongManageMenu.ItemBitmap = null;
        // The accompaniment manage menu drops its whole IconBitmap array in one step, with no
        // per-slot Release or nulling.
        mudfUserSongManageMenu.IconBitmap = null;
        mudfUserSongManageMenu.MenuPaint = null;
        mudfUserSongManageMenu = null;

        // 自定义歌曲伴奏管理功能菜单
        mudfUserSongManageFunctionMenu.ItemBitmap[5].Release();
        mudfUserSongManageFunctionMenu.ItemBitmap[5] = null;
        mudfUserSongManageFunctionMenu.ItemBitmap[4].Release();
        mudfUserSongManageFunctionMenu.ItemBitmap[4] = null;
        mudfUserSongManageFunctionMenu.ItemBitmap[3] = null;
        mudfUserSongManageFunctionMenu.ItemBitmap[2] = null;
        mudfUserSongManageFunctionMenu.ItemBitmap[1] = null;
        mudfUserSongManageFunctionMenu.ItemBitmap[0] = null;
        mudfUserSongManageFunctionMenu.ItemBitmap = null;
        mudfUserSongManageFunctionMenu = null;

        /***************************************************************/

        // 播放列表菜单
        for (index1 = 0; index1 < 5; index1++) {
            // The play list menu clears five item, record and content slots in one loop before
            // dropping the three arrays.
            mudfPlayListMenu.ItemBitmap[index1] = null;
            mudfPlayListMenu.Record[index1] = null;
            mudfPlayListMenu.ItemContent[index1] = null;
        }
        mudfPlayListMenu.ItemBitmap = null;
        mudfPlayListMenu.Record = null;
        mudfPlayListMenu.ItemContent = null;
        // Eleven icon slots, 0 to 10, are nulled without Release, so this icon array must hold at
        // least 11 entries.
        for (index1 = 0; index1 < 11; index1++) {
            mudfPlayListMenu.IconBitmap[index1] = null;
        }
        mudfPlayListMenu.IconBitmap = null;
        mudfPlayListMenu.MenuPaint = null;
        mudfPlayListMenu = null;

        // 注音符号查询模式选择菜单
        for (index1 = 0; index1 < 3; index1++) {
            // All three query-mode items are released and nulled, then the paint and the menu
            // reference are dropped.
            mudfPhoneticSymbolsQueryModeMenu.ItemBitmap[index1].Release();
            mudfPhoneticSymbolsQueryModeMenu.ItemBitmap[index1] = null;
        }
        mudfPhoneticSymbolsQueryModeMenu.ItemBitmap = null;
        mudfPhoneticSymbolsQueryModeMenu.MenuPaint = null;
        mudfPhoneticSymbolsQueryModeMenu = null;

        // These two helpers run last, after every field in this method has been cleared. Any
        // exception above skips them.
        ReleaseMenuDataOfNotPlayingFunctionMenu();

        ReleaseMenuDataOfSimplePlayControlMenu();


    }

}
