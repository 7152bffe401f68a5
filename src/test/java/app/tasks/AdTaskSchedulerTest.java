/*
 * Runs the ad task scheduler on Robolectric's main looper, advancing its clock with tick() and
 * reading what it did from the stub AdManager's log lines and the scheduler's static fields. The
 * tests cover the clock stopping while paused, the banner's wait rules, the auto-ad task
 * alternating a confirm dialog with an ad, and the step, period, delay and run-count rules of
 * scheduled tasks, in milliseconds of scheduler time.
 */
package app.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.StartedPlugin;
import app.adsdk.AdManager;
import app.ui.PermissionDialog;

import com.ss.fire.utils.ControlHelper;
import com.ss.fire.utils.Utils;

import java.time.Duration;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class AdTaskSchedulerTest extends StartedPlugin {

    /**
     * Log lines the stub AdManager writes for a banner call without an ad and an interstitial call
     * with one.
     */
    public static final String BANNER = "showBanner banner -> false";
    public static final String VIDEO = "showInterstitialAd needLimit=false -> true";

    /**
     * Runs what the main looper has posted over that many seconds, which is what advances
     * AdTaskScheduler.elapsedMs.
     */
    public static void tick(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    public static JSONObject autoAdSettings() throws Exception {
        // The nested auto_ad object itself, so a put here changes what the scheduler reads next.
        return ControlHelper.getInstance().settings.getJSONObject("auto_ad");
    }

    @Test
    public void ticksOnlyWhileTheGameIsInFrontAndShowsTheBanner() {
        tick(1);
        assertEquals(1000, AdTaskScheduler.elapsedMs);
        assertEquals(1, logged("AdManager", BANNER));

        controller.pause();
        tick(3);
        assertEquals(1000, AdTaskScheduler.elapsedMs);
        controller.resume();
        tick(1);
        assertEquals(2000, AdTaskScheduler.elapsedMs);
    }

    @Test
    public void bannerWaitsWhileShowingAndThreeMinutesAfterAClose() {
        tick(1);
        AdTaskScheduler.bannerListener.onShow("banner", 0);
        tick(5);
        assertEquals(1, logged("AdManager", BANNER));

        AdTaskScheduler.bannerListener.onClose("banner", "", 0);
        tick(5);
        // lastBannerTime is wall-clock time, and 170 s ago is still inside the 180 s wait.
        AdTaskScheduler.lastBannerTime = new Date().getTime() - 170000;
        tick(5);
        assertEquals(1, logged("AdManager", BANNER));

        AdTaskScheduler.lastBannerTime = new Date().getTime() - 180000;
        tick(5);
        assertEquals(2, logged("AdManager", BANNER));

        AdTaskScheduler.bannerListener.onShow("banner", 0);
        // An error after a show counts as no longer showing, so the next tick asks for a banner
        // again.
        AdTaskScheduler.bannerListener.onError("banner", "500");
        tick(5);
        assertEquals(3, logged("AdManager", BANNER));
    }

    @Test
    public void autoAdOffersTheConfirmDialogEveryOtherRunAndOtherwiseShowsAnAd() throws Exception {
        AdManager.getInstance().hasAd = true;
        autoAdSettings().put("cd", 10).put("prob", 0);
        AdTaskScheduler.TaskEntry apad = AdTaskScheduler.tasks.get("apad");
        apad.nextTime = 0;
        tick(1);
        assertEquals(10000, apad.interval);
        // cd 10 gives 10 × 1000 = 10000 ms, and the next run is 1000 + 10000 = 11000.
        assertEquals(11000, apad.nextTime);
        PermissionDialog dialog = (PermissionDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(0, logged("AdManager", VIDEO));

        dialog.negativeButton.performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, logged("AdManager", VIDEO));

        // At 11000 ms the second run shows the ad with no new dialog.
        tick(10);
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertEquals(2, logged("AdManager", VIDEO));
    }

    @Test
    public void autoAdPicksTheSecondTypeByProbabilityOnceAnAdIsReadyAndNeedsItsList() throws Exception {
        autoAdSettings().put("prob", 100);
        // Reset before each run so every run sits at the same point of the alternation.
        AdTaskScheduler.alternateCount = 1;
        AdTaskScheduler.tasks.get("apad").nextTime = 0;
        tick(1);
        // Without a ready ad showInteractionAd is not called at all, not even to fail.
        assertEquals(0, logged("AdManager", "showInteractionAd interaction -> false"));

        AdManager.getInstance().hasAd = true;
        AdTaskScheduler.alternateCount = 1;
        Utils.random.setSeed(1);
        AdTaskScheduler.tasks.get("apad").nextTime = 0;
        tick(1);
        assertEquals(1, logged("AdManager", "showInteractionAd interaction -> true"));

        autoAdSettings().remove("ads");
        AdTaskScheduler.alternateCount = 1;
        AdTaskScheduler.tasks.get("apad").nextTime = 0;
        tick(1);
        // With the ads list gone the run logs a config error and shows nothing.
        assertEquals(1, logged("AdLog", "config error"));
        assertEquals(1, logged("AdManager", "showInteractionAd interaction -> true"));
        assertEquals(0, logged("AdManager", VIDEO));
    }

    @Test
    public void intervalGrowsByStepUpToPeriodAndTheTaskEndsAfterItsRuns() {
        AdTaskScheduler.TaskEntry task = new AdTaskScheduler.TaskEntry();
        task.taskId = "t";
        task.interval = 1000;
        task.step = 1000;
        task.period = 3000;
        task.remaining = 3;
        AdTaskScheduler.schedule(task, 0);
        tick(1);
        // At 1000 ms interval becomes 1000 + 1000 = 2000, the next run 1000 + 2000 = 3000, and one
        // run is spent.
        assertEquals(2000, task.interval);
        assertEquals(3000, task.nextTime);
        assertEquals(2, task.remaining);
        tick(2);
        // At 3000 ms interval reaches period, 3000, and the next run is at 6000.
        assertEquals(3000, task.interval);
        assertEquals(6000, task.nextTime);
        tick(2);
        // Not yet due at 5000 ms; the last run at 6000 removes it.
        assertTrue(AdTaskScheduler.tasks.containsKey("t"));
        tick(1);
        assertFalse(AdTaskScheduler.tasks.containsKey("t"));
    }

    @Test
    public void scheduleFillsPeriodAndDelayAndResetPushesTheNextRunAFullIntervalOn() {
        AdTaskScheduler.TaskEntry task = new AdTaskScheduler.TaskEntry();
        task.taskId = "t";
        task.interval = 4000;
        task.remaining = -1;
        AdTaskScheduler.schedule(task, 2000);
        assertEquals(4000, task.period);
        // period falls back to interval, and nextTime is the 2000 ms delay.
        assertEquals(2000, task.nextTime);

        tick(1);
        AdTaskScheduler.ResetTaskCD("t");
        // Reset at 1000 ms moves the next run to 1000 + 4000 = 5000.
        assertEquals(5000, task.nextTime);
        AdTaskScheduler.ResetTaskCD("unknown");
        assertFalse(AdTaskScheduler.tasks.containsKey("unknown"));

        AdTaskScheduler.TaskEntry spent = new AdTaskScheduler.TaskEntry();
        spent.taskId = "spent";
        spent.interval = 1000;
        AdTaskScheduler.schedule(spent, 5000);
        tick(1);
        // spent, with remaining left unset, is dropped on the first tick though not due, while t
        // with -1 stays.
        assertFalse(AdTaskScheduler.tasks.containsKey("spent"));
        assertNotNull(AdTaskScheduler.tasks.get("t"));
    }
}
