package com.Pelrotix.Pelrotix.ui.menu;
import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.Pelrotix.Pelrotix.LOGCAT;
import com.Pelrotix.Pelrotix.R;
import com.Pelrotix.Pelrotix.database.SongQueryAndSetting;
import com.Pelrotix.Pelrotix.database.SongRecord;
import com.Pelrotix.Pelrotix.player.PlayListClass;
import com.Pelrotix.Pelrotix.storage.PelrotixDirAndFile;
import com.Pelrotix.Pelrotix.ui.db.AsyncTaskSongQueryOfMember;
import com.Pelrotix.Pelrotix.utils.NetworkUtils;
import com.Pelrotix.Pelrotix.utils.ThreadUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class KaraokeMenu extends SurfaceView implements SurfaceHolder.Callback,
	Runnable
{
	private int mListMenuPageDirection;	//key control

	private volatile boolean mbMenuOn = false;
	private boolean mbDrawBackgroung;
	private volatile boolean mbDrawKaraokeMenu = false;
	private volatile boolean mbDrawSamplifyPlayList = false;

	private String mPhoneticSymbolsSQLiteText;

	private KaraokeMenuInfo mudfCurrentMenu;
	private KaraokeMenuInfo mudfFileBrowserMenu;
	private KaraokeMenuInfo mudfKaraokeMainMenu;
	private KaraokeMenuInfo mudfMyFavorityMenu;
	private KaraokeMenuInfo mudfPhoneticSymbolsMenu;
	private KaraokeMenuInfo mudfPlayListMenu;
	private KaraokeMenuInfo mudfSimplifyPlayListMenu;
	private KaraokeMenuInfo mudfSingerListChorusMenu;
	private KaraokeMenuInfo mudfSingerListPersonalMenu;
	private KaraokeMenuInfo mudfSingerMenu;
	private KaraokeMenuInfo mudfSongListMenu;
	private KaraokeMenuInfo mudfSongNameLengthMenu;
	private KaraokeMenuInfo mudfSongNoInputMenu;

	private PlayListClass mPlayList = null;

	private String mUserPassword = "0000" ;		//pin code
	private boolean mPowerOnLockSongFlag = true ;	//power on lock all song

	private Context mContext;
	private boolean mIsFactoryTest ;
	private volatile boolean mbfIsActive;

	private AsyncTaskSongQueryOfMember mAsyncTaskSongQueryOfMember = null ;               //執行緒Handler ，融合查詢用
	private SongQueryAndSetting mSongQueryAndSetting = null ;               //純點歌查詢用

	public void AccumulateSongPlayCount(SongRecord Record)
	{
		if ( mIsFactoryTest == true )
		{
			LOGCAT.ERR("KaraokeMenu", "AccumulateSongPlayCount() invalid in factory test mode.");
			return;
		}

		if ( null == Record ) 
		{
			LOGCAT.ERR("KaraokeMenu", "AccumulateSongPlayCount() invalid argument. 'Record' is null.");
			return;
		}
		if ( Record.SourceID.compareTo("2")==0 )
		{		
			if ( mAsyncTaskSongQueryOfMember!=null )
			{
				mAsyncTaskSongQueryOfMember.AccumulatePlayCount(Record.No, Record.SourceID);
			}
			else
			if ( mSongQueryAndSetting!=null )
			{
				mSongQueryAndSetting.AccumulatePlayCount(Record.No, Record.SourceID);
			}
		}
	}
	
	private void AddSongToOrderHistory(SongRecord Record)
	{
		if ( mIsFactoryTest == true )
		{
			LOGCAT.ERR("KaraokeMenu", "AddSongToOrderHistory() invalid in factory test mode.");
			return;
		}

		if ( Record==null ) 
		{
			LOGCAT.ERR("KaraokeMenu", "AddSongToOrderHistory() invalid argument. 'Record' is null." );
			return;
		}
		if ( ((Record.SourceID.compareTo("2U")==0) ||
				(Record.SourceID.compareTo("VU")==0) ||
				(Record.SourceID.compareTo("U")==0)) )
		{
			LOGCAT.DBG(true, "KaraokeMenu", "AddSongToOrderHistory() invalid SourceID:" + Record.SourceID );
			return;
		}

		if ( mAsyncTaskSongQueryOfMember!=null )
		{
			mAsyncTaskSongQueryOfMember.AddSongToOrderHistory(Record);
		}
		else
		if ( mSongQueryAndSetting !=null )
		{
			mSongQueryAndSetting.AddSongToOrderHistory(Record);
		}
	}
					
	public SongRecord NextPlaySong()
	{
		int BackupPlayListItems = (mudfSimplifyPlayListMenu.CurrentPage - 1) * 5 + mudfSimplifyPlayListMenu.CousorIndex;
		
		//去除一首 已經搶唱完成的歌名
		SongRecord NextSongRecord = mPlayList.GetOutFristRecord();

		if ( null == NextSongRecord )
			return null;

		AddSongToOrderHistory(NextSongRecord);
		this.response_play_first_from_playlist();
		
		// refresh PlayList menu
		if ( mudfCurrentMenu.MenuID == 18 )
		{
			//更新播放表狀態
			UpdatePlayListMenu(3);
			if ( BackupPlayListItems>=mudfPlayListMenu.TotalItems ) 
			{
				mudfPlayListMenu.Yindex = mudfPlayListMenu.Yboundary;
			}
			mudfPlayListMenu.CousorIndex = mudfPlayListMenu.Yindex;
			
			//更新ㄧ行點歌名狀態
			UpdateSamplifyPlayListMenu(0);
		} else if ( mudfCurrentMenu.MenuID == 11 )	{
			//更新ㄧ行點歌名狀態
			UpdateSamplifyPlayListMenu(3);
			if ( BackupPlayListItems>=mudfSimplifyPlayListMenu.TotalItems ) 
			{
				mudfSimplifyPlayListMenu.Yindex = mudfSimplifyPlayListMenu.Yboundary;
			}
			mudfSimplifyPlayListMenu.CousorIndex = mudfSimplifyPlayListMenu.Yindex;
			
			if ( mPlayList.Size() <=0 )
			{
				LeaveSamplifyPlayListMenu(true);
			}
		} else {
			//更新ㄧ行點歌名狀態
			UpdateSamplifyPlayListMenu(0);
		}
		
		return NextSongRecord;
	}

	public boolean IsReady()
	{
		return mbfIsActive ;
	}

	private volatile boolean DisplayPauseIconFlag = false ;
	public void DisplayIconOfPause(boolean flag)
	{
		DisplayPauseIconFlag = flag ;
		mbReflashSurfaceView = true ;
		ThreadUtils.Sleep(100);
	}

	public void PhoneticSymbolsMenu()
	{
		if ( mbfIsActive == false )
		{
			LOGCAT.ERR("KaraokeMenu", "PhoneticSymbolsMenu", "UI Menu Not Ready!!");
			return ;
		}
		
		if ( mudfCurrentMenu.MenuID == 11 || 
				mudfCurrentMenu.MenuID == 12 )
		{
			mudfSimplifyPlayListMenu.IsFocus = false;
			mbDrawSamplifyPlayList = true;

			mudfKaraokeMainMenu.IsFocus = true;
			mudfSongNameLengthMenu.IsFocus = true;
			mudfSingerMenu.IsFocus = true;
			mudfMyFavorityMenu.IsFocus = true;
			mudfPhoneticSymbolsMenu.IsFocus = true;
			mudfSongListMenu.IsFocus = true;
			mudfSingerListPersonalMenu.IsFocus = true;
			mudfSingerListChorusMenu.IsFocus = true;
			mudfSongNoInputMenu.IsFocus = true;
			mudfFileBrowserMenu.IsFocus = true;
		}
		
		if ( mbDrawBackgroung==true )
			LeaveNotPlayingFunctionMenu(false);
		else
			LeaveSimplePlayControlMenu(false);
		
		mudfPhoneticSymbolsMenu.Xindex = 0;
		mudfPhoneticSymbolsMenu.Yindex = 0;
		mudfPhoneticSymbolsMenu.CousorIndex = 0;
		mudfPhoneticSymbolsMenu.TitleString = "";
		mPhoneticSymbolsSQLiteText = "";
		
		mudfPhoneticSymbolsMenu.FullDrawFlag = true;
		mudfCurrentMenu = mudfPhoneticSymbolsMenu;
		mudfCurrentMenu.ReturnMenuID = 1;
		
		mbDrawKaraokeMenu = true;
		mbMenuOn = true;

		mudfKaraokeMainMenu.Xindex = 1;
		mudfKaraokeMainMenu.Yindex = 2;
		mudfKaraokeMainMenu.CousorIndex = 5;
	}
	
	public void MyFavorityMenu()
	{
		if ( mbfIsActive == false )
		{
			LOGCAT.ERR("KaraokeMenu", "MyFavorityMenu", "UI Menu Not Ready!!");
			return ;
		}

		if ( PelrotixDirAndFile.IsOnlineOnly(mContext) == true && NetworkUtils.getConnectionType(mContext) == -1)
		{
			ErrorMessage(mContext.getString (R.string.BANDOTT_NETWORK_OFFLINE), 5000);
			return ;
		}
		
		if ( mudfCurrentMenu.MenuID == 11 || 
				mudfCurrentMenu.MenuID == 12 )
		{
			mudfSimplifyPlayListMenu.IsFocus = false;
			mbDrawSamplifyPlayList = true;

			mudfKaraokeMainMenu.IsFocus = true;
			mudfSongNameLengthMenu.IsFocus = true;
			mudfSingerMenu.IsFocus = true;
			mudfMyFavorityMenu.IsFocus = true;
			mudfPhoneticSymbolsMenu.IsFocus = true;
			mudfSongListMenu.IsFocus = true;
			mudfSingerListPersonalMenu.IsFocus = true;
			mudfSingerListChorusMenu.IsFocus = true;
			mudfSongNoInputMenu.IsFocus = true;
			mudfFileBrowserMenu.IsFocus = true;
		}
		
		if ( mbDrawBackgroung==true )
			LeaveNotPlayingFunctionMenu(false);
		else
			LeaveSimplePlayControlMenu(false);
		
		mudfMyFavorityMenu.Xindex = 0;
		mudfMyFavorityMenu.Yindex = 0;
		mudfMyFavorityMenu.CousorIndex = 0;
		
		mudfMyFavorityMenu.FullDrawFlag = true;
		mudfCurrentMenu = mudfMyFavorityMenu;
		mudfCurrentMenu.ReturnMenuID = 1;
		
		mbDrawKaraokeMenu = true;
		mbMenuOn = true;
		
		mudfKaraokeMainMenu.Xindex = 1;
		mudfKaraokeMainMenu.Yindex = 3;
		mudfKaraokeMainMenu.CousorIndex = 7;
	}
	
	public void NewSongMenu()
	{
		if ( mbfIsActive == false )
		{
			LOGCAT.ERR("KaraokeMenu", "NewSongMenu", "UI Menu Not Ready!!");
			return ;
		}

		if ( PelrotixDirAndFile.IsOnlineOnly(mContext) == true && NetworkUtils.getConnectionType(mContext) == -1)
		{
			ErrorMessage(mContext.getString (R.string.BANDOTT_NETWORK_OFFLINE), 5000);
			return ;
		}
		
		if ( mudfCurrentMenu.MenuID == 11 || 
				mudfCurrentMenu.MenuID == 12 )
		{
			mudfSimplifyPlayListMenu.IsFocus = false;
			mbDrawSamplifyPlayList = true;

			mudfKaraokeMainMenu.IsFocus = true;
			mudfSongNameLengthMenu.IsFocus = true;
			mudfSingerMenu.IsFocus = true;
			mudfMyFavorityMenu.IsFocus = true;
			mudfPhoneticSymbolsMenu.IsFocus = true;
			mudfSongListMenu.IsFocus = true;
			mudfSingerListPersonalMenu.IsFocus = true;
			mudfSingerListChorusMenu.IsFocus = true;
			mudfSongNoInputMenu.IsFocus = true;
			mudfFileBrowserMenu.IsFocus = true;
		}
		
		if ( mbDrawBackgroung==true )
			LeaveNotPlayingFunctionMenu(false);
		else
			LeaveSimplePlayControlMenu(false);
		
		if ( QueryNewSong(1)==true )
			mListMenuPageDirection = 1;
		
		mbDrawKaraokeMenu = true;
		mbMenuOn = true;
		
		mudfKaraokeMainMenu.Xindex = 0;
		mudfKaraokeMainMenu.Yindex = 0;
		mudfKaraokeMainMenu.CousorIndex = 0;
	}
	
	public void ChineseSongRankMenu()
	{
		if ( mbfIsActive == false )
		{
			LOGCAT.ERR("KaraokeMenu", "ChineseSongRankMenu", "UI Menu Not Ready!!");
			return ;
		}

		if ( PelrotixDirAndFile.IsOnlineOnly(mContext) == true && NetworkUtils.getConnectionType(mContext) == -1)
		{
			ErrorMessage(mContext.getString (R.string.BANDOTT_NETWORK_OFFLINE), 5000);
			return ;
		}
		
		if ( mudfCurrentMenu.MenuID == 11 || 
				mudfCurrentMenu.MenuID == 12 )
		{
			mudfSimplifyPlayListMenu.IsFocus = false;
			mbDrawSamplifyPlayList = true;

			mudfKaraokeMainMenu.IsFocus = true;
			mudfSongNameLengthMenu.IsFocus = true;
			mudfSingerMenu.IsFocus = true;
			mudfMyFavorityMenu.IsFocus = true;
			mudfPhoneticSymbolsMenu.IsFocus = true;
			mudfSongListMenu.IsFocus = true;
			mudfSingerListPersonalMenu.IsFocus = true;
			mudfSingerListChorusMenu.IsFocus = true;
			mudfSongNoInputMenu.IsFocus = true;
			mudfFileBrowserMenu.IsFocus = true;
		}
		
		if ( mbDrawBackgroung==true )
			LeaveNotPlayingFunctionMenu(false);
		else
			LeaveSimplePlayControlMenu(false);
		
		if ( QueryChineseSongRank(1)==true )
			mListMenuPageDirection = 1;
		
		mbDrawKaraokeMenu = true;
		mbMenuOn = true;
		
		mudfKaraokeMainMenu.Xindex = 0;
		mudfKaraokeMainMenu.Yindex = 1;
		mudfKaraokeMainMenu.CousorIndex = 2;
	}
	
	public void TaiwanSongRankMenu()
	{
		if ( mbfIsActive == false )
		{
			LOGCAT.ERR("KaraokeMenu", "TaiwanSongRankMenu", "UI Menu Not Ready!!");
			return ;
		}

		if ( PelrotixDirAndFile.IsOnlineOnly(mContext) == true && NetworkUtils.getConnectionType(mContext) == -1)
		{
			ErrorMessage(mContext.getString (R.string.BANDOTT_NETWORK_OFFLINE), 5000);
			return ;
		}
		
		if ( mudfCurrentMenu.MenuID == 11 || 
				mudfCurrentMenu.MenuID == 12 )
		{
			mudfSimplifyPlayListMenu.IsFocus = false;
			mbDrawSamplifyPlayList = true;

			mudfKaraokeMainMenu.IsFocus = true;
			mudfSongNameLengthMenu.IsFocus = true;
			mudfSingerMenu.IsFocus = true;
			mudfMyFavorityMenu.IsFocus = true;
			mudfPhoneticSymbolsMenu.IsFocus = true;
			mudfSongListMenu.IsFocus = true;
			mudfSingerListPersonalMenu.IsFocus = true;
			mudfSingerListChorusMenu.IsFocus = true;
			mudfSongNoInputMenu.IsFocus = true;
			mudfFileBrowserMenu.IsFocus = true;
		}
		
		if ( mbDrawBackgroung==true )
			LeaveNotPlayingFunctionMenu(false);
		else
			LeaveSimplePlayControlMenu(false);
		
		if ( QueryTaiwanSongRank(1)==true )
			mListMenuPageDirection = 1;
		
		mbDrawKaraokeMenu = true;
		mbMenuOn = true;
		
		mudfKaraokeMainMenu.Xindex = 0;
		mudfKaraokeMainMenu.Yindex = 2;
		mudfKaraokeMainMenu.CousorIndex = 4;
	}
	
	public void SingerMenu()
	{
		if ( mbfIsActive == false )
		{
			LOGCAT.ERR("KaraokeMenu", "SingerMenu() UI Menu Not Ready!!");
			return ;
		}

		if ( mudfCurrentMenu.MenuID == 11 || 
				mudfCurrentMenu.MenuID == 12 )
		{
			mudfSimplifyPlayListMenu.IsFocus = false;
			mbDrawSamplifyPlayList = true;

			mudfKaraokeMainMenu.IsFocus = true;
			mudfSongNameLengthMenu.IsFocus = true;
			mudfSingerMenu.IsFocus = true;
			mudfMyFavorityMenu.IsFocus = true;
			mudfPhoneticSymbolsMenu.IsFocus = true;
			mudfSongListMenu.IsFocus = true;
			mudfSingerListPersonalMenu.IsFocus = true;
			mudfSingerListChorusMenu.IsFocus = true;
			mudfSongNoInputMenu.IsFocus = true;
			mudfFileBrowserMenu.IsFocus = true;
		}
		
		if ( mbDrawBackgroung==true )
			LeaveNotPlayingFunctionMenu(false);
		else
			LeaveSimplePlayControlMenu(false);

		EnterSingerMenu(false);

		mbMenuOn = true;
		mudfKaraokeMainMenu.Xindex = 1;
		mudfKaraokeMainMenu.Yindex = 0;
		mudfKaraokeMainMenu.CousorIndex = 1;
	}
	
	public void LoveSongMenu()
	{
		if ( mbfIsActive == false )
		{
			LOGCAT.ERR("KaraokeMenu", "LoveSongMenu", "UI Menu Not Ready!!");
			return ;
		}

		if ( mudfCurrentMenu.MenuID == 11 || 
				mudfCurrentMenu.MenuID == 12 )
		{
			mudfSimplifyPlayListMenu.IsFocus = false;
			mbDrawSamplifyPlayList = true;

			mudfKaraokeMainMenu.IsFocus = true;
			mudfSongNameLengthMenu.IsFocus = true;
			mudfSingerMenu.IsFocus = true;
			mudfMyFavorityMenu.IsFocus = true;
			mudfPhoneticSymbolsMenu.IsFocus = true;
			mudfSongListMenu.IsFocus = true;
			mudfSingerListPersonalMenu.IsFocus = true;
			mudfSingerListChorusMenu.IsFocus = true;
			mudfSongNoInputMenu.IsFocus = true;
			mudfFileBrowserMenu.IsFocus = true;
		}
		
		if ( mbDrawBackgroung==true )
			LeaveNotPlayingFunctionMenu(false);
		else
			LeaveSimplePlayControlMenu(false);
		
		if ( QueryLoveSong(1)==true )
			mListMenuPageDirection = 1;
		
		mudfKaraokeMainMenu.Xindex = 1;
		mudfKaraokeMainMenu.Yindex = 1;
		mudfKaraokeMainMenu.CousorIndex = 3;
	}
	
	public void OrderHistorMenu()
	{
		if ( mbfIsActive == false )
		{
			LOGCAT.ERR("KaraokeMenu", "OrderHistorMenu() UI Menu Not Ready!!");
			return ;
		}

		if ( NetworkUtils.getConnectionType(mContext) == -1)
		{
			ErrorMessage( mContext.getString (R.string.BANDOTT_NETWORK_OFFLINE), 5000);
			return ;
		}
		
		if ( mudfCurrentMenu.MenuID == 11 || 
				mudfCurrentMenu.MenuID == 12 )
		{
			mudfSimplifyPlayListMenu.IsFocus = false;
			mbDrawSamplifyPlayList = true;

			mudfKaraokeMainMenu.IsFocus = true;
			mudfSongNameLengthMenu.IsFocus = true;
			mudfSingerMenu.IsFocus = true;
			mudfMyFavorityMenu.IsFocus = true;
			mudfPhoneticSymbolsMenu.IsFocus = true;
			mudfSongListMenu.IsFocus = true;
			mudfSingerListPersonalMenu.IsFocus = true;
			mudfSingerListChorusMenu.IsFocus = true;
			mudfSongNoInputMenu.IsFocus = true;
			mudfFileBrowserMenu.IsFocus = true;
		}
		
		if ( mbDrawBackgroung==true )
			LeaveNotPlayingFunctionMenu(false);
		else
			LeaveSimplePlayControlMenu(false);
		
		if ( QueryOrderHistory(1)==true )
			mListMenuPageDirection = 1;
		
		mudfKaraokeMainMenu.Xindex = 1;
		mudfKaraokeMainMenu.Yindex = 4;
		mudfKaraokeMainMenu.CousorIndex = 9;
	}
	
	private volatile boolean mbLoadingRemind = false;
	private volatile boolean mbLoadingRemindBgPNG = false;
	private volatile boolean mbReflashSurfaceView = false;
	private String mLoadingRemindString;
	public void DisplayLoadingRemind(String RemindString, boolean DisplayBgPNG)
	{
		if ( RemindString != null )
		{
			mbLoadingRemind = true;
			mbLoadingRemindBgPNG = DisplayBgPNG;
			mLoadingRemindString = RemindString;
		} else {
			mbLoadingRemind = false;
			mbLoadingRemindBgPNG = false;
			mLoadingRemindString = "";
		}
		
		mbReflashSurfaceView = true;
    }

	private boolean LoadUserManageData()
	{
		/* Absolute path for the user manage file in the External directory---------- */
		final String UserPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
	                    + mContext.getString (R.string.download_sd_path);
	    final String ReadFileName = UserPath+ "/" + mContext.getString (R.string.user_manage_data_filename);
	    
	    File file =  new File(ReadFileName);
	    if ( file.exists() == false )
	    	return false;
	    
	    
	    byte[] UserData = new byte[512];
	    try 
	    {
	    	FileInputStream fis = new FileInputStream(file) ;
	    	int ReadByteCount = fis.read(UserData, 0, UserData.length);
	    	fis.close();
	    	if ( ReadByteCount != UserData.length )
	    		return false;
	    } catch (IOException ex) {
			ex.printStackTrace();
			Log.e("PELROTIX", "LoadUserManageData() IOException. " + ReadFileName );
			return false;
		}
	    
		if ( (UserData[0]!=0x4B) || (UserData[1]!=0x55) || (UserData[2]!=0x4D) || (UserData[3]!=0x44) ) 
			return false; 
		if ( UserData[4]!=0x01 ) 
			return false;
		
		if ( UserData[5]==0x4F ) 
			mPowerOnLockSongFlag = false;
		else 
			mPowerOnLockSongFlag = true;
		

		char PassWord[] = new char[4];
		for ( int x=0; x<4; x++ )
		{                
			char value = (char)UserData[x+6];
			if ( (value<0x30) || (value>0x39) ) 
				return false;
			PassWord[x] = value;
		}		
		mUserPassword = String.valueOf(PassWord);
		
		return true;
	}
}
