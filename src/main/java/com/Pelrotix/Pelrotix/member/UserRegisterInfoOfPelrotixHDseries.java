/*
 * Public fields for register status and remaining service days, both set to zero by the
 * constructor.
 */
package com.Pelrotix.Pelrotix.member;

public class UserRegisterInfoOfPelrotixHDseries {
    public int RegisterStatus;   //註冊狀態

    public int DayRemaining;     //剩餘服務天數

    public UserRegisterInfoOfPelrotixHDseries() {
        RegisterStatus = 0;
        DayRemaining = 0;
    }
}
