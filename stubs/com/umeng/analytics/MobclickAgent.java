// Stand-in for Umeng analytics (an analytics service, not here): each event and its values are
// written to the log instead of being sent.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    public static void onEvent(Context context, String eventId, String label) {
        Log.i(TAG, eventId + " " + label);
    }

    public static void onEventObject(Context context, String eventId, Map<String, Object> values) {
        Log.i(TAG, eventId + " " + values);
    }
}
