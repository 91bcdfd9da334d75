/*
 * Holds one microphone's number, power, status, signal level and update time, with -1, or 0 for
 * signal and time, meaning unknown; the constructor calls Clear, so a new object reads as
 * disconnected.
 */
package com.daldatia.usbmanager;

/**
 * HIDMic data structure, holds the status of one microphone
 *
 */
class MicrophoneInformation {

    private int No;
    private int Power;
    private int Status;
    private int RSSI;

    private long UpdateTime;

    MicrophoneInformation() {

        Clear();
    }

    public void Clear() {
        No = -1;
        Power = -1;
        Status = -1;
        RSSI = 0;
        UpdateTime = 0;
    }

    public void Set(int MicNo, int MicPower, int MicRSSI, int MicStatus) {
        UpdateTime = System.currentTimeMillis();
    }

    public int GetMicNo() {
        return No;
    }

    public int GetMicPower() {
        return Power;
    }

    public int GetMicStatus() {
        return Status;
    }

    public int GetMicRSSI() {
        return RSSI;
    }

    /**
     * Right after Clear (Status -1, RSSI 0) this returns true; Status 1 with RSSI 40 gives false,
     * and Status 3 gives true whatever the RSSI.
     */
    public boolean IsDisconnect() {
        // 沒有狀態、沒有訊號或狀態為 3，即視為斷線
        if ((Status == -1) || (RSSI == 0)) return true;
        if (Status == 3) return true;

        return false;
    }
}
