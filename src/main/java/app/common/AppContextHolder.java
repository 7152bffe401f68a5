/*
 * Keeps one shared instance that hands out the application context and shows a two-button confirm
 * dialog on a live activity. getContext reads the context through SmoSdkApplication, so it depends
 * on that Application's onCreate having already set its static instance. showConfirm wraps the
 * caller's listener, so the dialog closes before the caller hears which button was pressed.
 */
package app.common;

import android.app.Activity;
import android.content.Context;

import app.ui.PermissionDialog;

import com.fffme.skwjmnq.mi.R;
import com.ss.fire.SmoSdkApplication;

public class AppContextHolder {

    public static final AppContextHolder instance = new AppContextHolder();

    public static AppContextHolder getInstance() {
        return instance;
    }

    public Context getContext() {
        return SmoSdkApplication.getAppContext();
    }

    /**
     * Adds no methods; it gives callers a named type for the two button callbacks of the
     * permission dialog.
     */
    public interface ConfirmListener extends PermissionDialog.ButtonListener {
    }

    /**
     * Shows a confirm dialog on the activity. Either button dismisses it and then calls the
     * listener. Returns false, showing nothing, when the activity is null or finishing.
     */
    public boolean showConfirm(Activity activity, final ConfirmListener listener) {
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        final PermissionDialog dialog = new PermissionDialog(activity);
        dialog.setTitle(activity.getString(R.string.confirm_title))
                .setMessage(activity.getString(R.string.confirm_message))
                .setListener(new PermissionDialog.ButtonListener() {
                    @Override
                    public void onPositiveClick() {
                        // Dismiss before forwarding, so the listener runs with the dialog already
                        // closed.
                        dialog.dismiss();
                        listener.onPositiveClick();
                    }

                    @Override
                    public void onNegativeClick() {
                        dialog.dismiss();
                        listener.onNegativeClick();
                    }
                });
        dialog.show();
        // True means a dialog was shown, not that a button has been pressed yet.
        return true;
    }
}
