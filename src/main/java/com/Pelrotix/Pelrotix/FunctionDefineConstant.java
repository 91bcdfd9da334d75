/*
 * Holds an empty-string constant and three status codes, where finished is 0 and both other states
 * are nonzero.
 */
package com.Pelrotix.Pelrotix;

public class FunctionDefineConstant {
    public static final String EMPTY_STRING = "";
    public static final int STATUS_CODE_OF_EXTRACTING = 4098;
    public static final int STATUS_CODE_OF_FINISH = 0;
    public static final int STATUS_CODE_OF_NOT_YET_STARTED = 4097;
}
