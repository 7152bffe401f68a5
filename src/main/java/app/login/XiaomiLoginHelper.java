/*
 * Drives login through the MiCommplatform SDK and retries on failure. loginWithRetry guards the
 * activity, then startLogin maps the SDK result code to a LoginCallback: 0 is success, -18006
 * produces no callback, and every other code is a failure. Failures raise the static logoutCount
 * and, while ControlHelper enables retry, call loginWithRetry again; success resets the count and
 * forwards to the caller's LoginSuccessCallback.
 */
package app.login;

import android.app.Activity;
import android.content.Context;

import com.ss.fire.utils.ControlHelper;
import com.ss.fire.utils.Utils;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

public class XiaomiLoginHelper {

    /**
     * Consecutive failed attempts since the last success; reset to 0 on success.
     */
    public static int logoutCount;

    public static int getLogoutCount() {
        return logoutCount;
    }

    public static int setLogoutCount(int value) {
        return logoutCount = value;
    }

    public static int incrementLogoutCount() {
        // Post-increment: returns the count as it was before being raised.
        return logoutCount++;
    }

    /**
     * 执行登录（含重试）
     */
    public static void loginWithRetry(final Activity activity, final LoginSuccessCallback callback) {
        if (activity == null || activity.isFinishing()) {
            Utils.i("xiaomi 登录失败，activity不存在或已经finish");
            return;
        }
        
        startLogin(activity, new LoginCallback() {
            @Override
            public void onLoginFailed(int code, String message) {
                incrementLogoutCount();
                Utils.i("onLogout:" + getLogoutCount());
                
                if (ControlHelper.getInstance().isLoginRetryEnabled()) {
                    // Each retry starts a new SDK login; the loop ends only on success, on a
                    // -18006 result, when the retry flag is off, or when the activity is gone or
                    // finishing.
                    loginWithRetry(activity, callback);
                }
            }

            @Override
            public void onLoginSuccess(String str) {
                Utils.i("onLoginSuccess:" + str);
                setLogoutCount(0);
                if (callback != null) {
                    callback.onSuccess(str);
                }
            }
        });
    }

    // --- 小米SDK操作 ---

    /**
     * 用户同意协议
     */
    public static void notifyUserAgreed(Context context) {
        MiCommplatform.getInstance().onUserAgreed(context);
    }

    /**
     * 启动小米SDK登录
     */
    public static void startLogin(Activity activity, final LoginCallback callback) {
        MiCommplatform.getInstance().miLogin(activity, new OnLoginProcessListener() {
            @Override
            public void finishLoginProcess(int code, MiAccountInfo miAccountInfo) {
                Utils.i("xiaomi login code:" + code);
                switch (code) {
                    // These listed codes take the same failure path as the default branch.
                    case -18008:
                    case -102:
                    case -12:
                    case -18003:
                    case -18004:
                        if (callback != null) {
                            callback.onLoginFailed(code, "code:" + code);
                        }
                        break;
                    // Neither callback fires, so loginWithRetry neither retries nor reports
                    // success for this code.
                    case -18006: // no callback for this code
                        break;
                    case 0:
                        if (callback != null) {
                            // Success passes an empty string, so callers receive "" rather than
                            // any account data.
                            callback.onLoginSuccess("");
                        }
                        break;
                    default:
                        if (callback != null) {
                            callback.onLoginFailed(code, "code:" + code);
                        }
                        break;
                }
            }
        });
    }

    // --- 回调接口 ---

    /**
     * 登录结果回调接口
     */
    public interface LoginCallback {
        void onLoginSuccess(String str);
        void onLoginFailed(int code, String message);
    }

    /**
     * 登录成功回调接口
     */
    public interface LoginSuccessCallback {
        void onSuccess(String str);
    }
}
