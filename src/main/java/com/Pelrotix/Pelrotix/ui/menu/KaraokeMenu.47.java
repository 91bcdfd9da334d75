/*
 * Turns remote-control keys into actions on a karaoke menu drawn on a SurfaceView: digit, delete,
 * enter, insert and menu-toggle keys. Every public key handler first returns if song-data
 * management is running or the menu is not active, then branches on mbMenuOn and on the current
 * menu's MenuID. Digits build a song number in mSongNoString, which is echoed through the
 * UpdateVFDfunction callback and looked up once it is long enough. Enter and Insert pass the found
 * record, or the selected menu item, to the play list. Redraw requests are raised through volatile
 * flags, so threads other than the key handler see them.
 */
package com.Pelrotix.Pelrotix.ui.menu;
import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;

import com.Pelrotix.Pelrotix.CONFIG;
import com.Pelrotix.Pelrotix.LOGCAT;
import com.Pelrotix.Pelrotix.R;
import com.Pelrotix.Pelrotix.database.SongRecord;
import com.Pelrotix.Pelrotix.player.PlayListClass;
import com.Pelrotix.Pelrotix.storage.PelrotixStorageDevice;

public class KaraokeMenu extends SurfaceView implements SurfaceHolder.Callback, Runnable
{
    /**
     * Holds -1, 0 or 1. MenuTurnON sets it to 1 and MenuTurnOFF sets it to 0, but neither changes
     * it while it holds -1.
     */
    private volatile int		mPlayOperateRemind;	
	/**
	 * While true, every key handler and the menu toggle return at once; IsInstallSongPackageFile
	 * reports this same flag.
	 */
	private boolean				mbfIsSongDataManageFunctionRun;
	
    private int                 mListMenuPageDirection;

    UpdateVFDfunction           mVFDfunc = null;
    
    /**
     * Digits typed so far. KeyNumber stops accepting digits once it holds six.
     */
    private String              mSongNoString;
    /**
     * The record found for the typed number. Enter and Insert with the menu closed add it only
     * when it is non-null, and it is cleared whenever the number becomes too short to look up.
     */
    private SongRecord          mSongNoRecord;
    private KaraokeMenuInfo     mudfKaraokeMainMenu;
    private KaraokeMenuInfo     mudfSongNoInputMenu;
    private KaraokeMenuInfo     mudfSongNameLengthMenu;
    private KaraokeMenuInfo     mudfSingerMenu;
    private KaraokeMenuInfo     mudfMyFavorityMenu;
    private KaraokeMenuInfo     mudfPhoneticSymbolsMenu;
    private KaraokeMenuInfo     mudfSongListMenu;
    private KaraokeMenuInfo     mudfSingerListPersonalMenu;
    private KaraokeMenuInfo     mudfSingerListChorusMenu;
    private KaraokeMenuInfo     mudfPlayListMenu;
    private KaraokeMenuInfo     mudfSimplifyPlayListMenu;
    private KaraokeMenuInfo     mudfSpeechInputMenu;
    private KaraokeMenuInfo     mudfFileBrowserMenu;
    /**
     * Kept in step with mudfPhoneticSymbolsMenu.TitleString; KeyDel removes one character from
     * each together.
     */
    private String              mPhoneticSymbolsSQLiteText;
    private volatile	boolean	mbDrawKaraokeMenu;
    private volatile	boolean	mbMenuOn;
    private	boolean				mbDrawBackgroung;
    private volatile	boolean	mbDrawSamplifyPlayList;
    private	volatile	boolean	mbReflashSurfaceView;
	private volatile	boolean	mbfIsActive;
    /**
     * The menu whose MenuID decides how every key handler branches while mbMenuOn is true.
     */
    private KaraokeMenuInfo     mudfCurrentMenu;
    private PlayListClass       mPlayList = null ;
    
    private Context				mContext;
    
    private String				mSuperPassword = "";
    private String				mUserPassword = "0000";
    /**
     * Collects digits typed in menu 16 and is emptied once four or more have been entered.
     */
    private String				mPassword = "";
	private EditText			mEditTextOfVenderInputDialog = null;

    /**
     * Callback to the front-panel display and sound hardware. Every call in this class is guarded
     * by a null check on mVFDfunc.
     */
    public interface UpdateVFDfunction
    {
    	public String  GetMidiFirmwareVersion();
    	public boolean UpdateMidiFirmware(String fwfilepath);
        
        public void SetDefault(int TreType, int BasType, int AMPType, int EFFType, int MicType, boolean IsOnlyLoadCurrentType);
        public void DisplayUserInputSongNo(String songno);
        public void DisplayUserOrderSongNo(String songno);
        
        public void SetMicVolume(int VolumeLevel);
        public void SetSurroundMode(int NewMode);
		public void SetSoundMode(int NewMode);
        
        public void BuzzerSwitch(boolean ONOFF);
        
        public void UpdatePlayListSize(int size);
    }

    public void KeyDel()
    {
    	// Song-data management locks out all keys, so this check comes before the readiness check.
    	if(mbfIsSongDataManageFunctionRun == true) return;

		if(mbfIsActive == false){
	       	LOGCAT.ERR("KaraokeMenu", "KeyDel", "UI Menu Not Ready!!");
			return;
		}
		
    	if(mbMenuOn == false){
    		// With the menu closed, the number is edited in the on-screen message line rather than
    		// in a menu.
    		int len = mSongNoString.length();
    		if(len > 0){
    			mSongNoString = mSongNoString.substring(0, len-1);
    			len--;
    			if(mVFDfunc != null) mVFDfunc.DisplayUserInputSongNo(mSongNoString);
    			// Numbers shorter than five digits are not looked up. The prompt is padded with
    			// '*' to six places: for example, "123" reduced to "12" gets 6 - 2 = 4 stars.
    			if(len < 5){
	    			String inputsongno = "曲號點歌 :" + mSongNoString;
	    			len = 6 - len;
	    			while(len > 0){
	    				len--;
	    				inputsongno = inputsongno + "*";
	    			}
    				// No lookup matches a short number, so any earlier match must not stay
    				// available to Enter or Insert.
    				mSongNoRecord = null;
	    			DisplayInputSongNoMessage(inputsongno);

	    		}else{
	    			// A false return means the lookup could not run, so a busy message is shown in
	    			// the input line.
	    			if(QuerySongByNumber(mSongNoString, 1) == false){
	   				    DisplayInputSongNoMessage(mContext.getString(R.string.message_of_system_is_busy_please_wait_for_query));
	   			    }
	    		}
    		}else{
   			 DisplayMessage(mContext.getString(R.string.message_invalid_key), 3000);
    		}
    	}else{
  			int Length;
  			switch(mudfCurrentMenu.MenuID)
  			{
  			case 5:
	  			// This menu's title holds the typed phonetic text. Both strings are cut by one
	  			// character, so the SQLite text is assumed to be non-empty whenever the title is.
	  			Length = mudfPhoneticSymbolsMenu.TitleString.length();
	  			if(Length > 0){
		  			mudfPhoneticSymbolsMenu.TitleString = mudfPhoneticSymbolsMenu.TitleString.substring(0, Length-1);
		  			Length = mPhoneticSymbolsSQLiteText.length();
	    			mPhoneticSymbolsSQLiteText = mPhoneticSymbolsSQLiteText.substring(0, Length-1);
	    			
	    			mudfPhoneticSymbolsMenu.UpdateInputText = true;
	    			mbDrawKaraokeMenu = true;
	  			}else{
	  				DisplayMessage(mContext.getString(R.string.message_invalid_key), 3000);
	  			}
  				break;
  			case 10:
	  			Length = mSongNoString.length();
	  			if(Length > 0){
	  				mSongNoString = mSongNoString.substring(0, Length-1);
	  				Length--;
	  				if(mVFDfunc != null) mVFDfunc.DisplayUserInputSongNo(mSongNoString);
	  				// In the song-number menu, lookups start at three digits; shorter input
	  				// empties the result list and redraws the menu.
	  				if(Length > 2){
	  					if(QuerySongByNumber(mSongNoString, 1) == true) {
	  					    mListMenuPageDirection = 1;
	  					}
	  				}else{
	  	  			    mudfSongNoInputMenu.TotalItems = 0;
	  					EnterSongNoInputMenu();
	  				}
	  			}else{
	  				DisplayMessage(mContext.getString(R.string.message_invalid_key), 3000);
	  			}
  				break;
  			default:
  				break;
  			}
    	}
    }

    public void KeyInput()
    {
    	if(mbfIsSongDataManageFunctionRun == true) return;
    	
		if(mbfIsActive == false){
	       	LOGCAT.ERR("KaraokeMenu", "KeyInput", "UI Menu Not Ready!!");
			return;
		}

		if(mbMenuOn == false){
    		// Enter adds the record passed with true, while Insert passes false. Both then clear
    		// the number so a repeated key finds nothing to add.
    		if(mSongNoRecord != null){
    		    AddSongToPlaylistBySongRecord(mSongNoRecord, mSongNoRecord.No + " , " + mSongNoRecord.SongName + "  " + mSongNoRecord.Singer, true);
    		    mSongNoRecord = null;
    		    mSongNoString = "";
    		}else{
    		    DisplayMessage(mContext.getString(R.string.message_invalid_key), 3000);
    		}
        }else{
        	if(mudfCurrentMenu.MenuID == 10){
        		// ItemsOnMenu must be positive, so Enter is rejected while the lookup result is
        		// empty.
        		if(mudfSongNoInputMenu.ItemsOnMenu > 0) {
        			AddSongToPlaylistOfMenu(10, true);
        			mSongNoString = "";
	   			 	// After a song is added, the input menu is reset to an empty number and list,
	   			 	// ready for the next number.
	   			 	mudfSongNoInputMenu.TotalItems = 0;
	   			 	EnterSongNoInputMenu();
        		}else{
	    		    DisplayMessage(mContext.getString(R.string.message_invalid_key), 3000);
	    		    LOGCAT.ERR(true, "KaraokeMenu", "KeyInput", "Invalid key <ItemsOnMenu:" + mudfSongNoInputMenu.ItemsOnMenu + ">");
		        }
    		}else{
    		    DisplayMessage(mContext.getString(R.string.message_invalid_key), 3000);
    		    LOGCAT.ERR(true, "KaraokeMenu", "KeyInput", "Invalid key , CurrentMenuID:" + mudfCurrentMenu.MenuID);
    		}
        }
    }

    public void KeyInsert()
    {
    	if(mbfIsSongDataManageFunctionRun == true) return;
    	
    	if(mbfIsActive == false){
	       	LOGCAT.ERR("KaraokeMenu", "KeyInsert", "UI Menu Not Ready!!");
			return;
		}
		
        // Starts as rejected; each branch that handles the key clears it, and the invalid-key
        // message shows only if none did.
        boolean IllegalKey = true;

        if(mbMenuOn == false){
    		if(mSongNoRecord != null){
    		    AddSongToPlaylistBySongRecord(mSongNoRecord, mSongNoRecord.No + " , " + mSongNoRecord.SongName + "  " + mSongNoRecord.Singer, false);
    		    IllegalKey = false;
    		    mSongNoRecord = null;
    		    mSongNoString = "";
    		}
        }else{
        	switch(mudfCurrentMenu.MenuID){
        		default:
        			break;
				case 6:
		        	if(mudfSongListMenu.ItemsOnMenu > 0) {
		        		AddSongToPlaylistOfMenu(6, false);
	     			 	IllegalKey = false;
		        	}
     			 	break;
        		case 10:
	        		if(mudfSongNoInputMenu.ItemsOnMenu > 0) {
	        			AddSongToPlaylistOfMenu(10, false);
	        			IllegalKey = false;
	        			mSongNoString = "";
		   			 	mudfSongNoInputMenu.TotalItems = 0;
		   			 	EnterSongNoInputMenu();
	        		}
					break;
        		case 7:
        			if(mudfFileBrowserMenu.ItemsOnMenu > 0){
        				// The cursor indexes Record directly. Only entries whose FileType is "5"
        				// are added.
        				if(mudfFileBrowserMenu.CousorIndex > -1 && mudfFileBrowserMenu.CousorIndex < mudfFileBrowserMenu.Record.length){
            				SongRecord SongData = mudfFileBrowserMenu.Record[mudfFileBrowserMenu.CousorIndex];
            				if(SongData.FileType.compareTo("5") == 0){
            					AddSongToPlaylistBySongRecord(SongData, "自建歌曲 " + SongData.SongName, false);
		     			 	    IllegalKey = false;
	            			}
	        			}else{
	        				IllegalKey = false;
	        			}
        			}
                    break;
       			case 11:
       				// Converts the on-page cursor into a play-list position at five rows per page:
       				// page 2, cursor 3 gives (2 - 1) * 5 + 3 = 8. Record is read by the cursor
       				// alone, so it holds only the current page.
       				int ItemIndex = (mudfSimplifyPlayListMenu.CurrentPage - 1) * 5 + mudfSimplifyPlayListMenu.CousorIndex;
    				SongRecord SongData = mudfSimplifyPlayListMenu.Record[mudfSimplifyPlayListMenu.CousorIndex];
    				
    		  		// With one song or fewer there is nothing to move ahead of, so only a message
    		  		// is shown.
    		  		if(mPlayList.Size() > 1){
    		  			if(mPlayList.Insert(ItemIndex) == true){
	     			 		DisplayMessage("插播待播歌曲 : " + SongData.No + " , " + SongData.SongName, 3000);

	     			 		UpdateSamplifyPlayListMenu(0);

	        				// The refresh rebuilds the page from the start, so the row and cursor
	        				// go back to the top.
	        				mudfSimplifyPlayListMenu.Yindex = 0;
	        				mudfSimplifyPlayListMenu.CousorIndex = 0;
		  		    	}
    		  		}else{
			 			DisplayMessage("已插播待播歌曲 : " + SongData.No + " , " + SongData.SongName, 3000);
    		  		}
    		  		IllegalKey = false;
					break;
       			case 18:
       				ItemIndex = (mudfPlayListMenu.CurrentPage - 1) * 5 + mudfPlayListMenu.CousorIndex;
    				SongData = mudfPlayListMenu.Record[mudfPlayListMenu.CousorIndex];

    		  		if(mPlayList.Size() > 1){
    		  			if(mPlayList.Insert(ItemIndex) == true){
	     			 		DisplayMessage("插播待播歌曲 : " + SongData.No + " , " + SongData.SongName, 3000);
	     			 		// The full play list was changed, so the simplified list is refreshed
	     			 		// as well to keep both views the same.
	     			 		UpdateSamplifyPlayListMenu(0);
	     			 		
	        				mudfSimplifyPlayListMenu.Yindex = 0;
	        				mudfSimplifyPlayListMenu.CousorIndex = 0;
		        			
    		  				UpdatePlayListMenu(0);
		    		  		mudfPlayListMenu.Yindex = 0;
		    		  		mudfPlayListMenu.CousorIndex = 0;
		  		    	}
    		  		}else{
			 			DisplayMessage("已插播待播歌曲 : " + SongData.No + " , " + SongData.SongName, 3000);
    		  		}
    		  		IllegalKey = false;
					break;
        	}
        }
        
        if(IllegalKey) DisplayMessage(mContext.getString(R.string.message_invalid_key), 3000);
    }
    
    public void KeyNumber(String KeyNumberValue)
    {
    	if(mbfIsSongDataManageFunctionRun == true) return;
    	
    	if(mbfIsActive == false){
	       	LOGCAT.ERR("KaraokeMenu", "KeyNumber", "UI Menu Not Ready!!");
			return;
		}
		
        if(IsSetupMenu()){
    		// Digits in setup menus are accepted only when the storage device is present.
    		if(PelrotixStorageDevice.IsPelrotixHdExist(mContext, false) == false ){
    			DisplayMessage(mContext.getString(R.string.message_invalid_key), 5000);
    			return;
    		}else{
    			if(mudfCurrentMenu.MenuID == 16){
    				// Collect digits until four are entered, then check them against the passwords
    		    	if(mEditTextOfVenderInputDialog == null){
    		    		mPassword = mPassword + KeyNumberValue;
    		    		int len = mPassword.length();
    		    		if(len >= 4){
    		    			// Requires exactly four digits matching either stored password; in
    		    			// both outcomes the buffer is emptied for the next try.
    		    			if(len == 4 && (mPassword.compareTo(mSuperPassword) == 0 || mPassword.compareTo(mUserPassword) == 0)){
    		    				mPassword = "";
    		    				EnterVenderSongManageMenu();
    		    			}else{
    		    				mPassword = "";
    		    				DisplayMessage("[設置選單] 無效按鍵", 2000);
    		    			}
    		    		}else{
    		    			DisplayMessage(mContext.getString(R.string.message_invalid_key), 2000);
    		    		}
    		    	}
    		    	return;
    			}
    		}
			DisplayMessage(mContext.getString(R.string.message_invalid_key), 5000);
    		return;
    	}

	    // The first digit with the menu closed opens the song-number menu, starting a new number;
	    // leaving it returns to menu 1.
	    if(mbMenuOn == false){
	    	mudfSongNoInputMenu.TotalItems = 0;
	    	mSongNoString = KeyNumberValue;
	    	if(mVFDfunc != null) mVFDfunc.DisplayUserInputSongNo(KeyNumberValue);
	        
	        mudfSongNoInputMenu.ReturnMenuID = 1;
	        EnterSongNoInputMenu();

	        mbMenuOn = true;
	        LOGCAT.DBG(true, "KaraokeMenu", "KeyNumber", "Turn on 'SongNoInputMenu'.");
	        
	    }else{
	        // Caps the number at six digits; any further digit is rejected.
	        if(mSongNoString.length() < 6){
	        	if(mbMenuOn){
		            
		            switch(mudfCurrentMenu.MenuID){
		            case 10:
		            	mSongNoString = mSongNoString + KeyNumberValue;
		            	if(mVFDfunc != null) mVFDfunc.DisplayUserInputSongNo(mSongNoString);
		                // Looks up from three digits on. On success the page direction is set to
		                // 1; on failure the busy message is shown.
		                if(mSongNoString.length() > 2){
		                	if(QuerySongByNumber(mSongNoString, 1) == true){
		                		mListMenuPageDirection = 1;
		                	}else{
			    				DisplayMessage(mContext.getString(R.string.message_of_system_is_busy_please_wait_for_query), 3000);
		                	}
		                }else{
		                	mudfSongNoInputMenu.TotalItems = 0;
		    		        EnterSongNoInputMenu();
		                }
		            	break;
		            case 13:
		            case 12:
		            	DisplayMessage(mContext.getString(R.string.message_invalid_key), 3000);
		            	break;
		            default:
		            	// In other menus, a digit starts a new number and opens the song-number
		            	// menu, which returns to the menu the user came from.
		            	mudfSongNoInputMenu.TotalItems = 0;
			    		mSongNoString = KeyNumberValue;
				    	if(mVFDfunc != null) mVFDfunc.DisplayUserInputSongNo(KeyNumberValue);
				        
				    	// Leaving menu 11 takes focus away from the simplified play list and
				    	// resets the main menu's cursor. The return target is then menu 1 rather
				    	// than 11.
				    	if(mudfCurrentMenu.MenuID == 11){
							mudfSimplifyPlayListMenu.IsFocus = false;
				    		mbDrawSamplifyPlayList = true;

						    mudfKaraokeMainMenu.Xindex = 0;
						    mudfKaraokeMainMenu.Yindex = 0;
						    mudfKaraokeMainMenu.CousorIndex = 0;
						    mudfKaraokeMainMenu.IsFocus = true;
						    mudfKaraokeMainMenu.FullDrawFlag = true;
				    		
				    		mudfSongNoInputMenu.ReturnMenuID = 1;
				    	}else{
				    	    mudfSongNoInputMenu.ReturnMenuID = mudfCurrentMenu.MenuID;
				    	}
				    	EnterSongNoInputMenu();
		            	break;
		            }
		        }else{
		        	mSongNoString = mSongNoString + KeyNumberValue;
		        	if(mVFDfunc != null) mVFDfunc.DisplayUserInputSongNo(mSongNoString);
		        	int len = mSongNoString.length();
	    			if(len < 5){
		    			String inputsongno = "曲號點歌: " + mSongNoString;
		    			len = 6 - len;
		    			while(len > 0){
		    				len--;
		    				inputsongno = inputsongno + "*";
		    			}
	    				mSongNoRecord = null;
		    			DisplayInputSongNoMessage(inputsongno);
		    		}else{
		    			if(QuerySongByNumber(mSongNoString, 1) == false){
		    				DisplayInputSongNoMessage(mContext.getString(R.string.message_of_system_is_busy_please_wait_for_query));
		   			    }
		    		}
		        }
	        }else{
	            DisplayMessage("無效按鍵 ", 3000);
	        }
	    }
    }
    
    private void SetMenuDefaultFocus()
    {
		// Only the simplified play list loses focus and is flagged for redraw; every other menu
		// gets focus back.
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
    
    public void WhenSongPlayingDisplaySoftwareRemoteControlMenu()
    {
    	// Acts only on the HD889 configuration, where the key is rejected with a message; on other
    	// configurations it does nothing.
    	if(CONFIG.isHD889()){
    		LOGCAT.DBG(true, "KaraokeMenu", "WhenSongPlayingDisplaySoftwareRemoteControlMenu", "In HD889, function is invalid.");
			DisplayMessage(mContext.getString(R.string.message_invalid_key), 3000);
    	}
    }
    
    private void MenuTurnON()
    {
		// Menus 11 and 12 change focus, so focus is reset before the main menu opens.
		if(mudfCurrentMenu.MenuID == 11
		   || mudfCurrentMenu.MenuID == 12){
			SetMenuDefaultFocus();
		}
		
	    // A partly typed number is discarded when the menu opens, so the old input message is
	    // cleared.
	    if(mSongNoString.length() > 0){
	        mSongNoString = "";
			mSongNoRecord = null;
	        ClearMessage();
	    }
	    if(mPlayOperateRemind != -1)
	    	mPlayOperateRemind = 1;
	    
        mudfKaraokeMainMenu.IsFocus = true;
        EnterKaraokeMainMenu(false);
        // Unlike KaraokeMainMenuTurnON, this also flags the menu for redraw.
        mbDrawKaraokeMenu = true;
        mbMenuOn = true;
    }
    
    private void MenuTurnOFF()
    {
		mbMenuOn = false;
		mSongNoString = "";
		mSongNoRecord = null;
	    if(mPlayOperateRemind != -1)
	    	mPlayOperateRemind = 0;
	    
	    // Closes speech input only when recognition has finished and it holds focus.
	    if(IsSpeechRecognizeEnd() && mudfSpeechInputMenu.IsFocus){
	    	SpeechInputMenuTurnOFF();
	    }
    }

    public void MenuToggle()
    {
    	if(mbfIsSongDataManageFunctionRun == true) return;
    	
    	if(mbfIsActive == false){
	       	LOGCAT.ERR("KaraokeMenu", "UI Menu Not Ready!!");
			return;
		}
    	
    	if(mudfCurrentMenu == null){
    		LOGCAT.ERR("KaraokeMenu", "mudfCurrentMenu == null");
    		return;
    	}

		// Closing a finished speech input takes priority and uses up the key.
		if(IsSpeechRecognizeEnd() && mudfSpeechInputMenu.IsFocus){
	    	SpeechInputMenuTurnOFF();
	    	return;
		}
    	
    	// In this mode the key moves between setup and main menu: menu 16 saves the setup data and
    	// goes to the main menu, any other menu opens setup.
    	if(mbDrawBackgroung){
    		switch(mudfCurrentMenu.MenuID){
    		case 16:
    			SaveSetupData();
    			EnterKaraokeMainMenu(false);
    			break;
    		case 20:
    			EnterSetupMenu();
    			break;
        	default:
        		EnterSetupMenu();
        		break;
    		}
    	}else{
		    if(mbMenuOn == false){
              MenuTurnON();
		    }else{
		    	// Menu 20 goes back to the main menu instead of closing.
		    	if(mudfCurrentMenu.MenuID != 20){
		    	    MenuOnOff(false);
		    	}else{
		    		EnterKaraokeMainMenu(false);
		    	}
			}
    	}
    }

    public void MenuOnOff(boolean on)
    {
    	if(mbfIsSongDataManageFunctionRun == true) return;
    	if(mbfIsActive == false){
	       	LOGCAT.ERR("KaraokeMenu", "MenuOnOff", "UI Menu Not Ready!!");
			return;
		}
        if(on == true){
        	MenuTurnON();
        }else{
        	MenuTurnOFF();
        }
        // Set after both turning on and turning off, so the surface is refreshed either way.
        mbReflashSurfaceView = true;
    }
    
    public boolean IsMenuON()
    {
        return mbMenuOn;
    }
    
    /**
     * Does the same as MenuTurnON but does not set mbDrawKaraokeMenu.
     */
    public void KaraokeMainMenuTurnON()
    {
		if(mudfCurrentMenu.MenuID == 11
		   || mudfCurrentMenu.MenuID == 12){
			SetMenuDefaultFocus();
		}
		
	    if(mSongNoString.length() > 0){
	        mSongNoString = "";
			mSongNoRecord = null;
	        ClearMessage();
	    }
	    if(mPlayOperateRemind != -1)
	    	mPlayOperateRemind = 1;
	    
        mudfKaraokeMainMenu.IsFocus = true;
        EnterKaraokeMainMenu(false);
        mbMenuOn = true;
    }
    
    public boolean IsUserBgVideoMenuON()
    {
    	// Reports the same flag as IsMenuON.
    	return mbMenuOn;
    }

    public boolean IsSetupMenu()
    {
        // A closed menu, or no current menu, never counts as a setup menu, whatever its last
        // MenuID was.
        if(mbMenuOn == false) return false;
        
        boolean isSetupMenu = false;

    	KaraokeMenuInfo info = mudfCurrentMenu; 
    	if(info == null) return isSetupMenu;
    	
    	// Only the listed menu IDs count as setup menus; in them KeyNumber handles digits
    	// differently.
    	switch(info.MenuID){
    	case 16:
    	case 17:
    	case 22:
    	case 23:
    	case 25:
    	case 26:
    	case 28:
    	case 29:
    	case 30:
    	case 31:
    		isSetupMenu = true;
    		break;
    	default:
    		break;
    	}

        return isSetupMenu;
    }
    
	public boolean IsInstallSongPackageFile()
	{
		return mbfIsSongDataManageFunctionRun;
	}

}
