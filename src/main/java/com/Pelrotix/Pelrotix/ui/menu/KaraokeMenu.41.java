/*
 * A remote-control driven karaoke menu drawn on a SurfaceView: key handlers move a cursor through
 * grid-shaped menus, change setup values, or switch to other menus, all by editing the shared
 * KaraokeMenuInfo records. Handlers never draw themselves; they set mbDrawKaraokeMenu,
 * FullDrawFlag or mbReflashSurfaceView to ask for a repaint. The volatile flags keep those
 * requests and the activity state visible across threads. Hardware and playback side effects go
 * out through the two callback interfaces, whose implementations are null until assigned and are
 * null-checked before each call.
 */
package com.Pelrotix.Pelrotix.ui.menu;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.Pelrotix.Pelrotix.LOGCAT;
import com.Pelrotix.Pelrotix.R;
import com.Pelrotix.Pelrotix.database.SongRecord;
import com.Pelrotix.Pelrotix.player.PlayListClass;
import com.Pelrotix.Pelrotix.player.SetupClass;

    public class KaraokeMenu extends SurfaceView implements SurfaceHolder.Callback, Runnable  {

	
		/**
		 * When false, KeyRight and KeyOnLongClickSelect ignore the key after their earlier guards.
		 */
		private volatile boolean mbMenuOn;
		
	// Class Variable
		UpdateVFDfunction mVFDfunc = null;
		PlayControlFunction mPlayFunction = null;
		private volatile boolean mbDrawKaraokeMenu;
		private volatile boolean mbReflashSurfaceView;
		private volatile boolean mbNewSongAdvertisingPictureFlag;
		private boolean mbDrawBackgroung;
		private boolean mbfIsSongDataManageFunctionRun;
		private Context mContext;
		private PlayListClass mPlayList = null;
    	private SetupClass mSetupData = null;
    	private boolean mKeyOnLongClick;
    	/**
    	 * Starts at -1; while it is 0 on menu 19, Right only shows a message asking the user to
    	 * requery.
    	 */
    	private int mPhoneticSymbolsQueryResult = -1;
    	private volatile boolean mbfIsActive;
    	private KaraokeMenuInfo mudfCurrentMenu;
    	private KaraokeMenuInfo mudfFileBrowserMenu;
    	private KaraokeMenuInfo mudfNotPlayingFunctionMenu;
    	private KaraokeMenuInfo mudfSetupMenu;
    	private KaraokeMenuInfo mudfSongDataManageMessageMenu;
    	private KaraokeMenuInfo mudfSongListFunctionMenu;
    	private KaraokeMenuInfo mudfSongListMenu;
    	private KaraokeMenuInfo mudfSpeechInputMenu;
    	
    	/**
    	 * Host-side hardware callbacks; KeyRight only reaches SetMicVolume, SetSurroundMode,
    	 * BuzzerSwitch and SetSoundMode.
    	 */
    	public interface UpdateVFDfunction {
    		void BuzzerSwitch(boolean on);

    		void DisplayUserInputSongNo(String songNo);

    		void DisplayUserOrderSongNo(String songNo);

    		String GetMidiFirmwareVersion();

    		void SetDefault(int setting1, int setting2, int setting3, int setting4, int setting5, boolean enabled);

    		void SetMicVolume(int volume);

    		void SetSoundMode(int mode);

    		void SetSurroundMode(int mode);

    		boolean UpdateMidiFirmware(String fileName);

    		void UpdatePlayListSize(int size);
    	}

    	/**
    	 * Host-side playback callbacks; KeyRight only reaches SetSongVolume and SetVideoVolume.
    	 */
    	public interface PlayControlFunction {
    		void BuyProduct();

    		void ExitApp();

    		void ExtractorYtUrl(SongRecord record);

    		void PlayUserBgVideo(String path);

    		void SetSongVolume(int volume);

    		void SetVideoVolume(int volume);

    		void SoftwareRemoteControlFunction(int code);

    		void SpeechRecognizerSearch();

    		void StartPlay();

    		void UpdateAPP();

    		void UpdateWifiPlaylist();

    		void UseScratchCard();
    	}
    	
	    public void KeyRight() {
	    	
	    	int index;
	    	int column;
	    	
			// While song data management runs, Right only moves the message menu's focus
			// rightward, stopping at Xboundary without wrapping.
			if(mbfIsSongDataManageFunctionRun == true){
				if(mudfSongDataManageMessageMenu.IsFocus == true){
					index = mudfSongDataManageMessageMenu.Xindex + 1;
					if(index > mudfSongDataManageMessageMenu.Xboundary) return;
					else  mudfSongDataManageMessageMenu.Xindex = index;
				}
				return;
			}
			
            // The first key press only dismisses the new-song picture and does nothing else.
            if(mbNewSongAdvertisingPictureFlag == true) {
            	mbNewSongAdvertisingPictureFlag = false;
            	return;
            }
            
            if(mbfIsActive == false){
            	LOGCAT.ERR( "KaraokeMenu" , "KeyRight", "UI Menu Not Ready!!");
                return;
            }
            
            // Right also closes a finished speech input instead of moving any cursor.
            if(IsSpeechRecognizeEnd () && mudfSpeechInputMenu.IsFocus == true){
	           	   SpeechInputMenuTurnOFF();
                   return;  
            }
            
            if(mbMenuOn == false) return;
		    
		    
		    
		      	// Menu 5 wraps within the current row, and the flat cursor is row * (Xboundary +
		      	// 1) + column. Some flat positions are remapped to skip cells. For example, if
		      	// Xindex is 1 on row 0, the index becomes 2, so the cursor jumps to 4.
		      	if(mudfCurrentMenu.MenuID == 5){
		      		index = mudfCurrentMenu.Xindex + 1;
		      		if(index > mudfCurrentMenu.Xboundary) index = 0;
		      		column = index;
		      		index = (mudfCurrentMenu.Xboundary + 1) * mudfCurrentMenu.Yindex + index;
		      		// some cursor positions jump past neighbouring cells
		      		switch(index){
		      		case 2 :     mudfCurrentMenu.CousorIndex=4;
		                         mudfCurrentMenu.Xindex=4;
		                         break;
		      		case 5 :     mudfCurrentMenu.CousorIndex=7;
		                         mudfCurrentMenu.Xindex=7;
		                         break;
		      		case 38:     mudfCurrentMenu.CousorIndex=39;
                                 mudfCurrentMenu.Xindex=6;
                                 break;
		      		default :    mudfCurrentMenu.CousorIndex=index;
                                 mudfCurrentMenu.Xindex=column;
                                 break;
                    }
                	mbDrawKaraokeMenu = true;
                	mudfCurrentMenu.FullDrawFlag = true;
			        return;
		      	}
		      	else if(mudfCurrentMenu.MenuID == 19 && mPhoneticSymbolsQueryResult==0){
		      		DisplayMessage(mContext.getString(R.string.message_please_press_the_return_button_to_requery), 3000);
		      		return;
		      	}
		      	
		      	else if(mudfCurrentMenu.MenuID == 20){
		  			// A row past Yboundary is left untouched.
		  			if(mudfCurrentMenu.Yindex > mudfCurrentMenu.Yboundary){
		  				return;
		  			}
		  			index = mudfCurrentMenu.Xindex + 1;
		  			if(index > mudfCurrentMenu.Xboundary) index = 0;
		  			column = index;
					index = (mudfCurrentMenu.Xboundary + 1) * mudfCurrentMenu.Yindex + index;
		  			mudfCurrentMenu.CousorIndex = index;
		  			mudfCurrentMenu.Xindex = column;
	            	mbDrawKaraokeMenu = true;
	            	mudfCurrentMenu.FullDrawFlag = true;
					return;
		      	}
		      	else if(mudfCurrentMenu.MenuID == 16){
		      		// Setup items are paged five per page; page 2 with cursor 3 gives item 8.
		      		int item = (mudfSetupMenu.CurrentPage - 1) * 5 + mudfSetupMenu.CousorIndex;
		      		index = mudfSetupMenu.CousorIndex;
		  			int fid = mSetupData.GetItemFieldID(item);
		  			switch(fid){
		  			
		  				case 0 : 
		  				case 1 : 
		  				case 2 : 
		  				case 3 : 
		  				case 4 : 
		  			    case 5 : 
		  			    case 6 : 
		  			    case 7 : 
		  			    case 8 :	
		  			    case 9 :
		  			    case 10:
		  			    case 11:
		  				// Every field ID listed here is cycled numerically; any other ID makes
		  				// Right do nothing.
		  				case 19: 
		  				case 21: 
		  					
		  					// step to the next value, wrapping around to the minimum
		  					int val = mSetupData.GetItemValue(item);
		  					int max = mSetupData.GetItemMaxValue(item);
		  					int min = mSetupData.GetItemMinValue(item);
		  					val++;
		  					// If val is 10, max is 10 and min is 0, the next value is 0.
		  					if(val > max) val = min;
		  				
		  				 
		  					mSetupData.SetItemValue(item, val);
		  					mudfSetupMenu.ItemContent[index].SetupContent = mSetupData.GetItemContentString(item, val);
		  					// The cursor row's text and modify flag are refreshed from SetupClass,
		  					// so the screen shows the value just stored.
		  					mudfSetupMenu.ItemContent[index].ModifyFlag = mSetupData.GetItemModifyFlag(item);
		  					mbDrawKaraokeMenu = true;
		  					// call function point 
		  					switch(fid){
				  				case 5 :  if(mPlayFunction != null)  mPlayFunction.SetSongVolume(val);
                                          break;
				  				case 6 :  if(mVFDfunc     != null)  mVFDfunc.SetMicVolume(val);
				                          break;
				  			    case 7 :  if(mPlayFunction != null)  mPlayFunction.SetVideoVolume(val);
				                          break;
		  			   			case 8 :  if(mVFDfunc     != null)  mVFDfunc.SetSurroundMode(val);
		  					              break;
		  					    case 9 :  if(mVFDfunc     != null){
		  					    	             // Only values 0 and 1 switch the buzzer; any other
		  					    	             // value sends nothing.
		  					    	             switch(val){
		  					    	             case 0:
		  					    	            	   mVFDfunc.BuzzerSwitch(false);
		  					    	                   break;
		  					    	             case 1:
		  					    	            	   mVFDfunc.BuzzerSwitch(true);
		  					    	                   break;
		  					    	             }
		  					    	           }
		                                      break;
		  					    case 10:  if(mVFDfunc     != null)  mVFDfunc.SetSoundMode(val);
		  					              break;
		  					} 
		  					return;
		  				default : return;
		  			}
		      	}
		    	else if(mudfCurrentMenu.MenuID == 18){
		    		DisplayMessage(mContext.getString(R.string.message_invalid_key), 3000);
		    		return;
		    	}
		    	else if(mudfCurrentMenu.MenuID == 33){
		    		// With songs queued, the first Right moves to item 1 and remembers the old
		    		// cursor; a Right when the not-playing menu's cursor is already 1 leaves the
		    		// menu. With an empty playlist it always leaves.
		    		if(mPlayList.Size() > 0){
			    		if(mudfNotPlayingFunctionMenu.CousorIndex == 1){
					      	LeaveNotPlayingFunctionMenu(true); 
			    		}
			    		else{
			    			mudfCurrentMenu.OrgCousorIndex = mudfCurrentMenu.CousorIndex;
			    			mudfCurrentMenu.CousorIndex = 1;
			    			mudfCurrentMenu.Xindex = mudfCurrentMenu.CousorIndex;
			    			mbReflashSurfaceView = true;
			    		}
		    		}
		    		else{
		    			LeaveNotPlayingFunctionMenu(true);
		    		}
		    		return;
		    	}
		    	else if(mudfCurrentMenu.MenuID == 34){
		    		LeaveSimplePlayControlMenu(true);
		    		
		    		return;
		    	}

	      	
	      	
	      	// This is the generic grid move, used when no menu-specific branch above returned.
	      	index = mudfCurrentMenu.Xindex + 1;
			if(index > mudfCurrentMenu.Xboundary){
		        // Menu 17 wraps to item 0 instead of leaving the menu.
		        if(mudfCurrentMenu.MenuID == 17){
		        	mudfCurrentMenu.CousorIndex = 0;
	      	   	    mudfCurrentMenu.Xindex = mudfCurrentMenu.CousorIndex;
	                mbDrawKaraokeMenu      = true;
	                mudfCurrentMenu.FullDrawFlag = true;
	      	   	    return;
		        }
		        else{
		        	switch(mudfCurrentMenu.MenuID){
		        	
		        		case 1 :
		        		case 2 :
		        		case 3 :
		        		case 4 :
		        		case 6 :
		        		case 7 :
		        		case 8 :
		        		case 9 :
		        		case 10: 
		        
		        		// Pressing past the right edge of these menus opens the playlist menu if
		        		// songs are queued. Otherwise it opens the not-playing menu only when the
		        		// background is drawn, and rejects the key if not.
		        		if(mPlayList.Size() > 0) EnterSamplifyPlayListMenu();
		        		else{
		        			if(mbDrawBackgroung == true) EnterNotPlayingFunctionMenu(0);
		        			else DisplayMessage(mContext.getString(R.string.message_invalid_key), 3000);
		        		}
		        		break;
		        		default  : DisplayMessage(mContext.getString(R.string.message_invalid_key), 3000);
		        		break;
		        	}
		        	return;
		        }
		    }
		   
		    // up is the flat index of the current row's first cell, so index becomes a flat cursor
		    // position.
		    int up = mudfCurrentMenu.Xboundary + 1;
		    up = up * mudfCurrentMenu.Yindex;
		    index = up + index;
		    // A partial last row is respected: if Xboundary is 3, Yindex is 2 and Xindex is 1, the
		    // cursor moves to 10 only when ItemsOnMenu exceeds 10, and Xindex becomes 2.
		    if(index < mudfCurrentMenu.ItemsOnMenu){
       	   		mudfCurrentMenu.CousorIndex = index;
       	   	  	// OrgCousorIndex is computed from the Xindex not yet updated, so it records the
       	   	  	// position being left.
       	   	  	mudfCurrentMenu.OrgCousorIndex = (mudfCurrentMenu.Xboundary + 1) * mudfCurrentMenu.Yindex + mudfCurrentMenu.Xindex;
	      	   	mudfCurrentMenu.Xindex = index - up;
	      	   	mbDrawKaraokeMenu = true;
	      	   	mudfCurrentMenu.FullDrawFlag = true;
       	    }      	
	      	 return;
	      
	      	
	    }
	
	    /**
	     * Acts only after more than three repeat counts of a held select key. It opens the
	     * function menu matching the current menu and records ReturnMenuID so that menu knows
	     * where to go back.
	     */
	    public void KeyOnLongClickSelect(int IrKeyRepeatCount) {
			
			LOGCAT.DBG(true,"KaraokeMenu","KeyOnLongClickSelect","IrKeyRepeatCount = "+IrKeyRepeatCount);
			// This guard and the one below run before the repeat check, so they suppress long
			// clicks fully.
			if(mbfIsSongDataManageFunctionRun == true) return;
			
			if(mbMenuOn == false) return;
				
				if(IrKeyRepeatCount > 3){
		       		switch(mudfCurrentMenu.MenuID){
		       		    case 10 : 
		       		    	    mudfSongListFunctionMenu.ReturnMenuID = 10;
                                EnterSongListFunctionMenu();
			                    break;
			                    
		       	    	case 6 : 
		       	    		    mudfSongListFunctionMenu.ReturnMenuID = 6;
	                                               
                                // Menu 4 as the song list's origin opens the favourites function
                                // menu; any other origin opens the general song list one.
                                switch(mudfSongListMenu.ReturnMenuID){
		       	    	        	case 4  : EnterMyFavorityFunctionMenu();
		       	    	        	          break;
		       	    			
		       	    	        	default : EnterSongListFunctionMenu();
           	                                  break;
                                }
			                    
			                    break;
			                    
		       	    	case 7 : 
		       	    		    int Selectindex = mudfFileBrowserMenu.CousorIndex;
	                            // Selectindex is checked against Record's bounds, so a cursor of
	                            // -1 or past the end opens nothing.
	                            if((Selectindex > -1) && (Selectindex < mudfFileBrowserMenu.Record.length)){
		       	    		        SongRecord record = mudfFileBrowserMenu.Record[Selectindex] ;
		       	    			    EnterFileBrowserFunctionMenu();
                                }
			                    break;
		       		}
		       		
		       		// Set for every menu once the repeat threshold passes, even when no function
		       		// menu was opened.
		       		mKeyOnLongClick = true;
				}
			
				return;
	      
	    }

	   

}
