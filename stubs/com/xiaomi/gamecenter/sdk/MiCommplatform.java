// Stand-in for the sign-in service's SDK: miLogin shows nothing and keeps the listener, which a run or
// test answers with a result code as the login screen would.
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class MiCommplatform {
    public static final String TAG = "MiCommplatform";
    public static final MiCommplatform instance = new MiCommplatform();

    public OnLoginProcessListener loginListener;

    public static MiCommplatform getInstance() {
        return instance;
    }

    public void onUserAgreed(Context context) {
        Log.i(TAG, "onUserAgreed");
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        Log.i(TAG, "miLogin");
        loginListener = listener;
    }
}
