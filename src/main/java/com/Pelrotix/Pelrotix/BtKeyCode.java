/*
 * Assigns an integer code to each named remote action; IRKeyCode declares the same names, apart
 * from SELECT, with its own values, so a code must be read against the table it came from. As
 * interface fields these are implicitly public, static and final, and a class implementing both
 * interfaces must qualify any shared name such as STOP.
 */
package com.Pelrotix.Pelrotix;

public interface BtKeyCode {
    public static final int AUDIO_EFFECT = 97;
    public static final int AUDIO_KEY_DOWN = 104;
    public static final int AUDIO_KEY_FEMALE = 105;
    public static final int AUDIO_KEY_MALE = 103;
    public static final int AUDIO_KEY_MIC_DOWN = 200;
    public static final int AUDIO_KEY_MIC_UP = 199;
    public static final int AUDIO_KEY_UP = 102;
    public static final int AUDIO_MIDI_SPEED_DOWN = 113;
    public static final int AUDIO_MIDI_SPEED_UP = 114;
    public static final int AUDIO_MUTE = 164;
    public static final int AUDIO_STANDARD = 96;
    public static final int AUDIO_VOLUME_DOWN = 25;
    public static final int AUDIO_VOLUME_UP = 24;
    public static final int CHINESE_SONG_RANK_MENU = 189;
    public static final int GUIDE_SING = 67;
    public static final int INPUT = 66;
    public static final int INSERT = 101;
    public static final int MAIN_MENU = 82;
    /**
     * MODIFY and REPLAY, at 1001 and 1000, lie far above this table's other values, which stop at
     * 200; 1001 is NEW_SONG_MENU in IRKeyCode.
     */
    public static final int MODIFY = 1001;
    public static final int MY_FAVORITE_SONG_MENU = 198;
    public static final int NEW_SONG_MENU = 191;
    public static final int NEXT_10_PAGE = 196;
    public static final int NEXT_PAGE = 93;
    public static final int PAUSE = 127;
    public static final int PHONETIC_SYMBOL_MENU = 188;
    public static final int PLAY_LIST_MENU = 98;
    public static final int PREV_10_PAGE = 195;
    public static final int PREV_PAGE = 92;
    public static final int PROG_BLUE = 141;
    public static final int PROG_GREEN = 132;
    public static final int PROG_RED = 131;
    public static final int PROG_YELLOW = 133;
    public static final int REPLAY = 1000;
    public static final int RETURN = 4;
    public static final int SELECT = 23;
    public static final int START_PLAY = 85;
    public static final int STOP = 86;
    public static final int TAIWAN_SONG_RANK_MENU = 190;
    public static final int VOICE_SEARCH = 142;
}
