/*
 * Gives message codes whose high hex digits group them: 0xA0 for key and playlist commands
 * (0xA00001 to 0xA0000B), 0xB0 for database sync and 0xC0 for status, so the low digits number the
 * item within a group.
 */
package com.Pelrotix.Pelrotix;

public class GlobalKeyDefine {
    public static final int CMD_ASK_SEND_PLAYLIST = 10485771;
    public static final int CMD_KEY_ADDSONG = 10485762;
    public static final int CMD_KEY_CONTROL = 10485761;
    public static final int CMD_KEY_DEL_PLAYLIST = 10485765;
    public static final int CMD_KEY_INSERT_SONG = 10485763;
    public static final int CMD_KEY_PLAYLIST_INSERT = 10485764;
    public static final int CMD_PLAYLIST_BROADCAST = 10485770;
    public static final int CMD_SYNCDB = 11534337;
    public static final int STATUS_FILE_TRANSFER_READY = 12582922;
    public static final int STATUS_LINK_CHECK = 12582913;
}
