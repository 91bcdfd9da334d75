/*
 * Draws the karaoke menu's overlay elements onto a Canvas: a tip shown when the menu closes
 * itself, a QR code for the phone remote control, a customer-service QR code, and the
 * member-status area. Every position comes from two fixed origins, the karaoke menu and the
 * simplified play list. Sizes and margins switch on the surface width, with 1280 getting the
 * smaller values. The nested types hold per-menu state and paired bitmaps, and the two interfaces
 * are the calls the menu makes on its host.
 */
package com.Pelrotix.Pelrotix.ui.menu;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.Pelrotix.Pelrotix.Karaoke;
import com.Pelrotix.Pelrotix.LOGCAT;
import com.Pelrotix.Pelrotix.R;
import com.Pelrotix.Pelrotix.database.SongRecord;
import com.Pelrotix.Pelrotix.member.MemberServiceStatus;
import com.Pelrotix.Pelrotix.utils.NetworkUtils;

public class KaraokeMenu extends SurfaceView implements SurfaceHolder.Callback,Runnable {
	private Context mContext;
	private Karaoke mGlobalVariable;

	private Bitmap mbitmapQRCodeOfCustomerServicePNG;							// QR code of customer service bitmap

	/**
	 * Cleared each time DrawMemberInfoOnMenu runs; volatile so a write from another thread is seen
	 * by the drawing thread.
	 */
	private volatile boolean mUpdateMemberInfoFlag;								// 更新會員資訊旗標

	private boolean mbDrawBackgroung;

	/**
	 * Origin of the karaoke menu; the auto-close tip and the member expiry line are placed
	 * relative to it.
	 */
	private int Karaoke_Menu_X = 265;
	private int Karaoke_Menu_Y = 87;

	/**
	 * Origin of the simplified play list area; QR code and member status are centred horizontally
	 * from this x.
	 */
	private int Simplify_Playlist_Menu_X = 1010;
	private int Simplify_Playlist_Menu_Y = 166;

	private Bitmap mBitmapSimplifyPlayListMenuBgPNG;					// 簡易點歌與清單
	private Bitmap mBitmapSamplifyPlayList;								// text bitmap
	private Bitmap mWebControllerURI;
	private Bitmap[] mbitmapRemindMemberStatusPNG;						// 顯示會員狀態
	private Bitmap mbitmapRemoteControlDescriptionNotPelrotixIrPNG;		// 遙控器說明以及非kalatech遙控器狀況
	private Bitmap mbitmapIrkeyDescriptionUseScratchCardPNG;			// 能使用一卡通的Irkey說明
	private Bitmap mbitmapIrkeyDescriptionBuyProductPNG;				// 能購買商品的Irkey說明
	private Bitmap mbitmapTipsForAutoClosingMenusPNG;					// 自動關閉提示說明

	/**
	 * Null means no tip; DrawMessageOfTipsForAutoClosingMenus draws nothing then.
	 */
	private volatile String mTipsForAutoClosingMenu = null;				// 功能選單自動被關閉的提示訊息

	private int mSurfaceViewWidth;
	private int mSurfaceViewHeight;

	/**
	 * Draws only while a tip is set and mbDrawBackgroung is false. The bitmap is vertically
	 * centred on Karaoke_Menu_Y; with a 60 px high bitmap, top = 87 - 30 = 57 and left = 265 + 20
	 * = 285.
	 */
	private void DrawMessageOfTipsForAutoClosingMenus(Canvas canvas) {
		if(mTipsForAutoClosingMenu != null && mbDrawBackgroung == false) {
			int left 				= Karaoke_Menu_X + 20;
			int top 				= Karaoke_Menu_Y - (mbitmapTipsForAutoClosingMenusPNG.getHeight() >> 1);
			int textSize 			= 48;
			int titleStringLeft 	= left + 10;

			if(mSurfaceViewWidth == 1280) {
				textSize 			= 32;
				titleStringLeft 	= left + 5;
			}
			// drawText takes a baseline, so adding textSize puts the text one text size below the
			// bitmap top (57 + 48 = 105 at the default size).
			int titleStringTop 		= top + textSize;

			Paint p = new Paint();
			p.setAntiAlias(true);
			p.setARGB(255, 255, 255, 255);
			p.setTextSize(textSize);

			canvas.drawBitmap(mbitmapTipsForAutoClosingMenusPNG, left, top, p);
			canvas.drawText(mTipsForAutoClosingMenu, titleStringLeft, titleStringTop, p);
		}
	}

	private void DrawQRcodeOfMobilePhoneRemoteControl(Canvas canvas) {
		// Returns without drawing anything when NetworkUtils reports connection type -1.
		if(NetworkUtils.getConnectionType(mContext) == -1)
			return;

		if (mWebControllerURI != null) {

			// Centres the QR code over the play list background: a 300 px background and a 200 px
			// code give x = 1010 + 50 = 1060.
			int x = Simplify_Playlist_Menu_X + ((mBitmapSimplifyPlayListMenuBgPNG.getWidth() - mWebControllerURI.getWidth()) >> 1);
			int textSize = 0;
			int y = 0;
			// The bottom margin is 90 px, or 60 px at width 1280; the caption baseline sits 10 px
			// above the code.
			if(mSurfaceViewWidth != 1280) {
				textSize = 28;
				y = mSurfaceViewHeight - mWebControllerURI.getHeight() - 90;
			} else {
				textSize = 18;
				y = mSurfaceViewHeight - mWebControllerURI.getHeight() - 60;

			}
			canvas.drawBitmap(mWebControllerURI, x, y, null);

			Paint	p = new Paint();
			p.setTextSize(textSize);
			p.setAntiAlias(true);
			p.setARGB(255, 60, 164, 255);

			String	str = mContext.getString(R.string.message_scan_qr_code_to_use_the_mobile_phone_remote_control);

			canvas.drawText(str , x, y - 10, p);
		}
		else {
			LOGCAT.ERR("KaraokeMenu", "DrawMenuLoop", "mWebControllerURI is null");
		}
	}

	private void DrawQRcodeOfCustomerService(Canvas canvas) {
		// Anchors the code in the bottom-left corner with a 20 px margin at width 1280, 30 px
		// otherwise.
		if(mSurfaceViewWidth == 1280)
			canvas.drawBitmap(mbitmapQRCodeOfCustomerServicePNG, 20, mSurfaceViewHeight - 20 - mbitmapQRCodeOfCustomerServicePNG.getHeight(), null);
		else
			canvas.drawBitmap(mbitmapQRCodeOfCustomerServicePNG, 30, mSurfaceViewHeight - 30 - mbitmapQRCodeOfCustomerServicePNG.getHeight(), null);
	}

	/**
	 * Draws the two Irkey description bitmaps side by side with a 10 px gap. Their y is taken from
	 * the height of the remote-control description bitmap. The status bitmap chosen by
	 * mGlobalVariable.MemberStatus then goes over the play list area.
	 */
	private void DrawMemberInfoOnMenu(Canvas canvas, Paint p) {
		int x = 0;
		int y = 0;

		int irKeyItemWidth = mBitmapSamplifyPlayList.getWidth();
		int simplePlaylistAreaStartX = Simplify_Playlist_Menu_X;

		if(mSurfaceViewWidth != 1280)   {
			x = 40;
			y = mSurfaceViewHeight - mbitmapRemoteControlDescriptionNotPelrotixIrPNG.getHeight() - 100;
		} else {
			x = 40;
			y = mSurfaceViewHeight - mbitmapRemoteControlDescriptionNotPelrotixIrPNG.getHeight() - 60;
		}

		canvas.drawBitmap(mbitmapIrkeyDescriptionUseScratchCardPNG, x, y, null);
		canvas.drawBitmap(mbitmapIrkeyDescriptionBuyProductPNG, x + mbitmapIrkeyDescriptionUseScratchCardPNG.getWidth() + 10, y, null);

		// Marks member info as drawn so the flag is false until something sets it again.
		mUpdateMemberInfoFlag = false;

		switch(mGlobalVariable.MemberStatus) {
			// Every status other than 1 and 2 shows bitmap 0, placed 20 px above the play list
			// menu top.
			default:
				x = simplePlaylistAreaStartX + ((irKeyItemWidth - mbitmapRemindMemberStatusPNG[0].getWidth()) >> 1);

				// If the status bitmap is wider than the play list text bitmap, centring goes
				// negative. With widths 260 and 200 the offset is -30, so x is clamped back to
				// 1010.
				if(x < simplePlaylistAreaStartX)
					x = simplePlaylistAreaStartX;
				y = Simplify_Playlist_Menu_Y - mbitmapRemindMemberStatusPNG[1].getHeight() - 20;

				canvas.drawBitmap(mbitmapRemindMemberStatusPNG[0], x, y, null);
				break;

			case 1:
				x = simplePlaylistAreaStartX + ((irKeyItemWidth - mbitmapRemindMemberStatusPNG[1].getWidth()) >> 1);

				if(x < simplePlaylistAreaStartX)
					x = simplePlaylistAreaStartX;
				y = Simplify_Playlist_Menu_Y - mbitmapRemindMemberStatusPNG[1].getHeight() - 20;

				canvas.drawBitmap(mbitmapRemindMemberStatusPNG[1], x, y, null);
				break;

			// Status 2 puts its bitmap at the karaoke menu's top and adds the expiry line below
			// it. The line is left out when GetExpiryDate returns an empty string.
			case 2:
				x = simplePlaylistAreaStartX + ((irKeyItemWidth - mbitmapRemindMemberStatusPNG[2].getWidth()) >> 1);

				if(x < simplePlaylistAreaStartX)
					x = simplePlaylistAreaStartX;
				y = Karaoke_Menu_Y;

				canvas.drawBitmap(mbitmapRemindMemberStatusPNG[2], x, y, null);

				String ExpiryDateStr = MemberServiceStatus.GetExpiryDate(mGlobalVariable.ServiceEndDate);
				if(!ExpiryDateStr.isEmpty()) {
					String str = mContext.getString(R.string.message_member_services_expiration_date) + ExpiryDateStr;
					// Measured with the caller's paint, the same one used to draw it, so the
					// centring matches the drawn width.
					x = simplePlaylistAreaStartX + ((irKeyItemWidth - (int)p.measureText(str)) >> 1);

					if(x < simplePlaylistAreaStartX)
						x = simplePlaylistAreaStartX;

					// The baseline sits 40 px below the bitmap at width 1920 and 25 px otherwise.
					if(mSurfaceViewWidth == 1920) {
						y = Karaoke_Menu_Y + mbitmapRemindMemberStatusPNG[2].getHeight() + 40;
					} else {
						y = Karaoke_Menu_Y + mbitmapRemindMemberStatusPNG[2].getHeight() + 25;
					}
					canvas.drawText(str , x, y, p);
				}
				break;
		}
	}

	/**
	 * Always reports false.
	 */
	public boolean IsSoftwareRemoteControlMenuON() {
		return false;
	}
	private void KeyFunctionSelectUserBgVideoManageFunctionMenu() {

	}
	private void SingerListMenuGotoPage(int PageNumber) {

	}
	public void DisplayMuteIcon(boolean on_off) {
	}
	public void DisplayBusyIcon(boolean on_off) {
	}	
	private void EnterSongDataManagePackageFileDownloadMenu() {

	}
	private void UpdateDatabaseOnServer() {
	}

	/**
	 * State of one menu: position and size, a cursor within an Xboundary × Yboundary grid, paging
	 * flags, and the bitmaps, display contents and song records of its items.
	 */
	private class KaraokeMenuInfo {
		public String StatusString;
		public int MenuID = 0;
		public int ReturnMenuID = 0;
		public int Xpos = 0;
		public int Ypos = 0;
		public int Width = 0;
		public int Height = 0;
		public int Xindex = 0;
		public int Xboundary = 0;
		public int Yindex = 0;
		public int Yboundary = 0;
		public int CousorIndex = 0;
		public int OrgCousorIndex = 0;
		public int HighLightCousorIndex = 0;
		public int ItemsOnMenu = 0;
		public int TotalItems = 0;
		public int CurrentPage = 0;
		public int TotalPages = 0;
		public boolean PageUpFlag = false;
		public boolean PageDownFlag = false;
		public boolean FullDrawFlag = true;
		public boolean IsFocus = true;
		public String TitleString = "";
		public boolean UpdateInputText = false;
		public BitmapItem[] ItemBitmap = null;
		public BitmapItem[] IconBitmap = null;
		public Paint MenuPaint = null;
		public DisplayRecordContent[] ItemContent = null;
		public SongRecord[] Record = null;

		KaraokeMenuInfo() {
		}

		/**
		 * Resets only the grid position and CousorIndex. OrgCousorIndex, HighLightCousorIndex and
		 * the page fields keep their values.
		 */
		public void ResetCursor() {
			Xindex = 0;
			Yindex = 0;
			CousorIndex = 0;
		}
	}

	/**
	 * A normal and a highlighted bitmap for one item, drawn at miXpos/miYpos.
	 */
	private class BitmapItem {
		public Bitmap mbitmapHighLight = null;
		public Bitmap mbitmapNormal = null;
		public int miXpos = 0;
		public int miYpos = 0;

		BitmapItem() {
		}

		/**
		 * Recycles each bitmap and nulls the field, so a second call does nothing. The item must
		 * not be drawn after release.
		 */
		public void Release() {
			if(mbitmapHighLight != null) {
				mbitmapHighLight.recycle();
				mbitmapHighLight = null;
			}
			if(mbitmapNormal != null) {
				mbitmapNormal.recycle();
				mbitmapNormal = null;
			}
		}
	}

	/**
	 * Callbacks the menu uses for the buzzer, song-number display, MIDI firmware query and update,
	 * mic volume, sound and surround modes, and play list size.
	 */
	public interface UpdateVFDfunction {
		void BuzzerSwitch(boolean on_off);

		void DisplayUserInputSongNo(String songNo);

		void DisplayUserOrderSongNo(String songNo);

		String GetMidiFirmwareVersion();

		void SetDefault(int value1, int value2, int value3, int value4, int value5, boolean flag);

		void SetMicVolume(int volume);

		void SetSoundMode(int mode);

		void SetSurroundMode(int mode);

		boolean UpdateMidiFirmware(String path);

		void UpdatePlayListSize(int size);
	}

	/**
	 * Playback and app actions the menu asks its host to carry out, such as starting play, setting
	 * song and video volume, or running a speech search.
	 */
	public interface PlayControlFunction {
		void BuyProduct();

		void ExitApp();

		void ExtractorYtUrl(SongRecord record);

		void PlayUserBgVideo(String path);

		void SetSongVolume(int volume);

		void SetVideoVolume(int volume);

		void SoftwareRemoteControlFunction(int function);

		void SpeechRecognizerSearch();

		void StartPlay();

		void UpdateAPP();

		void UpdateWifiPlaylist();

		void UseScratchCard();
	}
}
