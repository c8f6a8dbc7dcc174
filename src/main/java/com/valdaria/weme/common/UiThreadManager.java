package com.valdaria.weme.common;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts work to the UI thread from any thread.
 */
public class UiThreadManager
{
    public static void runOnUiThread(Runnable runnable)
    {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
