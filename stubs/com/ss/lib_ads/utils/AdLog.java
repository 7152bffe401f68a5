// Stand-in for the ad SDK's logger: writes to the Android log.
package com.ss.lib_ads.utils;

import android.util.Log;

public class AdLog {
    public static final String TAG = "AdLog";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void log(String msg) {
        Log.i(TAG, msg);
    }
}
