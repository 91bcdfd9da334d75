/*
 * Draws karaoke menu screens onto a Canvas from KaraokeMenuInfo state: a shared background bitmap,
 * a title, a page indicator with up/down guide icons, and a list of rows, each backed by a
 * BitmapItem and a DisplayRecordContent. Each draw method first picks one of two fixed layout
 * tables by comparing mSurfaceViewWidth with 1280. List menus then either repaint the whole screen
 * when FullDrawFlag is set, or repaint only the row losing the highlight and the row gaining it.
 * Every KaraokeMenuInfo owns one Paint that all its text shares, so colour and size are set before
 * each drawText. The background and guide bitmaps must be loaded before any draw method runs.
 */
package com.Pelrotix.Pelrotix.ui.menu;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class KaraokeMenu extends SurfaceView implements SurfaceHolder.Callback, Runnable {
    /**
     * Per-menu state read by the draw methods: Paint, cursor and highlight indices, page counters,
     * row bitmaps and row content.
     */
    private KaraokeMenuInfo mudfFileBrowserMenu;
    private KaraokeMenuInfo mudfSongManageMenu;
    private KaraokeMenuInfo mudfVersionMenu;
    private KaraokeMenuInfo mudfVenderSongManageMenu;
    private KaraokeMenuInfo mudfUserSongManageMenu;
    /**
     * Every draw method compares this with 1280. Any other value, including 0 before the surface
     * is sized, selects the first, larger layout table.
     */
    private int mSurfaceViewWidth;
    /**
     * Full-screen background drawn at 0,0. Its width is the right edge for right-aligned page
     * text, and its height anchors the bottom guide icon.
     */
    private Bitmap mbitmapKaraokeMenuBgPNG;
    /**
     * Its width is subtracted when placing the page text, so the text and the arrow icon together
     * fit before the right margin.
     */
    private Bitmap mbitmapPageUpGuideIcon;
    private Bitmap mbitmapPageDownGuideIcon;
    /**
     * Only its height is read here, to lift the return-to-previous-menu icon above the bottom of
     * the background.
     */
    private Bitmap mbitmapIrkeyDescriptionLongClickSongListMenuPNG0;
    private Bitmap mbitmapIrkeyDescriptionReturnPrevMenuPNG;

    /**
     * One row's artwork in two states and the top-left corner where both are drawn. The draw
     * methods pass these fields straight to drawBitmap, so a row needs non-null bitmaps before it
     * is drawn.
     */
    private class BitmapItem {
        public Bitmap mbitmapHighLight;
        public Bitmap mbitmapNormal;
        public int miXpos;
        public int miYpos;

        BitmapItem() {
            miXpos = 0;
            miYpos = 0;
            mbitmapHighLight = null;
            mbitmapNormal = null;
        }

        public void Release() {
            if (mbitmapHighLight != null) {
                // recycle frees the pixel memory. Nulling the field afterwards means a second
                // Release skips it instead of recycling the same bitmap again.
                mbitmapHighLight.recycle();
                mbitmapHighLight = null;
            }

            if (mbitmapNormal != null) {
                mbitmapNormal.recycle();
                mbitmapNormal = null;
            }
        }
    };

    /**
     * Draws the user background-video list. With FullDrawFlag set it paints the background, title,
     * page indicator and every row. Without it, it repaints only the previously highlighted row
     * and the cursor row, so the cursor moves without a full repaint.
     */
    private void DrawBitmapUserBgVideoMenu(Canvas thisDrawCanvas, KaraokeMenuInfo ThisDrawMenuInfo) {
        int miPageUpDownPageInfoYOffset;
        int miPageUpDownArraySymbolXOffset;
        int miPageUpArraySymbolYOffset;


        int miPageDownArraySymbolYOffset;
        int miEmptyTextXOffset;
        int miEmptyTextYOffset;
        int miTextSize;
        int miTitleTextYOffset;
        int miTitleTextSize;
        int miKaraokeMenuTextScreenWidth;

        // Both tables share the background width as the right edge; only offsets and text sizes
        // differ between them.
        if (mSurfaceViewWidth != 1280) {
            miPageUpDownPageInfoYOffset = 72;
            miPageUpDownArraySymbolXOffset = 10;
            miPageUpArraySymbolYOffset = 22;
            miPageDownArraySymbolYOffset = 58;
            miEmptyTextXOffset = 255;
            miEmptyTextYOffset = 300;
            miTextSize = 30;
            miTitleTextYOffset = 80;
            miTitleTextSize = 60;
            miKaraokeMenuTextScreenWidth = mbitmapKaraokeMenuBgPNG.getWidth();
        } else {
            miPageUpDownPageInfoYOffset = 60;
            miPageUpDownArraySymbolXOffset = 10;
            miPageUpArraySymbolYOffset = 12;
            miPageDownArraySymbolYOffset = 40;
            miEmptyTextXOffset = 160;
            miEmptyTextYOffset = 200;
            miTextSize = 26;
            miTitleTextYOffset = 60;
            miTitleTextSize = 40;
            miKaraokeMenuTextScreenWidth = mbitmapKaraokeMenuBgPNG.getWidth();
        }

        // A full redraw covers everything from the previous frame, so it is required after a page
        // change or a change of item count.
        if (ThisDrawMenuInfo.FullDrawFlag == true) {
            thisDrawCanvas.drawBitmap(mbitmapKaraokeMenuBgPNG, 0, 0, null);

            ThisDrawMenuInfo.MenuPaint.setARGB(255, 212, 212, 212);
            ThisDrawMenuInfo.MenuPaint.setTextSize(miTitleTextSize);
            thisDrawCanvas.drawText(ThisDrawMenuInfo.TitleString, 40, miTitleTextYOffset, ThisDrawMenuInfo.MenuPaint);

            //Page Info
            if (ThisDrawMenuInfo.ItemsOnMenu > 0) {
                ThisDrawMenuInfo.MenuPaint.setARGB(255, 130, 210, 250);
                ThisDrawMenuInfo.MenuPaint.setTextSize(miTextSize);
                // For example, CurrentPage 2 and TotalPages 5 give "第2頁/共5頁".
                String strPageInfo = "第" + ThisDrawMenuInfo.CurrentPage + "頁" + "/" + "共" + ThisDrawMenuInfo.TotalPages + "頁";
                int PageInfoWidth = (int) ThisDrawMenuInfo.MenuPaint.measureText(strPageInfo);
                // Right-aligns the text and leaves room for the arrow icon. With a 1280-wide
                // background, 150 px of text and a 20 px icon: 1280-150-8-20-30 = 1072; the icon
                // then starts at 1072+150+10 = 1232 and ends at 1252.
                int PageInfoXPos = miKaraokeMenuTextScreenWidth - PageInfoWidth - 8 - mbitmapPageUpGuideIcon.getWidth() - 30;
                thisDrawCanvas.drawText(strPageInfo, PageInfoXPos, miPageUpDownPageInfoYOffset, ThisDrawMenuInfo.MenuPaint);

                // The up and down icons share one x position and are stacked at separate y
                // offsets, so either, both or neither can show.
                if (ThisDrawMenuInfo.PageUpFlag == true)
                    thisDrawCanvas.drawBitmap(mbitmapPageUpGuideIcon, PageInfoXPos + PageInfoWidth + miPageUpDownArraySymbolXOffset, miPageUpArraySymbolYOffset, null);


                if (ThisDrawMenuInfo.PageDownFlag == true)
                    thisDrawCanvas.drawBitmap(mbitmapPageDownGuideIcon, PageInfoXPos + PageInfoWidth + miPageUpDownArraySymbolXOffset, miPageDownArraySymbolYOffset, null);


                for (int i = 0; i < ThisDrawMenuInfo.ItemsOnMenu; i++) {
                    // The cursor row is highlighted only while the menu has focus. Without focus
                    // every row is drawn in its normal state.
                    if (i == ThisDrawMenuInfo.CousorIndex && ThisDrawMenuInfo.IsFocus == true) {
                        DrawBitmapUserBgVideoItem(ThisDrawMenuInfo, i, true, thisDrawCanvas);
                        // Records the row just drawn highlighted so the next partial redraw knows
                        // which row to restore.
                        ThisDrawMenuInfo.HighLightCousorIndex = ThisDrawMenuInfo.CousorIndex;
                    } else
                        DrawBitmapUserBgVideoItem(ThisDrawMenuInfo, i, false, thisDrawCanvas);
                }

            } else {
                // Empty list: an empty-list message and a page indicator fixed at 0 of 0. No arrow
                // icons or rows are drawn.
                thisDrawCanvas.drawText("找不到自建背景影片", miEmptyTextXOffset, miEmptyTextYOffset, ThisDrawMenuInfo.MenuPaint);
                mudfFileBrowserMenu.MenuPaint.setARGB(255, 212, 212, 212);
                ThisDrawMenuInfo.MenuPaint.setTextSize(miTextSize);
                String strEmptyPageInfo = "第" + 0 + "頁" + "/" + "共" + 0 + "頁";
                int EmptyPageInfoWidth = (int) ThisDrawMenuInfo.MenuPaint.measureText(strEmptyPageInfo);
                int EmptyPageInfoXPos = miKaraokeMenuTextScreenWidth - EmptyPageInfoWidth - 8 - mbitmapPageUpGuideIcon.getWidth() - 30;
                thisDrawCanvas.drawText(strEmptyPageInfo, EmptyPageInfoXPos, miPageUpDownPageInfoYOffset, ThisDrawMenuInfo.MenuPaint);

            }
            // Cleared so the next call takes the cheaper partial path until something sets the
            // flag again.
            ThisDrawMenuInfo.FullDrawFlag = false;
        } else {
            // An empty menu has no rows to repaint, and indexing the row arrays would fail.
            if (ThisDrawMenuInfo.ItemsOnMenu == 0)
                return;

            if (ThisDrawMenuInfo.IsFocus == true) {
                // Restore first, then highlight. If the cursor has not moved, both indices match
                // and the highlighted version is drawn last, so the row stays highlighted.
                DrawBitmapUserBgVideoItem(ThisDrawMenuInfo, ThisDrawMenuInfo.HighLightCousorIndex, false, thisDrawCanvas);
                DrawBitmapUserBgVideoItem(ThisDrawMenuInfo, ThisDrawMenuInfo.CousorIndex, true, thisDrawCanvas);
                ThisDrawMenuInfo.HighLightCousorIndex = ThisDrawMenuInfo.CousorIndex;
            } else {
                // Without focus only the cursor row is redrawn in its normal state.
                // HighLightCousorIndex is left unchanged.
                DrawBitmapUserBgVideoItem(ThisDrawMenuInfo, ThisDrawMenuInfo.CousorIndex, false, thisDrawCanvas);
            }

        }
    }

    /**
     * Draws one song row in its highlighted or normal state. Icon and text x positions are
     * absolute, while their y positions are offsets added to the row's miYpos. The index must be
     * valid for both ItemContent and ItemBitmap; it is not checked here.
     */
    private void DrawBitmapUserSongItem(KaraokeMenuInfo DrawMenuInfo, int DrawItemIndex, boolean FocusFlag, Canvas thisDrawCanvas) {
        int miSongNoTextSize;
        int miSongNameTextSize;
        int miSingerTextSize;
        int miSongNoTextXOffset;
        int miSongNoTextYOffset;

        // Text sizes and song-number offsets for the two layouts; the row positions themselves
        // come from the BitmapItem.
        if (mSurfaceViewWidth != 1280) {
            miSongNoTextSize = 32;
            miSongNameTextSize = 50;
            miSingerTextSize = 24;
            miSongNoTextXOffset = 50;
            miSongNoTextYOffset = 50;
        } else {
            miSongNoTextSize = 24;
            miSongNameTextSize = 38;
            miSingerTextSize = 19;
            miSongNoTextXOffset = 35;
            miSongNoTextYOffset = 33;
        }

        DisplayRecordContent pRecodrContent = DrawMenuInfo.ItemContent[DrawItemIndex];
        BitmapItem pBitmapItem = DrawMenuInfo.ItemBitmap[DrawItemIndex];
        if (FocusFlag == true) {
            thisDrawCanvas.drawBitmap(pBitmapItem.mbitmapHighLight, pBitmapItem.miXpos, pBitmapItem.miYpos, null);
            // A row that has an icon shows the icon in place of the song number text.
            if (pRecodrContent.IconSourceID != null) {
                thisDrawCanvas.drawBitmap(pRecodrContent.IconSourceID.mbitmapHighLight, pRecodrContent.IconSourceID.miXpos, pBitmapItem.miYpos + pRecodrContent.IconSourceID.miYpos, null);
            } else {
                DrawMenuInfo.MenuPaint.setTextSize(miSongNoTextSize);
                DrawMenuInfo.MenuPaint.setARGB(255, 120, 255, 221);
                thisDrawCanvas.drawText(pRecodrContent.SongNo, miSongNoTextXOffset, pBitmapItem.miYpos + miSongNoTextYOffset, DrawMenuInfo.MenuPaint);
            }
            // The Paint is shared, so each text block sets its own size and colour rather than
            // relying on what the previous block left behind.
            DrawMenuInfo.MenuPaint.setTextSize(miSongNameTextSize);
            DrawMenuInfo.MenuPaint.setARGB(255, 255, 248, 120);
            // The song name and singer use precomputed text and positions stored in the record,
            // not the raw fields.
            thisDrawCanvas.drawText(pRecodrContent.mSongNameBreakText, pRecodrContent.mSongNameBreakTextXpos, pBitmapItem.miYpos + pRecodrContent.mSongNameBreakTextYpos, DrawMenuInfo.MenuPaint);
            DrawMenuInfo.MenuPaint.setTextSize(miSingerTextSize);
            DrawMenuInfo.MenuPaint.setARGB(255, 0, 250, 0);
            thisDrawCanvas.drawText(pRecodrContent.mSingerBreakText, pRecodrContent.mSingerBreakTextXpos, pBitmapItem.miYpos + pRecodrContent.mSingerBreakTextYpos, DrawMenuInfo.MenuPaint);
        } else {
            // Normal state uses the plain row bitmap and grey text instead of the coloured
            // highlight text.
            thisDrawCanvas.drawBitmap(pBitmapItem.mbitmapNormal, pBitmapItem.miXpos, pBitmapItem.miYpos, null);
            if (pRecodrContent.IconSourceID != null) {
                thisDrawCanvas.drawBitmap(pRecodrContent.IconSourceID.mbitmapHighLight, pRecodrContent.IconSourceID.miXpos, pBitmapItem.miYpos + pRecodrContent.IconSourceID.miYpos, null);
            } else {
                DrawMenuInfo.MenuPaint.setTextSize(miSongNoTextSize);
                DrawMenuInfo.MenuPaint.setARGB(255, 212, 212, 212);
                thisDrawCanvas.drawText(pRecodrContent.SongNo, miSongNoTextXOffset, pBitmapItem.miYpos + miSongNoTextYOffset, DrawMenuInfo.MenuPaint);
            }
            DrawMenuInfo.MenuPaint.setTextSize(miSongNameTextSize);
            DrawMenuInfo.MenuPaint.setARGB(255, 212, 212, 212);
            thisDrawCanvas.drawText(pRecodrContent.mSongNameBreakText, pRecodrContent.mSongNameBreakTextXpos, pBitmapItem.miYpos + pRecodrContent.mSongNameBreakTextYpos, DrawMenuInfo.MenuPaint);
            // Only the size changes here, so the singer text keeps the grey colour set just above.
            DrawMenuInfo.MenuPaint.setTextSize(miSingerTextSize);
            thisDrawCanvas.drawText(pRecodrContent.mSingerBreakText, pRecodrContent.mSingerBreakTextXpos, pBitmapItem.miYpos + pRecodrContent.mSingerBreakTextYpos, DrawMenuInfo.MenuPaint);
        }
    }

    /**
     * Draws the user-recorded song list. It has the same full and partial redraw structure as the
     * background-video list, plus a return-to-previous-menu icon in the bottom-right corner drawn
     * on every full redraw.
     */
    private void DrawBitmapUserSongManageMenu(Canvas thisDrawCanvas) {
        int miPageUpDownPageInfoYOffset;
        int miPageUpDownArraySymbolXOffset;
        int miPageUpArraySymbolYOffset;
        int miPageDownArraySymbolYOffset;
        int miEmptyTextXOffset;
        int miEmptyTextYOffset;
        int miTextSize;
        int miTitleTextYOffset;
        int miTitleTextSize;
        int miSelectIconYPos;
        int miKaraokeMenuTextScreenWidth;

        // The bottom icon's y is the background height minus the reference icon height, minus a 10
        // or 8 px margin depending on the layout.
        if (mSurfaceViewWidth != 1280) {
            miPageUpDownPageInfoYOffset = 72;
            miPageUpDownArraySymbolXOffset = 8;
            miPageUpArraySymbolYOffset = 22;
            miPageDownArraySymbolYOffset = 58;
            miEmptyTextXOffset = 255;
            miEmptyTextYOffset = 300;
            miTextSize = 30;
            miTitleTextYOffset = 80;
            miTitleTextSize = 60;
            miSelectIconYPos = mbitmapKaraokeMenuBgPNG.getHeight() - mbitmapIrkeyDescriptionLongClickSongListMenuPNG0.getHeight() - 10;
            miKaraokeMenuTextScreenWidth = mbitmapKaraokeMenuBgPNG.getWidth();
        } else {
            miPageUpDownPageInfoYOffset = 60;
            miPageUpDownArraySymbolXOffset = 8;
            miPageUpArraySymbolYOffset = 12;
            miPageDownArraySymbolYOffset = 40;
            miEmptyTextXOffset = 160;
            miEmptyTextYOffset = 200;
            miTextSize = 26;
            miTitleTextYOffset = 60;
            miTitleTextSize = 40;
            miSelectIconYPos = mbitmapKaraokeMenuBgPNG.getHeight() - mbitmapIrkeyDescriptionLongClickSongListMenuPNG0.getHeight() - 8;
            miKaraokeMenuTextScreenWidth = mbitmapKaraokeMenuBgPNG.getWidth();

        }
        KaraokeMenuInfo ThisDrawMenuInfo = mudfUserSongManageMenu;
        if (ThisDrawMenuInfo.FullDrawFlag == true) {
            thisDrawCanvas.drawBitmap(mbitmapKaraokeMenuBgPNG, 0, 0, null);

            ThisDrawMenuInfo.MenuPaint.setARGB(255, 212, 212, 212);
            ThisDrawMenuInfo.MenuPaint.setTextSize(miTitleTextSize);
            thisDrawCanvas.drawText(ThisDrawMenuInfo.TitleString, 40, miTitleTextYOffset, ThisDrawMenuInfo.MenuPaint);

            //Page Info

            if (ThisDrawMenuInfo.ItemsOnMenu > 0) {
                ThisDrawMenuInfo.MenuPaint.setARGB(255, 130, 210, 250);
                ThisDrawMenuInfo.MenuPaint.setTextSize(miTextSize);
                String strPageInfo = "第" + ThisDrawMenuInfo.CurrentPage + "頁" + "/" + "共" + ThisDrawMenuInfo.TotalPages + "頁";
                int PageInfoWidth = (int) ThisDrawMenuInfo.MenuPaint.measureText(strPageInfo);
                // Uses the same gap as the arrow icon, so the text, gap, icon and 30 px margin end
                // exactly at the right edge: 1280-150-8-20-30 = 1072; the icon spans 1230 to 1250.
                int PageInfoXPos = miKaraokeMenuTextScreenWidth - PageInfoWidth - miPageUpDownArraySymbolXOffset - mbitmapPageUpGuideIcon.getWidth() - 30;
                thisDrawCanvas.drawText(strPageInfo, PageInfoXPos, miPageUpDownPageInfoYOffset, ThisDrawMenuInfo.MenuPaint);

                if (ThisDrawMenuInfo.PageUpFlag == true)
                    thisDrawCanvas.drawBitmap(mbitmapPageUpGuideIcon, PageInfoXPos + PageInfoWidth + miPageUpDownArraySymbolXOffset, miPageUpArraySymbolYOffset, null);


                if (ThisDrawMenuInfo.PageDownFlag == true)
                    thisDrawCanvas.drawBitmap(mbitmapPageDownGuideIcon, PageInfoXPos + PageInfoWidth + miPageUpDownArraySymbolXOffset, miPageDownArraySymbolYOffset, null);


                for (int i = 0; i < ThisDrawMenuInfo.ItemsOnMenu; i++) {
                    // The highlighted-row rule matches the background-video list: the cursor row
                    // is highlighted only while focused, and that index is remembered.
                    if (i == ThisDrawMenuInfo.CousorIndex && ThisDrawMenuInfo.IsFocus == true) {
                        DrawBitmapUserSongItem(ThisDrawMenuInfo, i, true, thisDrawCanvas);
                        ThisDrawMenuInfo.HighLightCousorIndex = ThisDrawMenuInfo.CousorIndex;
                    } else
                        DrawBitmapUserSongItem(ThisDrawMenuInfo, i, false, thisDrawCanvas);
                }

            } else {
                // Empty list: an empty-list message and a page indicator fixed at 0 of 0.
                thisDrawCanvas.drawText("找不到自錄歌曲", miEmptyTextXOffset, miEmptyTextYOffset, ThisDrawMenuInfo.MenuPaint);
                mudfFileBrowserMenu.MenuPaint.setARGB(255, 212, 212, 212);
                ThisDrawMenuInfo.MenuPaint.setTextSize(miTextSize);
                String strEmptyPageInfo = "第" + 0 + "頁" + "/" + "共" + 0 + "頁";
                int EmptyPageInfoWidth = (int) ThisDrawMenuInfo.MenuPaint.measureText(strEmptyPageInfo);
                int EmptyPageInfoXPos = miKaraokeMenuTextScreenWidth - EmptyPageInfoWidth - miPageUpDownArraySymbolXOffset - mbitmapPageUpGuideIcon.getWidth() - 30;
                thisDrawCanvas.drawText(strEmptyPageInfo, EmptyPageInfoXPos, miPageUpDownPageInfoYOffset, ThisDrawMenuInfo.MenuPaint);
            }

            // Right-aligned with a 30 px margin. It is outside the item-count branch, so it is
            // drawn for empty lists too.
            int selectIconXPos = miKaraokeMenuTextScreenWidth - 30 - mbitmapIrkeyDescriptionReturnPrevMenuPNG.getWidth();

            thisDrawCanvas.drawBitmap(mbitmapIrkeyDescriptionReturnPrevMenuPNG, selectIconXPos, miSelectIconYPos, null);


            // Later calls repaint only the changed rows until the flag is set again.
            ThisDrawMenuInfo.FullDrawFlag = false;
        } else {
            // No rows means nothing to restore or highlight.
            if (ThisDrawMenuInfo.ItemsOnMenu == 0)
                return;

            if (ThisDrawMenuInfo.IsFocus == true) {
                // Restore the old row before drawing the new highlight, so an unchanged cursor
                // still ends up highlighted.
                DrawBitmapUserSongItem(ThisDrawMenuInfo, ThisDrawMenuInfo.HighLightCousorIndex, false, thisDrawCanvas);
                DrawBitmapUserSongItem(ThisDrawMenuInfo, ThisDrawMenuInfo.CousorIndex, true, thisDrawCanvas);
                ThisDrawMenuInfo.HighLightCousorIndex = ThisDrawMenuInfo.CousorIndex;
            } else {
                DrawBitmapUserSongItem(ThisDrawMenuInfo, ThisDrawMenuInfo.CousorIndex, false, thisDrawCanvas);
            }

        }

    }

    /**
     * Draws the vendor song-management screen. It always repaints everything and never checks
     * FullDrawFlag or IsFocus. The title is a fixed string and the status line comes from
     * StatusString. Row text positions are absolute canvas coordinates and are not offset by the
     * row bitmap.
     */
    private void DrawBitmapVenderSongManageMenu(Canvas thisDrawCanvas) {
        int MiTitleXPos;
        int MiTitleYPos;
        int MiStatusXPos;
        int MiStatusYPos;
        int MiTextSize;
        int MiTitleTextSize;

        // Title, status position and text sizes for the two layouts.
        if (mSurfaceViewWidth != 1280) {
            MiTitleXPos = 435;
            MiTitleYPos = 80;
            MiStatusXPos = 70;
            MiStatusYPos = 165;
            MiTextSize = 50;
            MiTitleTextSize = 60;
        } else {
            MiTitleXPos = 275;
            MiTitleYPos = 50;
            MiStatusXPos = 30;
            MiStatusYPos = 100;
            MiTextSize = 38;
            MiTitleTextSize = 40;
        }
        thisDrawCanvas.drawBitmap(mbitmapKaraokeMenuBgPNG, 0, 0, null);

        mudfVenderSongManageMenu.MenuPaint.setTextSize(MiTitleTextSize);
        mudfVenderSongManageMenu.MenuPaint.setARGB(255, 200, 200, 200);
        thisDrawCanvas.drawText("歌曲管理", MiTitleXPos, MiTitleYPos, mudfVenderSongManageMenu.MenuPaint);

        mudfVenderSongManageMenu.MenuPaint.setTextSize(MiTextSize);
        mudfVenderSongManageMenu.MenuPaint.setARGB(255, 0, 180, 228);
        thisDrawCanvas.drawText(mudfVenderSongManageMenu.StatusString, MiStatusXPos, MiStatusYPos, mudfVenderSongManageMenu.MenuPaint);

        // The size is set once before the loop; inside the loop only the colour changes, so every
        // row's text uses MiTextSize.
        mudfVenderSongManageMenu.MenuPaint.setTextSize(MiTextSize);

        for (int i = 0; i < mudfVenderSongManageMenu.ItemsOnMenu; i++) {
            BitmapItem pBitmapItem = mudfVenderSongManageMenu.ItemBitmap[i];
            DisplayRecordContent pRecordContent = mudfVenderSongManageMenu.ItemContent[i];

            // The highlight depends only on CousorIndex, so one row is highlighted even without
            // focus, as long as the index is within ItemsOnMenu.
            if (i == mudfVenderSongManageMenu.CousorIndex) {
                thisDrawCanvas.drawBitmap(pBitmapItem.mbitmapHighLight, pBitmapItem.miXpos, pBitmapItem.miYpos, null);
                mudfVenderSongManageMenu.MenuPaint.setARGB(255, 255, 248, 120);
                thisDrawCanvas.drawText(pRecordContent.SetupItem, pRecordContent.SetupItemTextXpos, pRecordContent.SetupItemTextYpos, mudfVenderSongManageMenu.MenuPaint);

                // SetupContent is optional. When it is null, only the item label is drawn for that
                // row.
                if (pRecordContent.SetupContent != null) {
                    mudfVenderSongManageMenu.MenuPaint.setARGB(255, 0, 250, 250);
                    thisDrawCanvas.drawText(pRecordContent.SetupContent, pRecordContent.SetupContentTextXpos, pRecordContent.SetupContentTextYpos, mudfVenderSongManageMenu.MenuPaint);
                }

            }
            else {
                // Normal rows use white labels and a blue value, in contrast to the yellow and
                // cyan used for the cursor row.
                thisDrawCanvas.drawBitmap(pBitmapItem.mbitmapNormal, pBitmapItem.miXpos, pBitmapItem.miYpos, null);
                mudfVenderSongManageMenu.MenuPaint.setARGB(255, 255, 255, 255);
                thisDrawCanvas.drawText(pRecordContent.SetupItem, pRecordContent.SetupItemTextXpos, pRecordContent.SetupItemTextYpos, mudfVenderSongManageMenu.MenuPaint);

                if (pRecordContent.SetupContent != null) {
                    mudfVenderSongManageMenu.MenuPaint.setARGB(255, 110, 146, 245);
                    thisDrawCanvas.drawText(pRecordContent.SetupContent, pRecordContent.SetupContentTextXpos, pRecordContent.SetupContentTextYpos, mudfVenderSongManageMenu.MenuPaint);
                }

            }
        }
        mudfVersionMenu.FullDrawFlag = false;
    }

    /**
     * Draws the song-management settings screen. Like the vendor screen it always repaints
     * everything and highlights by CousorIndex alone, but its title comes from TitleString, it has
     * no status line, and row text coordinates are offsets from the row bitmap's corner.
     */
    private void DrawBitmapSongManageMenu(Canvas thisDrawCanvas) {
        int MiTitleXPos;
        int MiTitleYPos;

        int MiTextSize;
        int MiTitleTextSize;

        // Only the title position and the text sizes vary between the two layouts.
        if (mSurfaceViewWidth != 1280) {
            MiTitleXPos = 435;
            MiTitleYPos = 80;

            MiTextSize = 50;
            MiTitleTextSize = 60;
        } else {
            MiTitleXPos = 290;
            MiTitleYPos = 46;
            MiTextSize = 38;
            MiTitleTextSize = 40;
        }
        thisDrawCanvas.drawBitmap(mbitmapKaraokeMenuBgPNG, 0, 0, null);

        mudfSongManageMenu.MenuPaint.setTextSize(MiTitleTextSize);
        mudfSongManageMenu.MenuPaint.setARGB(255, 200, 200, 200);
        thisDrawCanvas.drawText(mudfSongManageMenu.TitleString, MiTitleXPos, MiTitleYPos, mudfSongManageMenu.MenuPaint);

        // Set once; every row label and value shares this size.
        mudfSongManageMenu.MenuPaint.setTextSize(MiTextSize);


        for (int i = 0; i < mudfSongManageMenu.ItemsOnMenu; i++) {
            BitmapItem pBitmapItem = mudfSongManageMenu.ItemBitmap[i];
            DisplayRecordContent pRecordContent = mudfSongManageMenu.ItemContent[i];

            if (i == mudfSongManageMenu.CousorIndex) {
                thisDrawCanvas.drawBitmap(pBitmapItem.mbitmapHighLight, pBitmapItem.miXpos, pBitmapItem.miYpos, null);
                mudfSongManageMenu.MenuPaint.setARGB(255, 255, 248, 120);
                // Offsets are relative to the row: a row at 100,200 with SetupItemTextXpos 40 and
                // SetupItemTextYpos 30 draws its label baseline at 140,230.
                thisDrawCanvas.drawText(pRecordContent.SetupItem, pBitmapItem.miXpos + pRecordContent.SetupItemTextXpos, pBitmapItem.miYpos + pRecordContent.SetupItemTextYpos, mudfSongManageMenu.MenuPaint);

                // A null SetupContent means the row is a label with no value.
                if (pRecordContent.SetupContent != null) {
                    mudfSongManageMenu.MenuPaint.setARGB(255, 0, 250, 250);
                    thisDrawCanvas.drawText(pRecordContent.SetupContent, pBitmapItem.miXpos + pRecordContent.SetupContentTextXpos, pBitmapItem.miYpos + pRecordContent.SetupContentTextYpos, mudfSongManageMenu.MenuPaint);
                }

            }
            else {
                thisDrawCanvas.drawBitmap(pBitmapItem.mbitmapNormal, pBitmapItem.miXpos, pBitmapItem.miYpos, null);
                mudfSongManageMenu.MenuPaint.setARGB(255, 255, 255, 255);
                thisDrawCanvas.drawText(pRecordContent.SetupItem, pBitmapItem.miXpos + pRecordContent.SetupItemTextXpos, pBitmapItem.miYpos + pRecordContent.SetupItemTextYpos, mudfSongManageMenu.MenuPaint);

                if (pRecordContent.SetupContent != null) {
                    mudfSongManageMenu.MenuPaint.setARGB(255, 110, 146, 245);
                    thisDrawCanvas.drawText(pRecordContent.SetupContent, pBitmapItem.miXpos + pRecordContent.SetupContentTextXpos, pBitmapItem.miYpos + pRecordContent.SetupContentTextYpos, mudfSongManageMenu.MenuPaint);
                }

            }
        }
        // This method never reads the flag itself; it repaints everything on every call, and
        // clearing the flag only records that a full draw has happened.
        mudfSongManageMenu.FullDrawFlag = false;
    }
}
