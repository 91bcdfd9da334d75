/*
 * Builds date strings from the device clock in its default time zone: a year-month-day date and a
 * release label of year, month and week of the month.
 */
package com.Pelrotix.Pelrotix.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateTimeUtils
{
    /**
     * 시스템 날짜 얻기, 년월일
     * @return 2020-02-01
     */
    public static String GetCurrentDateString()
    {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String dstring = sdf.format(c.getTime());
        if(dstring == null) dstring = "";
        return dstring;
    }

    /**
     * 현재 날짜로 부터 릴리즈 버전 문자열 만들기
     * @return "YYYY-MM-nW"
     */
    public static String GetVersionByCurrentDate()
    {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar months start at 0, so 1 is added before padding to two digits.
        int month = calendar.get(Calendar.MONTH) + 1;

        // DAY_OF_WEEK_IN_MONTH, 1~7일 : 1, 8~14일 : 2, ...
        calendar.get(Calendar.DAY_OF_WEEK_IN_MONTH);
        int week = calendar.get(Calendar.DAY_OF_WEEK_IN_MONTH);
        // Example: a month index of 0 and day 10 give week 2, so the label ends "-01-2W".
        return String.format("%04d-%02d-%dW",  year, month, week);
    }
}
