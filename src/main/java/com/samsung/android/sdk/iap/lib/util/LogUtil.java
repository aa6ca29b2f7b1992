package com.samsung.android.sdk.iap.lib.util;

import android.util.Log;

/**
 * The library's log, written to android.util.Log.
 */
public class LogUtil {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
