/*
 * Drives a set of karaoke setup menus drawn on a SurfaceView. Each Enter method fills one
 * KaraokeMenuInfo with item and page counts, page-arrow flags and a reset cursor, then makes it
 * mudfCurrentMenu and sets mbDrawKaraokeMenu so that menu is redrawn in full. The item data comes
 * from helper objects. Background videos and user songs are listed from storage, song-data package
 * files come from the song-manager storage device, and download tasks come from KFManageClass with
 * their sizes filled in over the network. The vendor menus sit behind a four-character password
 * dialog. Every Enter method expects its KaraokeMenuInfo and helper objects to be set up already.
 */
package com.Pelrotix.Pelrotix.ui.menu;
import android.app.Dialog;
import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import com.Pelrotix.Pelrotix.LOGCAT;
import com.Pelrotix.Pelrotix.R;
import com.Pelrotix.Pelrotix.database.SongQueryAndSetting;
import com.Pelrotix.Pelrotix.player.DownloadFileInfo;
import com.Pelrotix.Pelrotix.player.DownloadTaskClass;
import com.Pelrotix.Pelrotix.player.KFManageClass;
import com.Pelrotix.Pelrotix.player.NetworkClass;
import com.Pelrotix.Pelrotix.player.UserBackgroundVideoClass;
import com.Pelrotix.Pelrotix.storage.PelrotixStorageDevice;
import com.Pelrotix.Pelrotix.storage.StorageDevInfo;
import com.Pelrotix.Pelrotix.ui.db.AsyncTaskSongQueryOfMember;
import java.util.List;

/**
 * Holds one KaraokeMenuInfo per menu, plus mudfCurrentMenu pointing at the active one. The
 * volatile flags are state shared between these menu methods and any other thread, because the
 * class is also a Runnable and a surface callback.
 */
public class KaraokeMenu extends SurfaceView implements SurfaceHolder.Callback, Runnable{
	private Context mContext;
	/**
	 * Set to true only when the background video browser is entered; volatile so another thread
	 * reading it sees the change.
	 */
	private volatile boolean mbMenuOn;

	public UserSongClass mUserSong=null;
	private NetworkClass mNetworkFunction=null;
	private KFManageClass mKFManage=null;
	private UserBackgroundVideoClass mUserBackgroundVideo=null; 
	private StorageDevInfo mStorageDeviceHD1=null;
	/**
	 * Package files offered for install; replaced on every call to
	 * EnterSongDataManagePackageFileDownloadMenu1.
	 */
	private DownloadFileInfo[] mAllCanInstallSongDataManagePackageFile=null;
	/**
	 * Versions already installed. The package list menu compares package versions against these
	 * and skips the marking step when this is null.
	 */
	private String[] mInstallSongDataManageVersion=null;
	private DownloadTaskClass[] mDownloadSongDataManagePackageFileTasks=null;
	/**
	 * Built at most once. The download menu builds it only while it is null and a NetworkClass
	 * exists, so later entries reuse the same tasks and the sizes already fetched.
	 */
	private List<DownloadTaskClass> mAllDownloadSongDataManagePackageFileTasks=null;

	/**
	 * Either this or mSuperPassword opens the vendor menu. It must be non-null before OK is
	 * pressed, because compareTo is called on it.
	 */
	private String mVenderOnlineSongManagePassword;
	private String mSuperPassword="";
	/**
	 * Shown as a lock label on item 2 of the vendor song menu.
	 */
	private boolean mPowerOnLockSongFlag=true;
	/**
	 * Passed to ListUserSong and shown as a lock label on item 1 of the vendor song menu.
	 */
	private boolean mUserLockSongFlag=true;
	
	private KaraokeMenuInfo mudfUserBgVideoBrowserMenu;
	private KaraokeMenuInfo mudfUserBgVideoManageMenu;
	private KaraokeMenuInfo mudfUserSongManageMenu;	
	private KaraokeMenuInfo mudfSongDataManagePackageFileListMenu;
	private KaraokeMenuInfo mudfSongDataManagePackageFileDownloadMenu;
	private KaraokeMenuInfo mudfVenderSongManageMenu;//vender
	/**
	 * The menu entered most recently; each Enter method points it at its own KaraokeMenuInfo and
	 * then asks for a redraw.
	 */
	private KaraokeMenuInfo mudfCurrentMenu;
	
	private Dialog mVenderInputPasswordDiglog=null;
	private EditText mEditTextOfVenderInputDialog=null;
	private AsyncTaskSongQueryOfMember mAsyncTaskSongQueryOfMember=null;
	private SongQueryAndSetting mSongQueryAndSetting=null;

	/**
	 * While true a song query is still running, and EnterVenderSongManageMenu refuses to open.
	 */
	private volatile boolean mQueryBusyIconFlag;

	/**
	 * Set by the Enter methods to ask for mudfCurrentMenu to be drawn; volatile so another thread
	 * sees the request.
	 */
	private volatile boolean mbDrawKaraokeMenu;

	/**
	 * Package files found on the song-manager storage device, with IsInstalled marked from
	 * mInstallSongDataManageVersion.
	 */
	List<KFManageClass.SongDataManagePackageFileInfo> mSongDataManagePackageFileList=null;

	/**
	 * Builds and shows the vendor password dialog. Only its OK and Cancel buttons close it, and
	 * both drop mEditTextOfVenderInputDialog, so a new dialog is built on every call.
	 */
	private void EnterVenderInputPasswordDiglog(){
		mVenderInputPasswordDiglog = new Dialog(mContext,R.style.VenderPasswordInputDialog);
		mVenderInputPasswordDiglog.setContentView(R.layout.vender_password_input_dialog);
		// Not cancelable, so the back key cannot close the dialog and leave the field reference
		// behind.
		mVenderInputPasswordDiglog.setCancelable(false);
  
		TextView title=(TextView)mVenderInputPasswordDiglog.findViewById(R.id.textVenderPasswordInputDialogTitle);
  
		mEditTextOfVenderInputDialog=(EditText)mVenderInputPasswordDiglog.findViewById(R.id.editVenderPasswordInputDialogPassword);
		mEditTextOfVenderInputDialog.setOnFocusChangeListener(new View.OnFocusChangeListener(){
   @Override	
   public void onFocusChange(View view,boolean hasFocus){
    // Clears the old error text when the field gains focus, so a retry starts without a stale
    // message.
    if (hasFocus){
	 TextView message=(TextView)mVenderInputPasswordDiglog.findViewById(R.id.textVenderPasswordInputDialogMessage);
	 message.setText("");
    }
   }
		});
  
		Button  buttonVenderPasswordInputDialogOK=(Button)mVenderInputPasswordDiglog.findViewById(R.id.buttonVenderPasswordInputDialogOK);
		buttonVenderPasswordInputDialogOK.setOnClickListener(new View.OnClickListener(){
   @Override
			public void onClick(View v){
    TextView message=(TextView)mVenderInputPasswordDiglog.findViewById(R.id.textVenderPasswordInputDialogMessage);
    // The input must be exactly four characters before any comparison is made. Any other length
    // shows the invalid message and the dialog stays open.
    if (mEditTextOfVenderInputDialog.getText().length()==4){
     // A match with either password opens the next menu before the dialog is dismissed. A mismatch
     // shows the wrong-password message and keeps the dialog open.
     if ((mVenderOnlineSongManagePassword.compareTo(mEditTextOfVenderInputDialog.getText().toString())==0) ||
      (mSuperPassword.compareTo(mEditTextOfVenderInputDialog.getText().toString())==0)){
     	    	EnterVenderServerUrlMenu();
      mEditTextOfVenderInputDialog=null;
      mVenderInputPasswordDiglog.dismiss();
     } else {
      message.setText("密碼錯誤");
     }
	   } else {
	    message.setText("無效密碼");
	   }
			}
		});
  
		Button  buttonVenderPasswordInputDialogCancel=(Button)mVenderInputPasswordDiglog.findViewById(R.id.buttonVenderPasswordInputDialogCancel);
		buttonVenderPasswordInputDialogCancel.setOnClickListener(new View.OnClickListener(){
   @Override
   public void onClick(View v){
    mEditTextOfVenderInputDialog=null;
    mVenderInputPasswordDiglog.dismiss();
   }
		});

		mVenderInputPasswordDiglog.show();
	 }

	/**
	 * Lists background videos from the HD1 storage path, or with a null path when no such device
	 * is known, and pages them five to a screen.
	 */
	private void EnterUserBgVideoManageMenu(){
		if (mStorageDeviceHD1!=null){    
			mudfUserBgVideoManageMenu.TotalItems=mUserBackgroundVideo.ListUserBgVideo(mStorageDeviceHD1.GetPath());
		} else {
			mudfUserBgVideoManageMenu.TotalItems=mUserBackgroundVideo.ListUserBgVideo(null);
		}
		if (mudfUserBgVideoManageMenu.TotalItems>0){
			// This is ceiling division. For example, 12 videos give 12/5 = 2 pages, plus 1 for the
			// remainder of 2, so 3 pages. PageDownFlag starts true because page 1 is shown first.
			mudfUserBgVideoManageMenu.TotalPages=(mudfUserBgVideoManageMenu.TotalItems/5);//pagesize=5
			if((mudfUserBgVideoManageMenu.TotalItems%5)!=0){
				mudfUserBgVideoManageMenu.TotalPages+=1;
			}
			if (mudfUserBgVideoManageMenu.TotalPages>1){
				mudfUserBgVideoManageMenu.PageUpFlag=false;
				mudfUserBgVideoManageMenu.PageDownFlag=true;
			} else {
				mudfUserBgVideoManageMenu.PageUpFlag=false;
				mudfUserBgVideoManageMenu.PageDownFlag=false;}
			// Page 1 is shown only when there is at least one item; in the empty branch the page
			// fields are zeroed here instead.
			UserBgVideoMenuGotoPage(1,mudfUserBgVideoManageMenu);
			} else {
	  // With no items every page field is zeroed, so the menu draws empty with no page arrows.
	  mudfUserBgVideoManageMenu.Yboundary=0;
	  mudfUserBgVideoManageMenu.CurrentPage=0;
	  mudfUserBgVideoManageMenu.TotalPages=0;
	  mudfUserBgVideoManageMenu.PageUpFlag=false;
	  mudfUserBgVideoManageMenu.PageDownFlag=false;
	  mudfUserBgVideoManageMenu.ItemsOnMenu=0;
			}
		// The cursor is reset on every entry, so returning to the menu always starts at the first
		// item.
		mudfUserBgVideoManageMenu.Xindex=0;
		mudfUserBgVideoManageMenu.Yindex=0;
		mudfUserBgVideoManageMenu.CousorIndex=0;
		mudfUserBgVideoManageMenu.FullDrawFlag=true;
		mudfCurrentMenu=mudfUserBgVideoManageMenu;
		mbDrawKaraokeMenu = true;
		}

	/**
	 * Uses the same listing and paging as the manage menu, but on its own KaraokeMenuInfo. It also
	 * sets mbMenuOn, and it is the only public Enter method here.
	 */
	public void EnterUserBgVideoBrowserMenu(){
		if (mStorageDeviceHD1!=null){    
			mudfUserBgVideoBrowserMenu.TotalItems=mUserBackgroundVideo.ListUserBgVideo(mStorageDeviceHD1.GetPath());
		} else {
			mudfUserBgVideoBrowserMenu.TotalItems=mUserBackgroundVideo.ListUserBgVideo(null);
		}
		if (mudfUserBgVideoBrowserMenu.TotalItems>0){
			mudfUserBgVideoBrowserMenu.TotalPages=(mudfUserBgVideoBrowserMenu.TotalItems/5);//pagesize=5
			if((mudfUserBgVideoBrowserMenu.TotalItems%5)!=0){
				mudfUserBgVideoBrowserMenu.TotalPages+=1;
			}
			if (mudfUserBgVideoBrowserMenu.TotalPages>1){
				mudfUserBgVideoBrowserMenu.PageUpFlag=false;
				mudfUserBgVideoBrowserMenu.PageDownFlag=true;
			} else {
				mudfUserBgVideoBrowserMenu.PageUpFlag=false;
				mudfUserBgVideoBrowserMenu.PageDownFlag=false;
			}
			UserBgVideoMenuGotoPage(1,mudfUserBgVideoBrowserMenu);
		} else {
			mudfUserBgVideoBrowserMenu.Yboundary=0;
			mudfUserBgVideoBrowserMenu.CurrentPage=0;
			mudfUserBgVideoBrowserMenu.TotalPages=0;
			mudfUserBgVideoBrowserMenu.PageUpFlag=false;
			mudfUserBgVideoBrowserMenu.PageDownFlag=false;
			mudfUserBgVideoBrowserMenu.ItemsOnMenu=0;
		}
		mudfUserBgVideoBrowserMenu.Xindex=0;
		mudfUserBgVideoBrowserMenu.Yindex=0;
		mudfUserBgVideoBrowserMenu.CousorIndex=0;
		mudfUserBgVideoBrowserMenu.FullDrawFlag=true;
		mudfCurrentMenu=mudfUserBgVideoBrowserMenu;
		mbDrawKaraokeMenu = true;
		mbMenuOn=true;

		}

private void EnterUserSongManageMenu(){
	 // Passes mUserLockSongFlag to ListUserSong, then pages the songs five to a screen, as the
	 // video menus do.
	 mudfUserSongManageMenu.TotalItems=mUserSong.ListUserSong(mUserLockSongFlag);
  if (mudfUserSongManageMenu.TotalItems>0){
   mudfUserSongManageMenu.TotalPages=(mudfUserSongManageMenu.TotalItems/5);//pagesize=5
   if((mudfUserSongManageMenu.TotalItems%5)!=0){
    mudfUserSongManageMenu.TotalPages+=1;
   }
   if (mudfUserSongManageMenu.TotalPages>1){
    mudfUserSongManageMenu.PageUpFlag=false;
    mudfUserSongManageMenu.PageDownFlag=true;
   } else {
    mudfUserSongManageMenu.PageUpFlag=false;
    mudfUserSongManageMenu.PageDownFlag=false;
   }
      // Page 1 is shown through UserSongMenuGotoPage only when the list is not empty.
      UserSongMenuGotoPage(1,mudfUserSongManageMenu);
  } else {
   mudfUserSongManageMenu.Yboundary = 0;
   mudfUserSongManageMenu.CurrentPage = 0;
   mudfUserSongManageMenu.TotalPages = 0;
   mudfUserSongManageMenu.PageUpFlag = false;
   mudfUserSongManageMenu.PageDownFlag = false;
   mudfUserSongManageMenu.ItemsOnMenu = 0;
  }

  mudfUserSongManageMenu.Xindex = 0;
  mudfUserSongManageMenu.Yindex = 0;
  mudfUserSongManageMenu.CousorIndex = 0;
  mudfUserSongManageMenu.FullDrawFlag = true;
  mudfCurrentMenu = mudfUserSongManageMenu;
  mbDrawKaraokeMenu = true;
 }

	/**
	 * Keeps the given package file array and builds the download task list the first time a
	 * network helper exists. It then pages the tasks four to a screen, working out the page-1
	 * fields inline.
	 */
	private void EnterSongDataManagePackageFileDownloadMenu1(DownloadFileInfo[] songDataManagePackageFilesource){
		mAllCanInstallSongDataManagePackageFile=songDataManagePackageFilesource;
		if ((mAllDownloadSongDataManagePackageFileTasks==null)&&(mNetworkFunction!=null)){
   mAllDownloadSongDataManagePackageFileTasks=mKFManage.GetSongDataManagePackageFileDownloadTaskList(mAllCanInstallSongDataManagePackageFile,mDownloadSongDataManagePackageFileTasks);
   if (mAllDownloadSongDataManagePackageFileTasks!=null){
    // fetch the missing file sizes from the server
    for (int i=0;i<mAllDownloadSongDataManagePackageFileTasks.size();i++){
     // A size of zero or less is treated as unknown and replaced by the size the server reports
     // for the source URL. This happens on the calling thread, and only while the list is being
     // built.
     if (mAllDownloadSongDataManagePackageFileTasks.get(i).GetDownloadFileInfo().GetSize()<=0){
      long size=mNetworkFunction.GetFileSizeFromServer(mAllDownloadSongDataManagePackageFileTasks.get(i).GetDownloadFileInfo().GetSourceURL());
      mAllDownloadSongDataManagePackageFileTasks.get(i).GetDownloadFileInfo().SetSize(size);
      }
     }
    }
   }

  // A null list, which comes from having no network helper or no tasks, is shown as an empty menu.
  if (mAllDownloadSongDataManagePackageFileTasks==null){
  	mudfSongDataManagePackageFileDownloadMenu.TotalItems=0;
  } else {
  	mudfSongDataManagePackageFileDownloadMenu.TotalItems=mAllDownloadSongDataManagePackageFileTasks.size();
  }
  // For example, 10 tasks give 10/4 = 2 pages, plus 1 for the remainder of 2, so 3 pages. Page 1
  // starts at ItemID 0, and 10 - 0 is capped to 4 items, so Yboundary is 3.
  mudfSongDataManagePackageFileDownloadMenu.TotalPages=(mudfSongDataManagePackageFileDownloadMenu.TotalItems/4);//pagesize=4
  if((mudfSongDataManagePackageFileDownloadMenu.TotalItems%4)!=0){
  	mudfSongDataManagePackageFileDownloadMenu.TotalPages+=1;
  }
  mudfSongDataManagePackageFileDownloadMenu.CurrentPage=1;
  int ItemID=(mudfSongDataManagePackageFileDownloadMenu.CurrentPage-1)*4;
  // With no tasks this gives ItemsOnMenu 0, TotalPages 0 and Yboundary -1, while CurrentPage is
  // still 1.
  mudfSongDataManagePackageFileDownloadMenu.ItemsOnMenu=mudfSongDataManagePackageFileDownloadMenu.TotalItems-ItemID;
  if (mudfSongDataManagePackageFileDownloadMenu.ItemsOnMenu>4){
  	mudfSongDataManagePackageFileDownloadMenu.ItemsOnMenu=4;
  }
  mudfSongDataManagePackageFileDownloadMenu.Yboundary=mudfSongDataManagePackageFileDownloadMenu.ItemsOnMenu-1;//[0..Yboundary]
  if (mudfSongDataManagePackageFileDownloadMenu.TotalPages>1){
  	mudfSongDataManagePackageFileDownloadMenu.PageUpFlag=false;
  	mudfSongDataManagePackageFileDownloadMenu.PageDownFlag=true;
  } else {
  	mudfSongDataManagePackageFileDownloadMenu.PageUpFlag=false;
  	mudfSongDataManagePackageFileDownloadMenu.PageDownFlag=false;
  }
  mudfSongDataManagePackageFileDownloadMenu.Yindex=0;//cursor[0..ItemsOnMenu]
  mudfSongDataManagePackageFileDownloadMenu.CousorIndex=0;
  mudfSongDataManagePackageFileDownloadMenu.FullDrawFlag=true;
  mudfCurrentMenu=mudfSongDataManagePackageFileDownloadMenu;
  mbDrawKaraokeMenu = true;
		}
	/**
	 * Opens the vendor song-management menu unless a song query is still running. In that case a
	 * message shows for 2000 ms and the current menu stays as it was.
	 */
	private void EnterVenderSongManageMenu(){
		if(mQueryBusyIconFlag){
			DisplayMessage("系統忙碌中，請稍候再進入「歌曲管理」選單",2000L);//"System is busy, please wait before entering the song management menu"
			LOGCAT.DBG(true,"KaraokeMenu","SongQueryAsyncTask busy!");
		} else{
			// Items 1 and 2 show the user lock and power-on lock states as locked or unlocked
			// labels, taken from the two flags.
			if (mUserLockSongFlag) {
				mudfVenderSongManageMenu.ItemContent[1].SetupContent = "上鎖";
			} else {
				mudfVenderSongManageMenu.ItemContent[1].SetupContent = "解鎖";
			}
			if (mPowerOnLockSongFlag) {
				mudfVenderSongManageMenu.ItemContent[2].SetupContent = "上鎖";
			} else {
				mudfVenderSongManageMenu.ItemContent[2].SetupContent = "解鎖";
			}

			// The count in the status line is blank on entry; the total-amount query is started
			// only after this menu is made current.
			mudfVenderSongManageMenu.StatusString = "歌曲數:       首";

			mudfVenderSongManageMenu.Yindex = 0;
			mudfVenderSongManageMenu.CousorIndex = 0;
			mudfVenderSongManageMenu.FullDrawFlag = true;
			mudfCurrentMenu = mudfVenderSongManageMenu;

			// The asynchronous query is preferred. The direct SongQueryAndSetting call is used
			// only when no async task exists, and nothing is queried when both are null.
			if (mAsyncTaskSongQueryOfMember != null) {
				mAsyncTaskSongQueryOfMember.QuerySongTotalAmount();
			} else {
				if (mSongQueryAndSetting != null) {
					mSongQueryAndSetting.QuerySongTotalAmount();
				}
			}
		}
	}

		/**
		 * Looks for package files on the song-manager storage device. When there is no device or
		 * no list, it calls ImportVenderSong instead of showing a menu.
		 */
		private void EnterSongDataManagePackageFileListMenu(){
			StorageDevInfo songPackageSource=PelrotixStorageDevice.GetSongManagerStorageDevice(mContext);
			if (songPackageSource!=null){
				mSongDataManagePackageFileList=mKFManage.ListSongDataManagePackageFile(songPackageSource.GetPath());
				if (mSongDataManagePackageFileList!=null){
		 if (mInstallSongDataManageVersion!=null){
	    // mark the package files whose version is already installed
	    for (int i=0;i<mSongDataManagePackageFileList.size();i++){
	    	for (int j=0;j<mInstallSongDataManageVersion.length;j++){
				// Versions are compared without regard to case, and the inner loop stops at the
				// first match, so duplicate installed versions make no difference.
				if (mInstallSongDataManageVersion[j].compareToIgnoreCase(mSongDataManagePackageFileList.get(i).Version)==0){
					mSongDataManagePackageFileList.get(i).IsInstalled=true;
					break;
					}
				}
			}
   }
   mudfSongDataManagePackageFileListMenu.TotalItems=mSongDataManagePackageFileList.size();
   if (mudfSongDataManagePackageFileListMenu.TotalItems>0){
    // For example, 5 files give exactly 1 page with a remainder of 0, so neither page arrow is
    // shown.
    mudfSongDataManagePackageFileListMenu.TotalPages=(mudfSongDataManagePackageFileListMenu.TotalItems/5);//pagesize=5
    if((mudfSongDataManagePackageFileListMenu.TotalItems%5)!=0){
     mudfSongDataManagePackageFileListMenu.TotalPages+=1;
    }
    if (mudfSongDataManagePackageFileListMenu.TotalPages>1){
     mudfSongDataManagePackageFileListMenu.PageUpFlag=false;
     mudfSongDataManagePackageFileListMenu.PageDownFlag=true;
    } else {
     mudfSongDataManagePackageFileListMenu.PageUpFlag=false;
     mudfSongDataManagePackageFileListMenu.PageDownFlag=false;
    }
    // Page 1 is shown only when the list has at least one entry; otherwise the fields are zeroed
    // below.
    SongDataManagePackageFileListMenuGotoPage(1);
   } else {
    mudfSongDataManagePackageFileListMenu.Yboundary=0;
    mudfSongDataManagePackageFileListMenu.CurrentPage=0;
    mudfSongDataManagePackageFileListMenu.TotalPages=0;
    mudfSongDataManagePackageFileListMenu.PageUpFlag=false;
    mudfSongDataManagePackageFileListMenu.PageDownFlag=false;
    mudfSongDataManagePackageFileListMenu.ItemsOnMenu=0;
   }
   mudfSongDataManagePackageFileListMenu.Xindex=0;
   mudfSongDataManagePackageFileListMenu.Yindex=0;
   mudfSongDataManagePackageFileListMenu.CousorIndex=0;
   mudfSongDataManagePackageFileListMenu.FullDrawFlag=true;
   mudfCurrentMenu=mudfSongDataManagePackageFileListMenu;
   mbDrawKaraokeMenu = true;
		} else {
					ImportVenderSong();
				}
			}else {
				ImportVenderSong();
			}
	}

}
