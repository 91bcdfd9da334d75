/*
 * Answers device-model questions by comparing Build.MODEL, read fresh on each call, against fixed
 * model names without regard to case.
 */
package com.Pelrotix.Pelrotix;

import android.os.Build;

public class CONFIG {
    /**
     * True for every model except TZ200, including AiPlus4K and HD889.
     */
    public static final boolean isRocktekG1() {
        return getModelName().compareToIgnoreCase("TZ200") != 0;
    }

    public static final boolean isTZ200() {
        return getModelName().compareToIgnoreCase("TZ200") == 0;
    }

    public static final boolean isAiPlus4K() {
        return getModelName().compareToIgnoreCase("AiPlus4K") == 0;
    }

    /**
     * True for RT-G1 or TZ200; the insert check below uses the same test as isHD889.
     */
    public static final boolean IsModifyButtonExit() {
        if (getModelName().compareToIgnoreCase("RT-G1") == 0) {
            return true;
        }
        return getModelName().compareToIgnoreCase("TZ200") == 0;
    }

    public static final boolean IsInsertButtonExit() {
        return getModelName().compareToIgnoreCase("HD889") == 0;
    }

    public static final boolean isHD889() {
        return getModelName().compareToIgnoreCase("HD889") == 0;
    }

    public static final String getModelName() {
        return Build.MODEL;
    }
}
