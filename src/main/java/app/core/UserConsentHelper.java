/*
 * Static helpers for consent and permission state, read from preferences on each call: an ad
 * switch in its own file, privacy agreement, permission refusal time and install date in
 * cleaner_cache, and a permission-completed flag kept through SpUtils. The only in-memory state is
 * the cached ad token.
 */
package app.core;

import android.content.Context;

import app.download.HttpDownloader;

import com.ss.fire.SmoSdkApplication;
import com.ss.fire.utils.Utils;

public final class UserConsentHelper {

    public static String prefsName = "6693eb36db0ca6701a216bd2839cd0a7";
    /**
     * Empty until isAdAllowed first runs, then holds the computed token for the rest of the
     * process.
     */
    public static String cachedAdToken = "";

    // === 广告开关管理 ===
    public static boolean isAdAllowed() {
        Context context = SmoSdkApplication.getAppContext();
        
        if (cachedAdToken.isEmpty()) {
            cachedAdToken = HttpDownloader.md5(context.getPackageName() + "NO_AD_TRUE");
        }
        
        String storedToken = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString("V_NO_AD", "");
        // Ads are disabled only when the stored V_NO_AD value equals the token ignoring case; any
        // other stored value allows them.
        return !cachedAdToken.equalsIgnoreCase(storedToken);
    }

    // === 隐私协议管理 ===
    public static void markPrivacyAgreed() {
        SharedPrefsWrapper.getCleanerCache().putBoolean("is_privacy_agree", true);
    }

    public static boolean isPrivacyAgreed() {
        return SharedPrefsWrapper.getCleanerCache().getBoolean("is_privacy_agree", false);
    }

    // === 权限拒绝时间记录 ===
    public static void recordPermissionRefuse() {
        SharedPrefsWrapper.getCleanerCache().putLong("sp_key_permission_refuse_time", System.currentTimeMillis());
    }

    public static long getPermissionRefuseTime() {
        return SharedPrefsWrapper.getCleanerCache().getLong("sp_key_permission_refuse_time", -1L);
    }

    public static boolean canRequestPermissionAgain() {
        final long recordedTime = getPermissionRefuseTime();
        // A never-recorded time reads as -1, so the difference is about the current epoch time and
        // the check passes. Example: refused at T, checked at T+600000 (10 minutes) gives false;
        // at T+1860000 (31 minutes) gives true. Math.abs also counts a recorded time in the future
        // as elapsed distance.
        final long timeDiff = Math.abs(System.currentTimeMillis() - recordedTime);
        // 30 minutes in milliseconds
        final boolean canRequest = timeDiff > 1800000L;
        Utils.i("isCanRequestPermissionForTime diff=" + timeDiff + ",lastRefuseTime=" + recordedTime + ",currentTimeMillis()=" + System.currentTimeMillis() + ",ret=" + canRequest);
        return canRequest;
    }

    // === 权限完成状态管理 ===
    public static boolean isPermissionCompleted(Context context) {
        return (Boolean) SpUtils.get(context, "is_permission_completed", Boolean.FALSE);
    }

    public static void setPermissionCompleted(Context context, boolean completed) {
        SpUtils.put(context, "is_permission_completed", completed);
    }

    // === 安装日期记录 ===
    public static void initInstallDate() {
        long dateValue = SharedPrefsWrapper.getCleanerCache().getLong("sp_key_install_date_total", -1L);
        // Only the first call writes, so later calls keep the original install time.
        if (dateValue == -1L) {
            SharedPrefsWrapper.getCleanerCache().putLong("sp_key_install_date_total", System.currentTimeMillis());
        }
    }

}
