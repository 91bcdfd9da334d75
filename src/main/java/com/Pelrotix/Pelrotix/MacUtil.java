/*
 * Builds the device MAC address as a 12-character lowercase hex string, either from the native
 * getMac call or by parsing busybox ifconfig output. On the native path, changeHex turns each of
 * the two returned ints into zero-padded 8-digit hex, puts the high word first and drops four
 * leading digits. The ifconfig path is separate and returns an empty string whenever the command
 * or the parsing fails.
 */
package com.Pelrotix.Pelrotix;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public class MacUtil {
    static{
        // Runs on first use of the class and loads the native library behind getMac; if loading
        // fails, class initialization throws UnsatisfiedLinkError.
        System.loadLibrary("GetMac");
    }

    //C++代码中，获得的是10进制的MAC地址，要转化为16进制
    public static String getLocalMacAddress(){
        int[] hex = getMac();
        return changeHex(hex);
    }

    //C++代码中，获得的是10进制的MAC地址，要转化为16进制.并且网络地址是“反”字节序
    public static String  changeHex(int [] hex)
    {
        // Example: hex[1] = 0x00001122 and hex[0] = 0x33445566 give "00001122" and "33445566",
        // which become "112233445566".
        String highStr=Integer.toHexString(hexUtil(hex[1]));
        String lowStr=Integer.toHexString(hexUtil(hex[0]));

        Log.i("test","highStr = "+highStr);
        Log.i("test","lowStr = "+lowStr);
        //通过字符串反转，得到正确字节序

        return reverseBy2Bit(lowStr,highStr);
    }

    //网络字节序转化为一般的求字节序
    public static int hexUtil(int a)
    {
        // Swaps byte order, e.g. 0x11223344 becomes 0x44332211; the >>> on the top byte keeps the
        // sign bit from spreading.
        int  a0 = (a & 0xff000000) >>> 24 ;
        int  a1 = (a & 0x00ff0000) >> 8  ;
        int  a2 = (a & 0x0000ff00) << 8;
        int  a3 = (a & 0x000000ff) << 24  ;
        int   b = a0 | a1 | a2 |a3;
        return  b ;
    }

//    对每两个元素做反转，形成正确字节序
    public static String reverseBy2Bit(String lowStr, String highStr)
    {

        StringBuffer buffer = new StringBuffer();
        //因为整形是32位，所以前面的字符串和后面的字符串  ,每个字符字位是4
        //所以前面的字符串 先填充4个0
        String leftStr =reverse(highStr);
        //然后后面的字符串，在leftstr后面数，因为相对前面的数，后面的字符串是低字节

        String rigthStr = reverse(lowStr);
        buffer.append(leftStr).append(rigthStr);
        //最后是6位 所以前面的8位 要截掉前面4位数
        String str = buffer.substring(4);
        return str;
    }


    //    反转位数不足的字符串
    public static String reverse(String s)
    {
        String target="";
        char[] str = {'0','0','0','0','0','0','0','0',};
        int strLen = s.length();
        char [] sc = s.toCharArray();
        int sLen=sc.length;
        // Left-pads with '0' to eight characters; Integer.toHexString output never exceeds eight
        // characters, so the copy fits.
        System.arraycopy(sc, 0, str, 8-strLen, sLen);
        // Swaps index pairs 0 with 6, 1 with 7, 2 with 4 and 3 with 5, which reverses the four
        // two-digit bytes. For example, "22110000" becomes "00001122", undoing hexUtil while
        // keeping the leading zeros.
        for (int i = 0; i < 4; i++) {
            if(i%2==0){
                char tmp = str[i];
                str[i] = str[7-i - 1] ;
                str[7-i - 1] = tmp;
            }else{
                char tmp = str[i];
                str[i] = str[8-i] ;
                str[8-i] = tmp;
            }
        }
        target = new String(str);

        return target;
    }




    //从C++中获得Mac，这是一个JNI方法
    public static native int[] getMac();
    /**
     * 通过ifconfig命令取得eth0的MAC地址
     * 需要busybox工具
     * @return
     * ifconfig命令输出格式:
     * eth0: ip 10.0.0.1 mask 255.255.255.255 flags [up broadcast running multicast]
     * eth0: Ethernet[ Hwaddr 00:11:22:33:44:55 Driver bcmgmac]
     */
    public static String getLocalMacAddressByIfConfig() {
        Process process=null;
        try {
            process = new ProcessBuilder()
                    .command("/system/busybox/bin/busybox", "ifconfig")
                    .redirectErrorStream(true)
                    .start();
        } catch (IOException e) {
            e.printStackTrace();
        }
        InputStream inputStream;
        String mac="";
        try {
            inputStream = process.getInputStream();
            byte[] buffer = new byte[1024];
            int read = inputStream.read(buffer, 0, 1024);
            if (-1 != read) {
                String tmp = new String(buffer);
                // Skips the six letters of "HWaddr" plus one separator and takes 17 characters in
                // xx:xx:xx:xx:xx:xx form. If the marker is missing, indexOf gives -1, startIndex
                // is 6 and mac stays empty. Only the first read of up to 1024 bytes is searched.
                int startIndex = tmp.indexOf("HWaddr") + 6 +1;
                mac = startIndex > 6 ? tmp.substring(startIndex, startIndex + 17) : "";
            } else {
                mac = "";
            }
            process.destroy();
            inputStream.close();
            if (null != mac && !mac.equals("")) {
                String[] strarray=mac.split(":");
                // Joins the six parts, e.g. "00:11:22:33:44:55" becomes "001122334455".
                mac=strarray[0]+strarray[1]+strarray[2]+strarray[3]+strarray[4]+strarray[5];
                mac=mac.toLowerCase();
            }
            return mac;
        } catch (Exception e) {
            e.printStackTrace();
            mac = "";
        }finally {
            if(process!=null) {
                process.destroy();
            }
        }
        return mac;
    }

}
