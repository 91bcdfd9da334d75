package com.Pelrotix.Pelrotix;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.Pelrotix.soundbar";
    public static final int AUTO_CLOSE_MENU_TIME_MS = 20000;
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final boolean DETAILED_SONG_SYMBOL_MARK = false;
    public static final int DRAW_LYRIC_OFFSET_MS = -200;
    public static final boolean ENABLE_CSM202_DEVICE = false;
    public static final boolean ENABLE_TOP_LEFT_DISPLAY_SONG_NUMBER_TO_FIND_SONGS = false;
    public static final int EXTERNAL_PELROTIX_HD_SUPPORT = 0;
    public static final boolean EXTRACTOR_YOUTUBE_URL_WITH_WEBAPI_FIRST = false;
    public static final String FIXED_BACKGROUND_VIDEO = "";
    public static final String FLAVOR = "SB";
    public static final int FOR_TESTING_ENABLE_PELROTIX_HD_SUPPORT = 0;
    public static final boolean IS_ATV_PLAY_CONTROL_MODE = true;
    public static final boolean IS_VOICE_RECOGNITION_BUTTON_AVAILABLE = true;
    public static final boolean IS_WEBAPI_RELEASE = true;
    public static final boolean LOGCAT_FLAG = false;
    public static final String MAC_ADDRESS_FOR_DEMO = "";
    public static final String MEMBER_CERTIFICATION_FILENAME = "sb_atv_cert.dat";
    public static final boolean MEMBER_PAYMENT_POLICY_FLAG = true;
    public static final boolean MENU_KEYBUTTON_REPLACES_START_PLAY_KEYBUTTON = false;
    public static final int MIC_VOLUME_MAX = 14;
    public static final int MIC_VOLUME_MIN = 0;
    public static final int NUMBER_OF_FREE_SONGS_PER_DAY = 5;
    public static final boolean PLAYBACK_OPERATION_SHORTCUTS_ENABLE = true;
    public static final String SETUP_DATA_FILENAME = "sb_atv_setup.dat";
    public static final boolean SET_PREFERRED_DEVICE = false;
    public static final int SINGING_TIME_PER_FREE_SONG = 50;
    public static final boolean SUPPORT_PLAY_CONTROL_MENU = false;
    public static final String USER_PREFERENCE_DB_FILENAME = "sb_atv_ExtDB.db";
    public static final int VERSION_CODE = 3;
    public static final String VERSION_NAME = "2.0.01";
    public static final int VIDEO_AND_AUDIO_CORRECTION_MAX = -500;
    public static final int VIDEO_AND_AUDIO_CORRECTION_MIN = -300;
    public static final boolean VOICE_RECOGNITION_BUTTON_ON_MAIN_MENU = false;
    public static final boolean VOICE_RECOGNITION_WITHOUT_DIALOG = true;
    public static final String WEBAPI_PARTNER_ID = "mundi";
    public static final boolean YT_SUPPORT = true;

    public BuildConfig() {
    }
}
