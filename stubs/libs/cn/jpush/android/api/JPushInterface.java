// Stand-in for the JPush SDK (not served): the intent names its receivers get, and an alias kept
// in SharedPreferences "jpush"/"alias" (no push server; a test sends the broadcasts itself).
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    // Nothing to connect to: there is no push server behind the stand-in.
    public static void init(Context context) {
    }

    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
        context.getSharedPreferences("jpush", Context.MODE_PRIVATE).edit().putString("alias", alias).apply();
        // Reports success (0) at once; the SDK reports after its server replies.
        callback.gotResult(0, alias, null);
    }

    // The SDK counts app sessions here; the stand-in keeps no statistics.
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
