/*
 * After StartedPlugin's launch, this checks the state that SmoSdkApplication's start leaves
 * behind: the Application class, AdController bound to the activity with the display's real size,
 * the scheduler's activity and tasks, the foreground flag, a stored install date and one init
 * report.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.util.DisplayMetrics;

import app.ads.AdController;
import app.core.SharedPrefsWrapper;
import app.tasks.AdTaskScheduler;

import com.ss.fire.SmoSdkApplication;
import com.ss.fire.utils.Utils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends StartedPlugin {

    @Test
    public void launcherActivitySetsThePlugInGoing() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof SmoSdkApplication);
        assertSame(activity, AdController.context);
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        assertEquals(dm.widthPixels, AdController.screenWidth);
        assertEquals(dm.heightPixels, AdController.screenHeight);
        assertSame(activity, AdTaskScheduler.getActivity());
        // 60000 ms is a 60 s cooldown multiplied by 1000, whether the 60 comes from control.json
        // or is the default.
        assertEquals(60000, AdTaskScheduler.tasks.get("apad").interval);
        // -1 is the "no run limit" value that scheduleTask sets.
        assertEquals(-1, AdTaskScheduler.tasks.get("asb").remaining);
        assertTrue(Utils.IsMainActivityInForeground());
        // -1 is only the read default here, so any stored install date passes this check.
        assertNotEquals(-1L, SharedPrefsWrapper.getCleanerCache().getLong("sp_key_install_date_total", -1L));
        assertEquals(1, logged("MobclickAgent", "page {SdkInit=SdkInit}"));
    }
}
