/*
 * Stores the one Application in a static field and listens to the lifecycle of each activity in
 * the app, but acts only on the game's Unity activity. onCreate sets instance before the reporting
 * and install-date calls, so any of them that reaches getAppContext finds it. When the Unity
 * activity is created, this initialises the ad controller, queues two repeating tasks and starts
 * the scheduler. The activity's resume and pause toggle the foreground flag that the scheduler
 * reads.
 */
package com.ss.fire;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import app.ads.AdController;
import app.core.UmengEventReporter;
import app.core.UserConsentHelper;
import app.tasks.AdTaskScheduler;

import com.ss.fire.utils.ControlHelper;
import com.unity3d.player.UnityPlayerActivity;

/**
 * The plug-in's start: the manifest names this Application. It sets up reporting and, when the
 * game's main (Unity) activity is created, the ads and their scheduler.
 */
public class SmoSdkApplication extends Application implements Application.ActivityLifecycleCallbacks {

    public static SmoSdkApplication instance;

    /**
     * True while the main activity is resumed. The scheduler only counts ticks while it is.
     */
    public static boolean mainActivityInForeground;

    public static SmoSdkApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        UmengEventReporter.setContext(this);
        UserConsentHelper.initInstallDate();
        UmengEventReporter.reportSdkInit();
        registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Each creation of the Unity activity, including a re-creation, runs the whole set-up
        // again.
        if (!(activity instanceof UnityPlayerActivity)) {
            return;
        }
        AdController.init(activity);
        // Task "asb" repeats every 5000 ms and has no first delay.
        scheduleTask("asb", 5000, 0);
        // The cooldown from control.json is in seconds; multiplying by a long literal gives
        // milliseconds without int overflow.
        long cd = ControlHelper.getInstance().getAutoAdItem().cd * 1000L;
        // With the default cooldown of 60, "apad" repeats every 60000 ms and first fires only
        // after one full interval.
        scheduleTask("apad", cd, cd);
        AdTaskScheduler.start(activity);
    }

    /**
     * Schedules a task that runs without limit.
     */
    public static void scheduleTask(String taskId, long interval, long delay) {
        AdTaskScheduler.TaskEntry task = new AdTaskScheduler.TaskEntry();
        task.taskId = taskId;
        task.interval = interval;
        task.remaining = -1;
        AdTaskScheduler.schedule(task, delay);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (activity instanceof UnityPlayerActivity) {
            mainActivityInForeground = true;
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Another activity opening over the game pauses the Unity activity, so the flag drops to
        // false then too.
        if (activity instanceof UnityPlayerActivity) {
            mainActivityInForeground = false;
        }
    }

    /**
     * The remaining callbacks exist only to satisfy the interface and do nothing.
     */
    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
