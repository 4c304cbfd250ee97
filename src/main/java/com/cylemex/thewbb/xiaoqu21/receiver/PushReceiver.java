/*
 * Handles JPush broadcasts, and only the notification-opened action and unrecognised actions do
 * anything. For an opened notification it parses the extra JSON string and routes on its "type".
 * For "news", "forum" and "store" it opens the matching detail screen with the id, plus the name
 * or description, taken from the JSON, while "store_activity" is only logged. Any other action
 * launches MainActivity. Every activity is started with FLAG_ACTIVITY_NEW_TASK because the
 * receiver's Context is not an Activity.
 */
package com.cylemex.thewbb.xiaoqu21.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.cylemex.thewbb.xiaoqu21.Common;
import com.cylemex.thewbb.xiaoqu21.ForumDetailActivity;
import com.cylemex.thewbb.xiaoqu21.MainActivity;
import com.cylemex.thewbb.xiaoqu21.NewsDetailActivity;
import com.cylemex.thewbb.xiaoqu21.StoreDetailActivity;
import com.orhanobut.logger.Logger;

import org.json.JSONObject;

public class PushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.d("PushReceiver");
        // Registration, message and notification-received actions are recognised here but
        // intentionally do nothing.
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {

        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {

        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Bundle bundle = intent.getExtras();
            String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);

            Logger.d("点击打开推送消息：" + extras);
            //打开自定义的Activity
            try {
                // A malformed payload throws here and the empty catch swallows it, so nothing
                // opens and the app stays where it was.
                JSONObject jsonObject = new JSONObject(extras);
                String type = Common.getJsonString(jsonObject, "type");

                if (type.equals("news")) {
                    Intent i = new Intent(context, NewsDetailActivity.class);
                    Logger.d("news:" + Common.getJsonString(jsonObject, "id") + ";" + Common.getJsonString(jsonObject, "name"));
                    // Each screen receives the id under a different extra key: "news_id" here,
                    // "topic_id" for forum and "id" for store.
                    i.putExtra("news_id", Common.getJsonString(jsonObject, "id"));
                    i.putExtra("name", Common.getJsonString(jsonObject, "name"));
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                } else if (type.equals("forum")) {
                    Logger.d("forum:" + Common.getJsonString(jsonObject, "id"));
                    Intent i = new Intent(context, ForumDetailActivity.class);
                    i.putExtra("topic_id", Common.getJsonString(jsonObject, "id"));
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                } else if (type.equals("store")) {
                    Logger.d("store:" + Common.getJsonString(jsonObject, "id") + ";" + Common.getJsonString(jsonObject, "name"));
                    Intent i = new Intent(context, StoreDetailActivity.class);
                    i.putExtra("id", Common.getJsonString(jsonObject, "id"));
                    i.putExtra("name", Common.getJsonString(jsonObject, "name"));
                    i.putExtra("description", Common.getJsonString(jsonObject, "description"));
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                }else if(type.equals("store_activity")){
                    Logger.d("store_activity");
                }
            } catch (Exception e) {

            }
        } else {
            // Any action not matched above brings up the main screen in a new task.
            Logger.d("else");
            Intent i = new Intent(context, MainActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
    }
}
