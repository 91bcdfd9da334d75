/*
 * Wrappers around Thread.sleep, join and interrupt that log problems and return 0 on success or a
 * negative code instead of throwing. Interrupt relies on Join: after interrupting, it waits up to
 * 500 ms and then checks whether the thread has ended.
 */
package com.Pelrotix.Pelrotix.utils;

import com.Pelrotix.Pelrotix.LOGCAT;

public class ThreadUtils {

    private final static String CLASS_NAME = "ThreadUtils";

    private static final boolean LOGCAT_FLAG = true;

    //在指定時間後回傳成功
    //時間必須是大於零才有意義
    public static int Sleep(int time) {

        int mErrno = 0;

        // Zero or negative durations return -1102 without sleeping. If the sleep is interrupted,
        // the result is -9011.
        if (0 >= time) {
            LOGCAT.ERR(CLASS_NAME, "ThreadSleep", "Invalid argument.");
            return -1102;
        }


        try {
            Thread.sleep(time);
        }
        catch (InterruptedException e) {
            e.printStackTrace();
            mErrno = -9011;
        }

        return mErrno;
    }


    //等待 "1th" 參數指定的 Thread 至多指定時間，逾時則回傳錯誤碼，交給上層管控
    public static int Join(Thread thread, long timeout) {

        if (null == thread) {
            LOGCAT.ERR(CLASS_NAME, "Join", "Invalid argument , 1th argument is null.");
            return -1102;
        }

        // This runs before the timeout check, so a dead thread returns 0 even when the timeout is
        // invalid.
        if (!thread.isAlive()) {
            LOGCAT.DBG(LOGCAT_FLAG, CLASS_NAME, "Join", "Thread is die!");
            return  0;
        }

        if (0 >= timeout) {
            LOGCAT.ERR(CLASS_NAME, "Join", "Invalid argument , 0 >= 2th argument.");
            return -1102;
        }

        try {
            // join can return when the timeout expires with the thread still running. The isAlive
            // check below turns that case into -1003.
            thread.join(timeout);
        } catch (InterruptedException e) {
            e.printStackTrace();
            LOGCAT.ERR(CLASS_NAME, "Join", "InterruptedException.");
            return -9011;
        }

        if (!thread.isAlive()) {
            return  0;
        } else {
            LOGCAT.DBG(LOGCAT_FLAG, CLASS_NAME, "Join", "Waiting " + timeout + "ms , Thread still alive!");
            return -1003;
        }

    }


    //中斷該 Thread，中斷後仍存活則回傳錯誤碼
    public static int Interrupt(Thread thread) {

        if (null == thread) {
            LOGCAT.ERR(CLASS_NAME, "Interrupt", "Invalid argument , 1th argument is null.");
            return -1102;
        }

        if (!thread.isAlive()) {
            LOGCAT.DBG(LOGCAT_FLAG, CLASS_NAME, "Interrupt", "Thread already die!");
            return  0;
        }

        try {
            thread.interrupt();
        } catch (Exception e) {
            e.printStackTrace();
            LOGCAT.ERR(CLASS_NAME, "Interrupt", "Thread.interrupt() Exception.");
            return -9000;
        }
        // The thread needs a moment to react to the interrupt and end.
        Join(thread, 500);

        if (!thread.isAlive()) {
            return  0;
        } else {
            LOGCAT.ERR(CLASS_NAME, "Interrupt", "Thread still alive!");
            return -1000;
        }
    }

}
