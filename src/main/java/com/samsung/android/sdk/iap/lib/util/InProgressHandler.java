package com.samsung.android.sdk.iap.lib.util;

/**
 * A process-wide flag that an IAP request is in progress; disposing the binding ends it.
 */
public class InProgressHandler {
    private static boolean inProgress = false;

    public static void setEndFlag() {
        inProgress = false;
    }
}
