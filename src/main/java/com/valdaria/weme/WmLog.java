package com.valdaria.weme;

import android.util.Log;

/**
 * Weme's log, written to Android's log.
 */
public class WmLog
{
    public static void d(String tag, String message)
    {
        Log.d(tag, message);
    }

    public static void v(String tag, String message)
    {
        Log.v(tag, message);
    }
}
