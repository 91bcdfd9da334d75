/*
 * Static helpers that read and change member-service state kept on the Karaoke application object,
 * so every caller sees the same values through context.getApplicationContext(). WhetherToPay
 * compares a server-supplied end date with the stored date and the member status. UpdateStatus
 * then records that date, either promoting the status to 2 or keeping the old date in
 * PreviousServiceEndDate. The other methods trim a date-time string to its date part, or read and
 * set the stored end date and the last ordered package.
 */
package com.Pelrotix.Pelrotix.member;

import android.content.Context;

import com.Pelrotix.Pelrotix.Karaoke;
import com.Pelrotix.Pelrotix.LOGCAT;
import com.Pelrotix.Pelrotix.userOrderPackage.PackageInformation;

public class MemberServiceStatus {
    private static final String CLASS_NAME = "MemberServiceStatus";
    private static final boolean LOGCAT_FLAG = true;

    /*
     * @brief 判斷是否須彈出繳費視窗
     *
     * @param : context - Context
     * @param : newServiceEndDate - WebAPI回傳最新的會員有效日期
     *
     */
    public static boolean WhetherToPay(Context context, String newServiceEndDate) {
        // Both the empty-input guard and the final check return this value, so bad input reads as
        // no payment needed.
        boolean pay = false;

        if(newServiceEndDate == null || newServiceEndDate.isEmpty()) {
            LOGCAT.ERR(CLASS_NAME, "WhetherToPay", "invalid argument.");
            return pay;
        }

        // The cast throws ClassCastException unless the application object is a Karaoke.
        Karaoke app = ((Karaoke)context.getApplicationContext());
        // Pay when status is 0 or 1, or when the stored date differs ignoring case; with status 2
        // and an equal date the result stays false.
        if(app.MemberStatus == 0 ||
           app.MemberStatus == 1 ||
           app.ServiceEndDate.compareToIgnoreCase(newServiceEndDate) != 0) {

            pay = true;
        }

        return pay;
    }

    /*
     * @brief 更新會員服務狀態
     *
     * @param : context - Context
     * @param : newServiceEndDate - WebAPI回傳最新的會員有效日期
     *
     */
    public static void UpdateStatus(Context context, String newServiceEndDate) {
        if(newServiceEndDate == null || newServiceEndDate.isEmpty()) {
            LOGCAT.ERR(CLASS_NAME, "UpdateStatus", "invalid argument.");
            return;
        }

        Karaoke app = ((Karaoke)context.getApplicationContext());
        // Status 2 is kept and only the old date is saved in PreviousServiceEndDate; any other
        // status is promoted to 2.
        if(app.MemberStatus == 2) {
            //延長到期日
            app.PreviousServiceEndDate = app.ServiceEndDate;
            LOGCAT.INFO(LOGCAT_FLAG, CLASS_NAME, "UpdateStatus", "Extended expiry date " + app.PreviousServiceEndDate + " -> " + newServiceEndDate);
        }
        else {
            //成為付費會員
            app.MemberStatus = 2;
            LOGCAT.INFO(LOGCAT_FLAG, CLASS_NAME, "UpdateStatus", "Become paying members (ServiceEndDate:" + newServiceEndDate + ")");
        }
        // Runs after both branches, so the new date always replaces ServiceEndDate.
        app.ServiceEndDate = newServiceEndDate;
    }

    /*
     * @brief 取得會員服務到期日
     *
     * @param : Input-ServiceEndDate:"2017/08/17 00:00:00"
     *
     * @return : Expiry Date:"2017/08/17"
     *
     */
    public static String GetExpiryDate(String ServiceEndDate) {
        String ExpiryDate = "";

        // Keeps the text before the last space; with no space, lastIndexOf gives -1, substring
        // throws, and the catch returns an empty string.
        try {
            //取出會員到期日時間
            ExpiryDate = ServiceEndDate.substring(0, ServiceEndDate.lastIndexOf(' '));
        }
        catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
            LOGCAT.ERR(CLASS_NAME, "GetExpiryDate", "IndexOutOfBoundsException.");
            ExpiryDate = "";
        }

        return ExpiryDate;
    }

    /*
     * @brief 取得會員到期日
     *
     * @param : context - Context
     *
     * @return : Service-End-Date
     *
     */
    public static String GetServiceEndDate(Context context) {
        return ((Karaoke)context.getApplicationContext()).ServiceEndDate;
    }

    public static void SetLastOrderedPackageInfo(Context context, PackageInformation PkgInfo) {
        if(PkgInfo == null) {
            LOGCAT.ERR(CLASS_NAME, "SetLastOrderedPackageInfo", "invalid argument.");
            return;
        }
        // Only ID and Name are copied; a null PkgInfo leaves the previous values in place.
        Karaoke GlobalVariable = ((Karaoke) context.getApplicationContext());
        GlobalVariable.UserLastOrderedPackageID = PkgInfo.ID;
        GlobalVariable.UserLastOrderedPackageName = PkgInfo.Name;
    }

    public static String GetLastOrderedPackageName(Context context) {
        return (((Karaoke) context.getApplicationContext()).UserLastOrderedPackageName);
    }
}
