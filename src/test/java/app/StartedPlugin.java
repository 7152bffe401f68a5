package app;

import android.app.Activity;

import app.adsdk.AdManager;
import app.ads.AdController;
import app.common.AppContextHolder;
import app.core.SharedPrefsWrapper;
import app.tasks.AdTaskScheduler;

import com.ss.fire.utils.ControlHelper;
import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Robolectric keeps static fields from one test to the next: this puts the plug-in's back to their
 * first values, then starts it the way the game does, by launching the launcher activity.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StartedPlugin {

    public ActivityController<UnityPlayerActivity> controller;
    public Activity activity;

    public final List<String> clicks = new ArrayList<>();

    /** Records the dialog buttons clicked. */
    public final AppContextHolder.ConfirmListener clickRecorder = new AppContextHolder.ConfirmListener() {
        @Override
        public void onPositiveClick() {
            clicks.add("positive");
        }

        @Override
        public void onNegativeClick() {
            clicks.add("negative");
        }
    };

    @Before
    public void launch() {
        AdController.adCallback = null;
        AdController.progressDialog = null;
        AdController.interstitialShowing = false;
        AdController.playing = false;
        AdController.interactionRequested = false;
        AdController.interactionRetryCount = 0;
        AdController.rewardRetryCount = 0;
        AdController.lastInteractionTime = 0;
        AdController.lastVideoTime = 0;
        AdTaskScheduler.tasks.clear();
        AdTaskScheduler.elapsedMs = 0;
        AdTaskScheduler.alternateCount = 0;
        AdTaskScheduler.bannerShowing = false;
        AdTaskScheduler.lastBannerTime = 0;
        AdManager.getInstance().hasAd = false;
        ControlHelper.instance = null;
        controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        activity = controller.get();
    }

    /** The next test's Application must not reuse this one's cached preferences. */
    @After
    public void clearCachedPreferences() {
        SharedPrefsWrapper.cacheMap.clear();
    }

    public static long logged(String tag, String msg) {
        return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.equals(msg)).count();
    }
}
