/*
 * Forwards events from the CSM202 interface to PelrotixPlayerActivity: plug-in and plug-out are
 * only logged, and microphone key codes are mapped to activity methods.
 */
package com.Pelrotix.Pelrotix.player;

import com.Pelrotix.Pelrotix.LOGCAT;
import com.daldatia.usbmanager.InterfaceOfCSM202;

//------------------------------------------------------------------------------------------------------------------------------------------
class KuroCsm202Listener implements InterfaceOfCSM202 {
    final PelrotixPlayerActivity activity;
    KuroCsm202Listener(PelrotixPlayerActivity activity){this.activity = activity;}

    @Override
    public void PlugIn(){
        LOGCAT.DBG(true, "PelrotixPlayerActivity", "Kuro CSM202 Plug-in");
    }

    @Override
    public void PlugOut(){
        LOGCAT.DBG(true, "PelrotixPlayerActivity", "Kuro CSM202 Plug-out");
    }

    @Override
    public void MicKeyEvent(int preset, int key, int keyStatus){
        // Only four key codes act; 256 passes on the preset, 32769 passes on the key status, and
        // any other code is ignored.
        switch (key){
            case 256:
                activity.KuroCSM202setMicrophonePreset(preset);
                break;
            case 1024:
                activity.KuroCSM202setEQ();
                break;
            case 8192: // 引導唱
                activity.AudioEffectGuideSing();
                break;
            case 32769:
                activity.KuroCSM202MicKeyFuncKeyShift(keyStatus);
                break;
            default:
                break;
        }
    }

    /**
     * Microphone status reports are ignored.
     */
    @Override
    public void MicStatus(int mic, int preset, int eq, int value){

    }

}
//------------------------------------------------------------------------------------------------------------------------------------------
