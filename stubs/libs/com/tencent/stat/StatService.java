// Stand-in for Tencent MTA analytics (not served): custom events are kept, comma-joined, in
// SharedPreferences "mta"/"events" instead of being reported.
package com.tencent.stat;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Arrays;

public class StatService {
    public static synchronized void trackCustomEvent(Context context, String eventId, String... args) {
        SharedPreferences prefs = context.getSharedPreferences("mta", Context.MODE_PRIVATE);
        String events = prefs.getString("events", "");
        prefs.edit().putString("events", events.isEmpty() ? eventId : events + "," + eventId).apply();
        if (StatConfig.debug) {
            Log.d("MtaSDK", eventId + " " + Arrays.toString(args));
        }
    }
}
