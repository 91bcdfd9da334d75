/*
 * Plain holder for an APK's version name, numeric version code, checksum, file path or download
 * URL, and detail text.
 */
package com.Pelrotix.Pelrotix.manage;

public class ApkVersionInfo {
    public String VersionName = "";
    public long VersionCode = 0L;
    public String CheckSum = "";
    public String Path = "";
    public String Detail = "";
}
