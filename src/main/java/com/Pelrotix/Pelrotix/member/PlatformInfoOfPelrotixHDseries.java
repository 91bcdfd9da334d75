/*
 * Holds platform fields as public members; the constructor sets both strings to empty and the
 * three int fields to fixed nonzero defaults.
 */
package com.Pelrotix.Pelrotix.member;

public class PlatformInfoOfPelrotixHDseries {
    public String KMachineNo;   //機器唯一識別碼
    public String KSerialNo;    //序號
    public int KBType;     //機器型號

    public int KValid;        //會員狀態
    public int KHDValid;      //是否支援外接硬碟

    public PlatformInfoOfPelrotixHDseries() {
        KMachineNo = "";
        KSerialNo = "";
        KBType = 50;
        KValid = 78;
        KHDValid = 78;
    }
}
