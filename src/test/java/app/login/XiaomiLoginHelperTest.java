/*
 * Drives the login helper through the stubbed sign-in SDK, whose miLogin only keeps the listener,
 * so each answer() needs a login() before it to have a listener to call. Success, failure counting
 * with retry, and the activity checks are read back from the helper's count, the success list and
 * the SDK's log lines.
 */
package app.login;

import static org.junit.Assert.assertEquals;

import app.StartedPlugin;

import com.ss.fire.utils.ControlHelper;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class XiaomiLoginHelperTest extends StartedPlugin {

    /**
     * Every value the helper passes to its success callback, in order; a success with code 0 adds
     * an empty string.
     */
    public final List<String> successes = new ArrayList<>();

    public void login() {
        XiaomiLoginHelper.loginWithRetry(activity, successes::add);
    }

    public static void answer(int code) {
        MiCommplatform.getInstance().loginListener.finishLoginProcess(code, null);
    }

    @Test
    public void successCallsBackAndResetsTheFailureCount() {
        XiaomiLoginHelper.setLogoutCount(2);
        login();
        answer(0);
        assertEquals(List.of(""), successes);
        assertEquals(0, XiaomiLoginHelper.getLogoutCount());
    }

    @Test
    public void failuresCountAndRetryWhileTheSettingsEnableIt() throws Exception {
        XiaomiLoginHelper.setLogoutCount(0);
        login();
        answer(-12);
        assertEquals(1, XiaomiLoginHelper.getLogoutCount());
        // Two miLogin calls: the first login plus the retry the failure started.
        assertEquals(2, logged("MiCommplatform", "miLogin"));

        ControlHelper.getInstance().settings.put("login_retry", false);
        answer(-7);
        assertEquals(2, XiaomiLoginHelper.getLogoutCount());
        assertEquals(2, logged("MiCommplatform", "miLogin"));

        login();
        // This code neither raises the count nor calls back.
        answer(-18006);
        assertEquals(2, XiaomiLoginHelper.getLogoutCount());
        assertEquals(List.of(), successes);
    }

    @Test
    public void aMissingOrFinishingActivityEndsTheChainAndAgreementReachesTheSdk() {
        XiaomiLoginHelper.loginWithRetry(null, successes::add);
        activity.finish();
        login();
        assertEquals(0, logged("MiCommplatform", "miLogin"));

        XiaomiLoginHelper.notifyUserAgreed(activity);
        assertEquals(1, logged("MiCommplatform", "onUserAgreed"));
    }
}
