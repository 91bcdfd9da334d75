/*
 * Runs a shell command by starting "sh" and writing the command to its standard input. The streams
 * are closed right away and the method then calls ThreadUtils.Sleep(500) instead of waiting for
 * the process. A 0 result therefore only means the command was handed over, not that it finished
 * or succeeded.
 */
package com.Pelrotix.Pelrotix.utils;

import com.Pelrotix.Pelrotix.LOGCAT;

import java.io.DataOutputStream;
import java.io.OutputStream;

public class ExecUtils
{
    private static final String CLASS_NAME = "ShellUtils";
    private static final boolean LOGCAT_FLAG = true;

    public static int Shell(String command)
    {
        // A blank command returns -1102; a null command throws NullPointerException here, before
        // the try.
        if (command.trim().isEmpty())
        {
            LOGCAT.ERR(CLASS_NAME, "Shell", "Invalid argument.");
            return -1102;
        }

        try
        {
            Runtime localRuntime = Runtime.getRuntime();
            Process process = localRuntime.exec("sh");

            OutputStream outputStream = process.getOutputStream();
            DataOutputStream output = new DataOutputStream(outputStream);
            output.writeBytes(command);
            output.flush();
            output.close();
            outputStream.close();
            process.getInputStream().close();
            process.getErrorStream().close();
        }
        catch(Throwable t)
        {
            t.printStackTrace(); LOGCAT.ERR(CLASS_NAME, "Shell", "Throwable");
            return -9999;
        }

        LOGCAT.DBG(LOGCAT_FLAG, CLASS_NAME, "Shell", "Command: " + command);
        ThreadUtils.Sleep(500);
        return 0;
    }

}
