/*
 * Draws a software remote-control menu onto a SurfaceView canvas, optionally over fixed-position
 * background bitmaps. The menu is a translucent rounded panel with item bitmaps, where the item at
 * the cursor is highlighted when the menu has focus. An enter-main-menu button sits in the panel's
 * bottom-right corner, and a QR-code panel with a caption is drawn only while a network connection
 * exists. Every draw step reuses mudfSoftwareRemoteControlMenu.MenuPaint and changes its colour,
 * alpha and text size, so each step sets the colour it needs before drawing.
 * ReleaseSoftwareRemoteControlMenuData nulls the state the draw methods read, so it must come
 * after the last draw.
 */
package com.Pelrotix.Pelrotix.ui.menu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.Pelrotix.Pelrotix.LOGCAT;
import com.Pelrotix.Pelrotix.R;
import com.Pelrotix.Pelrotix.player.PlayListClass;
import com.Pelrotix.Pelrotix.utils.NetworkUtils;


public class KaraokeMenu extends SurfaceView implements SurfaceHolder.Callback, Runnable {
  private int                  mSurfaceViewWidth;
  /**
   * Fixed canvas position of the karaoke menu background bitmap, used only when mbDrawBackgroung
   * is set.
   */
  private int                  Karaoke_Menu_X = 265;
  private int                  Karaoke_Menu_Y = 87;
  private boolean              mbDrawBackgroung;
  private Bitmap               mbitmapKaraokeMenuBgPNG;


  private Bitmap               mBitmapSimplifyPlayListMenuBgPNG;
  /**
   * Fixed canvas position of the simplified playlist background, drawn together with the karaoke
   * menu background.
   */
  private int                  Simplify_Playlist_Menu_X  = 1010;
  private int                  Simplify_Playlist_Menu_Y  = 166;

  /**
   * Holds the panel geometry, shared paint, item and icon bitmaps, cursor index and focus flag
   * that the draw methods read.
   */
  private KaraokeMenuInfo      mudfSoftwareRemoteControlMenu;
 
  /**
   * Item offsets are relative to the panel origin, but mEnterMainMenuButton stores absolute canvas
   * coordinates, which are recomputed on every draw.
   */
  private class BitmapItem {
    public Bitmap mbitmapHighLight = null;
    public Bitmap mbitmapNormal = null;
    public int    miXpos = 0;
    public int    miYpos = 0;

    BitmapItem() {
    }

    /**
     * Nulls each bitmap after recycling it, so a second call does nothing.
     */
    public void Release() {
      if (mbitmapHighLight != null) {
        mbitmapHighLight.recycle();
        mbitmapHighLight = null;
      }
      if (mbitmapNormal != null) {
        mbitmapNormal.recycle();
        mbitmapNormal = null;
      }
    }
  }

  private BitmapItem mEnterMainMenuButton;

  private PlayListClass mPlayList = null ;

  private Bitmap mWebControllerURI;
  
  /**
   * Read on every draw to choose the play or pause icon. Being volatile, a write from another
   * thread is seen by the next draw.
   */
  private volatile boolean DisplayPauseIconFlag = false;

  private Context mContext;

  // Draws the QR code panel for the web remote control, anchored at the given left edge and bottom.
  private void DrawQRCodeForWebRemoteControlInTheSongPlaying(int iLeft, int iBottom, Canvas canvas) {

    // Draws nothing, and logs nothing, when getConnectionType returns -1.
    if (NetworkUtils.getConnectionType(mContext)!= -1)
    {
      if (mWebControllerURI != null)
      {
        RectF RectBackGround = new RectF();
        mudfSoftwareRemoteControlMenu.MenuPaint.setARGB(210, 32, 32, 32);
        Bitmap bitmap;
        int BackGroundHeight;
        int BackGroundWidth;
        int TxtStartPos_X ;
        int TxtStartPos_Y ;
        int TxtHeight;

        // The highlight bitmap of IconBitmap[0] takes precedence over mWebControllerURI as the QR
        // image.
        if (mudfSoftwareRemoteControlMenu.IconBitmap[0].mbitmapHighLight != null)
        {
          bitmap = mudfSoftwareRemoteControlMenu.IconBitmap[0].mbitmapHighLight;
        }
        else
        {
          bitmap = mWebControllerURI;
        }

        // Example for a 200x200 bitmap on a surface not 1280 wide: the background is 240x280, its
        // top is iBottom-280, the bitmap is drawn 20 right of and 60 below that top-left corner,
        // and the text size is 28. At width 1280 the background is 260 tall, the bitmap is offset
        // 40 down, and the text size is 22.
        if (mSurfaceViewWidth != 1280)
        {
          BackGroundWidth = bitmap.getWidth()+40;
          BackGroundHeight = bitmap.getHeight()+40+40;
          TxtStartPos_X = iLeft+20;
          TxtStartPos_Y = iBottom-BackGroundHeight;
          RectBackGround.set(TxtStartPos_X, TxtStartPos_Y, TxtStartPos_X+BackGroundWidth, iBottom);
          canvas.drawRoundRect(RectBackGround, 20, 20, mudfSoftwareRemoteControlMenu.MenuPaint);
          canvas.drawBitmap(bitmap, TxtStartPos_X + 20, TxtStartPos_Y + 60, null);
          TxtHeight = 28;
        }
        else
        {
          BackGroundWidth = bitmap.getWidth()+40;
          BackGroundHeight = bitmap.getHeight()+40+20;
          TxtStartPos_X = iLeft+20;
          TxtStartPos_Y = iBottom-BackGroundHeight;
          RectBackGround.set(TxtStartPos_X, TxtStartPos_Y, TxtStartPos_X+BackGroundWidth, iBottom);
          canvas.drawRoundRect(RectBackGround, 20, 20, mudfSoftwareRemoteControlMenu.MenuPaint);
          canvas.drawBitmap(bitmap, TxtStartPos_X + 20, TxtStartPos_Y + 40, null);
          TxtHeight = 22;
        }
        // Leaves MenuPaint with this text size and light grey colour, and later users reset the
        // colour first.
        mudfSoftwareRemoteControlMenu.MenuPaint.setTextSize(TxtHeight);
        mudfSoftwareRemoteControlMenu.MenuPaint.setAntiAlias(true);
        mudfSoftwareRemoteControlMenu.MenuPaint.setARGB(0xFF, 200, 200, 200);
        String strPhoneRemote = mContext.getString(R.string.message_scan_qr_code_to_use_the_mobile_phone_remote_control);
        // The caption is centred: with a 240-wide background and 180-wide text, it starts 30 right
        // of the panel. Its baseline is 10 plus the text height below the panel top, in the strip
        // above the bitmap. Text wider than the panel gives a negative offset.
        canvas.drawText(strPhoneRemote, TxtStartPos_X + ((BackGroundWidth - (int) mudfSoftwareRemoteControlMenu.MenuPaint.measureText(strPhoneRemote)) >> 1),
            TxtStartPos_Y + 10 + TxtHeight, mudfSoftwareRemoteControlMenu.MenuPaint);
      }
      else
      {
        LOGCAT.ERR("KaraokeMenu", "DrawBitmapSoftwareRemoteControlMenu", "mWebControllerURI is null");
      }
    }
  }

  private void DrawBitmapSoftwareRemoteControlMenu(Canvas canvas) {

    if (mbDrawBackgroung)
    {
      mudfSoftwareRemoteControlMenu.MenuPaint.setAlpha(220);
      canvas.drawBitmap(mbitmapKaraokeMenuBgPNG, (int)Karaoke_Menu_X, (int)Karaoke_Menu_Y, mudfSoftwareRemoteControlMenu.MenuPaint);
      // Inside this branch the first group always holds, so the playlist background is drawn
      // whenever IsSetupMenu and IsPlayListMenu are both false.
      if( ((mPlayList.Size() > 0)||(mbDrawBackgroung)) & (!IsSetupMenu()) & (!IsPlayListMenu()) )
      {
        canvas.drawBitmap(mBitmapSimplifyPlayListMenuBgPNG, (int)Simplify_Playlist_Menu_X, (int)Simplify_Playlist_Menu_Y, mudfSoftwareRemoteControlMenu.MenuPaint);
      }
    }
    
    RectF rectf = new RectF();

    int Width = mudfSoftwareRemoteControlMenu.Width;
    int Height = mudfSoftwareRemoteControlMenu.Height;

    int iXPos = mudfSoftwareRemoteControlMenu.Xpos;
    int iYpos = mudfSoftwareRemoteControlMenu.Ypos;
    
    // Panel rectangle spans from (Xpos, Ypos) across Width by Height. Its right and bottom edges
    // later anchor the button and the QR panel.
    rectf.set(iXPos, iYpos, Width + iXPos, Height + iYpos);

    mudfSoftwareRemoteControlMenu.MenuPaint.setARGB(210, 32, 32, 32);
    canvas.drawRoundRect(rectf, 20, 20, mudfSoftwareRemoteControlMenu.MenuPaint);

    // Draws only the first ItemsOnMenu slots, and empty slots are skipped.
    for (int i=0; i<mudfSoftwareRemoteControlMenu.ItemsOnMenu; i++)
    {
      BitmapItem bitmap = mudfSoftwareRemoteControlMenu.ItemBitmap[i];
      
      if (null == bitmap)
      {
        continue;
      }
      
      // Item 4 is the play/pause toggle
      if (i==4)
      {
        // The icon replaces the item's own bitmaps, so the icon's offsets and highlight are used
        // for slot 4.
        if (DisplayPauseIconFlag)
        {
          bitmap = mudfSoftwareRemoteControlMenu.IconBitmap[2];
        }
        else
        {
          bitmap = mudfSoftwareRemoteControlMenu.IconBitmap[1];
        }
      }

      // The highlight is drawn only when this slot is under the cursor and the menu has focus;
      // otherwise the normal bitmap is used.
      if ((i == mudfSoftwareRemoteControlMenu.CousorIndex) && (mudfSoftwareRemoteControlMenu.IsFocus))
      {
        canvas.drawBitmap(bitmap.mbitmapHighLight, bitmap.miXpos+iXPos, bitmap.miYpos+iYpos, null);
      }
      else
      {
        canvas.drawBitmap(bitmap.mbitmapNormal, bitmap.miXpos+iXPos, bitmap.miYpos+iYpos, null);
      }

    }

    
    // Places the button 10 px inside the panel's bottom-right corner, sized by the highlight
    // bitmap. Example: Xpos 100, Width 600 and a bitmap width of 80 give x = 100+600-10-80 = 610.
    mEnterMainMenuButton.miXpos = (Width+iXPos-10) - mEnterMainMenuButton.mbitmapHighLight.getWidth();
    mEnterMainMenuButton.miYpos = (Height+iYpos-10) - mEnterMainMenuButton.mbitmapHighLight.getHeight();
    
    // A cursor index outside 0..ItemsOnMenu-1, such as -1, draws the button highlighted. An index
    // inside that range draws it normal.
    if ((mudfSoftwareRemoteControlMenu.CousorIndex >=0 ) && (mudfSoftwareRemoteControlMenu.CousorIndex < mudfSoftwareRemoteControlMenu.ItemsOnMenu))
    {
      canvas.drawBitmap(mEnterMainMenuButton.mbitmapNormal, mEnterMainMenuButton.miXpos, mEnterMainMenuButton.miYpos, null);
    }
    else
    {
      canvas.drawBitmap(mEnterMainMenuButton.mbitmapHighLight, mEnterMainMenuButton.miXpos, mEnterMainMenuButton.miYpos, null);
    }



    // Builds the same QR panel as DrawQRCodeForWebRemoteControlInTheSongPlaying with iLeft at the
    // panel's right edge and iBottom at the panel's bottom. The QR panel therefore starts 20 px
    // right of the menu and is bottom-aligned with it.
    if (NetworkUtils.getConnectionType(mContext)!= -1)
    {
      if (mWebControllerURI != null)
      {
        RectF RectBackGround = new RectF();
        Bitmap bitmap;
        int BitmapWidth = 0;
        int BitmapHeight = 0;
        int BackGroundHeight = 0;
        int BackGroundWidth = 0;
        int TxtStartPos_X ;
        int TxtStartPos_Y ;
        int TxtHeight;

        if (mudfSoftwareRemoteControlMenu.IconBitmap[0].mbitmapHighLight != null)
        {
          bitmap = mudfSoftwareRemoteControlMenu.IconBitmap[0].mbitmapHighLight;
        }
        else
        {
          bitmap = mWebControllerURI;
        }

        if (mSurfaceViewWidth != 1280)
        {
          BitmapWidth = bitmap.getWidth();
          BitmapHeight = bitmap.getHeight();
          BackGroundHeight = BitmapHeight+40+40;
          BackGroundWidth = BitmapWidth+20+20;
          // Example: with rectf.right at 700, the QR background starts at x 720, and its top is
          // rectf.bottom minus the bitmap height plus 80, or plus 60 at width 1280.
          TxtStartPos_X = (int) rectf.right+10+10;
          TxtStartPos_Y = (int) (rectf.bottom-BackGroundHeight);
          RectBackGround.set(TxtStartPos_X, TxtStartPos_Y, TxtStartPos_X+BackGroundWidth, rectf.bottom);
          canvas.drawRoundRect(RectBackGround, 20, 20, mudfSoftwareRemoteControlMenu.MenuPaint);
          canvas.drawBitmap(bitmap, TxtStartPos_X + 20, TxtStartPos_Y + 60, null);
          TxtHeight = 28;
        }
        else
        {
          BitmapWidth = bitmap.getWidth();
          BitmapHeight = bitmap.getHeight();
          BackGroundHeight = BitmapHeight+40+20;
          BackGroundWidth = BitmapWidth+20+20;
          TxtStartPos_X = (int) rectf.right + 10 + 10;
          TxtStartPos_Y = (int) (rectf.bottom - BackGroundHeight);
          RectBackGround.set(TxtStartPos_X, TxtStartPos_Y, TxtStartPos_X + BackGroundWidth, rectf.bottom);
          canvas.drawRoundRect(RectBackGround, 20, 20, mudfSoftwareRemoteControlMenu.MenuPaint);
          canvas.drawBitmap(bitmap, TxtStartPos_X + 20 , TxtStartPos_Y + 40, null);
          TxtHeight = 22;
        }
        mudfSoftwareRemoteControlMenu.MenuPaint.setTextSize(TxtHeight);
        mudfSoftwareRemoteControlMenu.MenuPaint.setAntiAlias(true);
        mudfSoftwareRemoteControlMenu.MenuPaint.setARGB(0xFF, 200, 200, 200);
        String strPhoneRemote = mContext.getString(R.string.message_scan_qr_code_to_use_the_mobile_phone_remote_control);
        canvas.drawText(strPhoneRemote, TxtStartPos_X + ((BackGroundWidth - (int) mudfSoftwareRemoteControlMenu.MenuPaint.measureText(strPhoneRemote)) >> 1),
            TxtStartPos_Y + 10 + TxtHeight, mudfSoftwareRemoteControlMenu.MenuPaint);
      }
      else
      {
        LOGCAT.ERR("KaraokeMenu", "DrawBitmapSoftwareRemoteControlMenu", "mWebControllerURI is null");
      }
    }
  }

  /**
   * Frees item bitmaps, then icon bitmaps, then drops the paint and the menu info. Afterwards the
   * draw methods have no menu to read, so no draw may follow.
   */
  private void ReleaseSoftwareRemoteControlMenuData() {
    if (mudfSoftwareRemoteControlMenu.ItemBitmap != null) {
      for (int i = 0; i < mudfSoftwareRemoteControlMenu.ItemBitmap.length; i++) {
        if (mudfSoftwareRemoteControlMenu.ItemBitmap[i] != null) {
          // Recycles both bitmaps of the slot before the slot is cleared, so no canvas may still
          // draw them.
          mudfSoftwareRemoteControlMenu.ItemBitmap[i].Release();
          mudfSoftwareRemoteControlMenu.ItemBitmap[i] = null;
        }
      }
      mudfSoftwareRemoteControlMenu.ItemBitmap = null;
    }

    if (mudfSoftwareRemoteControlMenu.IconBitmap != null) {
      for (int i = 0; i < mudfSoftwareRemoteControlMenu.IconBitmap.length; i++) {
        if (mudfSoftwareRemoteControlMenu.IconBitmap[i] != null) {
          mudfSoftwareRemoteControlMenu.IconBitmap[i].Release();
          mudfSoftwareRemoteControlMenu.IconBitmap[i] = null;
        }
      }
      mudfSoftwareRemoteControlMenu.IconBitmap = null;
    }

    mudfSoftwareRemoteControlMenu.MenuPaint = null;
    mudfSoftwareRemoteControlMenu = null;
  }

}
