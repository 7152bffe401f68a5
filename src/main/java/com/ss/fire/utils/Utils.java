package com.ss.fire.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ss.fire.SmoSdkApplication;
import com.unity3d.player.UnityPlayer;

import java.util.Random;

public class Utils {

    public static final String TAG = "SmoSdk";

    public static final Random random = new Random();

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static Activity getUnityActivity() {
        return UnityPlayer.currentActivity;
    }

    /**
     * Posts to the main looper, so the runnable runs on the UI thread after the caller returns.
     */
    public static void runOnUiThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static boolean IsMainActivityInForeground() {
        return SmoSdkApplication.mainActivityInForeground;
    }

    /**
     * Both ends are included.
     */
    public static int getRandomNum(int min, int max) {
        return min + random.nextInt(max - min + 1);
    }
}
