// Stand-in for Tencent MID (not served): a device id made once and kept in SharedPreferences "mid"/"mid".
package com.tencent.mid.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class MidService {
    public static synchronized String getMid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("mid", Context.MODE_PRIVATE);
        String mid = prefs.getString("mid", null);
        if (mid == null) {
            mid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("mid", mid).apply();
        }
        return mid;
    }
}
