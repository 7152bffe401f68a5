/*
 * Launches the Unity activity in Robolectric, which runs SmoSdkApplication's set-up. It then
 * prints what that set-up left in AdController and AdTaskScheduler, registers a printing game
 * callback and requests each of the three ad kinds. It asserts nothing; the printed output is
 * meant to be read. Idling the main looper for five seconds of shadow time runs the work the
 * requests posted before it prints the progress dialog state and the scheduler clock.
 */
package app;

import android.app.Activity;

import app.ads.AdController;
import app.callbacks.AdListener;
import app.tasks.AdTaskScheduler;

import com.unity3d.player.UnityPlayerActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The README's start: launches the manifest's launcher activity in Robolectric, then does what the
 * game's scripts do. Run with: mvn -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() {
        ShadowLog.stream = System.out;
        // setup() takes the activity through create, start and resume, so the foreground flag is
        // set as well as the ads.
        Activity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        System.out.println("Application: " + activity.getApplication().getClass().getName());
        System.out.println("Screen: " + AdController.screenWidth + "x" + AdController.screenHeight);
        // This should include "asb" and "apad", which onActivityCreated queued.
        System.out.println("Scheduled tasks: " + AdTaskScheduler.tasks.keySet());

        AdController.setAdCallback(new AdListener() {
            @Override
            public void onFinished(boolean success, String placement) {
                System.out.println("game: onFinished " + success + " " + placement);
            }

            @Override
            public void onClicked(String placement) {
                System.out.println("game: onClicked " + placement);
            }

            @Override
            public void onClosed(String placement) {
                System.out.println("game: onClosed " + placement);
            }

            @Override
            public void onRenderFailed(String placement) {
                System.out.println("game: onRenderFailed " + placement);
            }
        });
        AdController.showInteraction();
        // The video requests post their work to the main looper, so their effects appear only once
        // it is idled below.
        AdController.showInteractionVideo("level_end");
        AdController.showRewardVideo("double_coins");
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        System.out.println("Reward progress dialog showing: " + AdController.progressDialog.isShowing());
        System.out.println("Scheduler clock after 5 s: " + AdTaskScheduler.elapsedMs + " ms");
    }
}
