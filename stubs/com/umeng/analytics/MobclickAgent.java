// Stand-in for the analytics SDK: logs each event's id and attributes.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {
    public static final String TAG = "MobclickAgent";

    public static void onEventObject(Context context, String eventId, Map<String, Object> attributes) {
        Log.i(TAG, eventId + " " + attributes);
    }
}
