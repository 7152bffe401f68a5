/*
 * Drives AdController's three ad paths (interstitial, interstitial video and reward video) against
 * the plug-in that StartedPlugin starts. AdManager's log lines show which requests reached it and
 * with what limit. The tests simulate ad events by calling the listeners AdController created, and
 * read the results from AdController's flags, the "apad" task's nextTime, analytics log lines and
 * the game list. Video requests only reach AdManager after the main looper runs, so those tests
 * call runUiThread before checking.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.StartedPlugin;
import app.adsdk.AdManager;
import app.callbacks.AdListener;
import app.tasks.AdTaskScheduler;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class AdControllerTest extends StartedPlugin {

    /**
     * Each game callback appends one line here, so a test can compare the exact order of calls.
     */
    public final List<String> game = new ArrayList<>();

    @Before
    public void setGameCallback() {
        AdController.setAdCallback(new AdListener() {
            @Override
            public void onFinished(boolean success, String placement) {
                game.add("finished " + success + " " + placement);
            }

            @Override
            public void onClicked(String placement) {
                game.add("clicked " + placement);
            }

            @Override
            public void onClosed(String placement) {
                game.add("closed " + placement);
            }

            @Override
            public void onRenderFailed(String placement) {
                game.add("renderFailed " + placement);
            }
        });
    }

    /**
     * Runs everything posted to the main looper so far.
     */
    public static void runUiThread() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String progressMessage() {
        return shadowOf(AdController.progressDialog).getMessage().toString();
    }

    @Test
    public void interstitialShowsAndItsListenerDrivesTheGate() {
        AdController.showInteraction();
        assertEquals(1, logged("AdManager", "showInteractionAd interaction -> false"));
        // A request that gets through stamps the current second, and the next request's gap is
        // measured from it.
        assertEquals(AdController.currentTimeSec(), AdController.lastInteractionTime);

        // Zeroing nextTime lets the check below show that onShow pushes "apad" one full interval
        // (60000 ms) past the scheduler clock.
        AdTaskScheduler.tasks.get("apad").nextTime = 0;
        AdController.interactionListener.onShow();
        assertTrue(AdController.interstitialShowing);
        assertEquals(AdTaskScheduler.elapsedMs + 60000, AdTaskScheduler.tasks.get("apad").nextTime);
        assertEquals(1, logged("MobclickAgent", "reward_ad_page_show {InterAdPageShow=InterAdPageShow}"));

        // With the gap reset, the next request is blocked only by interstitialShowing and the one
        // after only by playing; the count staying at 1 shows that neither reached AdManager.
        AdController.lastInteractionTime = 0;
        AdController.showInteraction();
        AdController.interstitialShowing = false;
        AdController.playing = true;
        AdController.showInteraction();
        assertEquals(1, logged("AdManager", "showInteractionAd interaction -> false"));

        AdController.playing = false;
        AdController.interstitialShowing = true;
        AdController.interactionListener.onClose();
        assertFalse(AdController.interstitialShowing);
    }

    @Test
    public void interstitialWaitsUntilTheGapExceedsTheInterval() {
        // A 30 s gap is refused and 31 s passes, so the gap must be strictly more than 30 s.
        AdController.lastInteractionTime = AdController.currentTimeSec() - 30;
        AdController.showInteraction();
        assertEquals(0, logged("AdManager", "showInteractionAd interaction -> false"));

        AdController.lastInteractionTime = AdController.currentTimeSec() - 31;
        AdController.showInteraction();
        assertEquals(1, logged("AdManager", "showInteractionAd interaction -> false"));
    }

    @Test
    public void interstitialVideoReachesTheGameWithItsPlacement() {
        AdController.showInteractionVideo("level_end");
        runUiThread();
        assertEquals(1, logged("AdManager", "showInterstitialAd needLimit=false -> false"));

        AdController.videoListener.onShow();
        assertTrue(AdController.playing);
        assertEquals(1, logged("MobclickAgent", "reward_ad_page_show {InterVideoAdPageShow=InterVideoAdPageShow}"));
        AdController.videoListener.onClick();
        AdController.videoListener.onClose();
        assertFalse(AdController.playing);
        AdController.videoListener.onRenderFailed("no fill");
        // Showing counts as a successful finish for the game, and a render failure reaches it as
        // finished false rather than as renderFailed.
        assertEquals(List.of("finished true level_end", "clicked level_end", "closed level_end",
                "finished false level_end"), game);
    }

    @Test
    public void interstitialVideoDropsTwoCallsWhilePlaying() {
        // The first two requests are dropped while playing is set; the third reaches AdManager
        // even though playing is still true, and the retry count is left at 0.
        AdController.playing = true;
        AdController.showInteractionVideo("a");
        AdController.showInteractionVideo("b");
        runUiThread();
        assertEquals(0, logged("AdManager", "showInterstitialAd needLimit=false -> false"));
        AdController.showInteractionVideo("c");
        runUiThread();
        assertEquals(1, logged("AdManager", "showInterstitialAd needLimit=false -> false"));
        assertEquals(0, AdController.interactionRetryCount);
    }

    @Test
    public void interstitialVideoPassesTheLimitFromTheThirdUnansweredRequest() {
        // Four requests without any ad event: the first two go with needLimit=false, the third and
        // fourth with needLimit=true, and interactionCount then reads 1.
        for (int i = 0; i < 4; i++) {
            AdController.showInteractionVideo("p");
            runUiThread();
        }
        assertEquals(2, logged("AdManager", "showInterstitialAd needLimit=false -> false"));
        assertEquals(2, logged("AdManager", "showInterstitialAd needLimit=true -> false"));
        assertEquals(1, AdController.interactionCount);

        // A close resets the count, so the next request goes without the limit again.
        AdController.videoListener.onClose();
        AdController.showInteractionVideo("p");
        runUiThread();
        assertEquals(3, logged("AdManager", "showInterstitialAd needLimit=false -> false"));
    }

    @Test
    public void rewardVideoRewardsTheGameAndHidesTheProgress() {
        // With an ad available, the dialog shows its play message and lastVideoTime takes the
        // request's second.
        AdManager.getInstance().hasAd = true;
        AdController.showRewardVideo("double_coins");
        long requested = AdController.currentTimeSec();
        runUiThread();
        assertEquals("播放视频..", progressMessage());
        assertEquals(requested, AdController.lastVideoTime);

        AdController.rewardListener.onPlayStart();
        assertFalse(AdController.progressDialog.isShowing());
        assertTrue(AdController.playing);
        assertEquals(1, logged("MobclickAgent", "reward_ad_page_show {RewardAdPageShow=RewardAdPageShow}"));
        // As with the interstitial, the reward pushes "apad" one interval past the scheduler
        // clock.
        AdTaskScheduler.tasks.get("apad").nextTime = 0;
        AdController.rewardListener.onAdReward();
        assertEquals(AdTaskScheduler.elapsedMs + 60000, AdTaskScheduler.tasks.get("apad").nextTime);
        AdController.rewardListener.onAdClicked();
        AdController.rewardListener.onAdClosed();
        assertEquals(List.of("finished true double_coins", "clicked double_coins", "closed double_coins"), game);
    }

    @Test
    public void rewardVideoWithoutAnAdSaysSoAndEveryEndingHidesTheProgress() {
        // Without an ad, the dialog shows the no-ad message and lastVideoTime stays 0.
        AdController.showRewardVideo("revive");
        runUiThread();
        assertEquals("暂时没有广告..", progressMessage());
        assertEquals(0, AdController.lastVideoTime);

        // An error hides the dialog and reaches the game as a render failure for the same
        // placement.
        AdController.rewardListener.onError("timeout");
        assertFalse(AdController.progressDialog.isShowing());
        assertEquals(List.of("renderFailed revive"), game);

        // The dialog is shown again by hand before each ending, so each ending can be seen hiding
        // it; onPlayEnd also clears playing.
        AdController.playing = true;
        AdController.progressDialog.show();
        AdController.rewardListener.onPlayEnd();
        assertFalse(AdController.progressDialog.isShowing());
        assertFalse(AdController.playing);
        AdController.progressDialog.show();
        AdController.rewardListener.onPlayStop();
        assertFalse(AdController.progressDialog.isShowing());
    }
}
