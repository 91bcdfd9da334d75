/*
 * Declares callbacks for device plug-in, plug-out, per-microphone status and key events.
 */
package com.daldatia.usbmanager;

public interface InterfaceOfCSM202 {

    void PlugIn();
    void PlugOut();
    void MicStatus(int MicNo, int batteryLevel, int rssiLevel, int status);
    void MicKeyEvent(int MicNo, int keyPress, int keyFlags);
}
