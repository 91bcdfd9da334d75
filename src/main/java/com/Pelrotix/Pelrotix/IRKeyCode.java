/*
 * Defines the IR counterpart of BtKeyCode under the same names except SELECT, which it lacks; most
 * menu, audio and page-jump actions use values from 1001 to 1022.
 */
package com.Pelrotix.Pelrotix;

public interface IRKeyCode {
    public static final int AUDIO_EFFECT = 1013;
    public static final int AUDIO_KEY_DOWN = 1009;
    public static final int AUDIO_KEY_FEMALE = 1011;
    public static final int AUDIO_KEY_MALE = 1010;
    public static final int AUDIO_KEY_MIC_DOWN = 1015;
    public static final int AUDIO_KEY_MIC_UP = 1014;
    public static final int AUDIO_KEY_UP = 1008;
    public static final int AUDIO_MIDI_SPEED_DOWN = 1017;
    public static final int AUDIO_MIDI_SPEED_UP = 1016;
    /**
     * Mute, both volume keys, MAIN_MENU, PAUSE, RETURN and STOP carry the same values as in
     * BtKeyCode, so code that checks only these needs no source distinction.
     */
    public static final int AUDIO_MUTE = 164;
    public static final int AUDIO_STANDARD = 1012;
    public static final int AUDIO_VOLUME_DOWN = 25;
    public static final int AUDIO_VOLUME_UP = 24;
    public static final int CHINESE_SONG_RANK_MENU = 1002;
    public static final int GUIDE_SING = 1007;
    public static final int INPUT = 1019;
    public static final int INSERT = 87;
    public static final int MAIN_MENU = 82;
    /**
     * MODIFY equals BtKeyCode's GUIDE_SING (67), and NEW_SONG_MENU below equals BtKeyCode's MODIFY
     * (1001), so a code read without knowing its source can map to two actions.
     */
    public static final int MODIFY = 67;
    public static final int MY_FAVORITE_SONG_MENU = 1005;
    public static final int NEW_SONG_MENU = 1001;
    public static final int NEXT_10_PAGE = 1022;
    public static final int NEXT_PAGE = 167;
    public static final int PAUSE = 127;
    public static final int PHONETIC_SYMBOL_MENU = 1004;
    public static final int PLAY_LIST_MENU = 1006;
    public static final int PREV_10_PAGE = 1021;
    public static final int PREV_PAGE = 166;
    public static final int PROG_BLUE = 186;
    public static final int PROG_GREEN = 184;
    public static final int PROG_RED = 183;
    public static final int PROG_YELLOW = 185;
    public static final int REPLAY = 88;
    public static final int RETURN = 4;
    public static final int START_PLAY = 126;
    public static final int STOP = 86;
    public static final int TAIWAN_SONG_RANK_MENU = 1003;
    public static final int VOICE_SEARCH = 84;
}
