/*
 * Checks UserConsentHelper's stored flags and times by writing to the same preferences it reads:
 * the no-ad check, the privacy and permission flags, the thirty-minute wait after a permission
 * refusal, and the install date that is set only once. Past times are faked by storing earlier
 * timestamps under the helper's keys.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.StartedPlugin;

import org.junit.Test;

public class UserConsentHelperTest extends StartedPlugin {

    @Test
    public void adsAreAllowedUnlessTheNoAdTokenIsStored() {
        assertTrue(UserConsentHelper.isAdAllowed());
        // A stored value other than the helper's token leaves ads allowed; commit writes
        // synchronously, so the next read sees the value.
        activity.getSharedPreferences(UserConsentHelper.prefsName, Context.MODE_PRIVATE).edit()
                .putString("V_NO_AD", "another value").commit();
        assertTrue(UserConsentHelper.isAdAllowed());
    }

    @Test
    public void privacyAgreementAndPermissionCompletionAreKept() {
        assertFalse(UserConsentHelper.isPrivacyAgreed());
        UserConsentHelper.markPrivacyAgreed();
        assertTrue(UserConsentHelper.isPrivacyAgreed());

        assertFalse(UserConsentHelper.isPermissionCompleted(activity));
        UserConsentHelper.setPermissionCompleted(activity, true);
        assertTrue(UserConsentHelper.isPermissionCompleted(activity));
    }

    @Test
    public void permissionMayBeAskedAgainThirtyMinutesAfterARefusal() {
        assertTrue(UserConsentHelper.canRequestPermissionAgain());
        UserConsentHelper.recordPermissionRefuse();
        assertFalse(UserConsentHelper.canRequestPermissionAgain());
        // 29 minutes after a refusal is still too soon and 31 minutes is allowed, so the wait ends
        // between the two.
        refusedMinutesAgo(29);
        assertFalse(UserConsentHelper.canRequestPermissionAgain());
        refusedMinutesAgo(31);
        assertTrue(UserConsentHelper.canRequestPermissionAgain());
    }

    public static void refusedMinutesAgo(int minutes) {
        SharedPrefsWrapper.getCleanerCache().putLong("sp_key_permission_refuse_time", System.currentTimeMillis() - minutes * 60000L);
    }

    @Test
    public void installDateKeepsTheFirstTime() {
        // Pre-storing 1000 shows that initInstallDate keeps an existing date instead of writing
        // the current time.
        SharedPrefsWrapper.getCleanerCache().putLong("sp_key_install_date_total", 1000L);
        UserConsentHelper.initInstallDate();
        assertEquals(1000L, SharedPrefsWrapper.getCleanerCache().getLong("sp_key_install_date_total", -1L));
    }
}
