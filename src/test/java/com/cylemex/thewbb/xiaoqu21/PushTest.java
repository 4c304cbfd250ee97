/*
 * Robolectric tests of PushReceiver, the receiver for JPush broadcasts. send broadcasts an action
 * carrying a JSON string in JPushInterface.EXTRA_EXTRA. It then idles the main looper so the
 * receiver runs, and pops the next activity the application started. The tests check which screen,
 * extras and flags each notification type yields, and which broadcasts start nothing.
 */
package com.cylemex.thewbb.xiaoqu21;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.cylemex.thewbb.xiaoqu21.receiver.PushReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /** Sends the receiver a broadcast and gives the activity it started (or null). */
    static Intent send(String action, String extra) {
        Context app = RuntimeEnvironment.getApplication();
        // Broadcasts are delivered on the main looper. Without the idle, the receiver would not
        // yet have run when the started activity is read.
        app.sendBroadcast(new Intent(action).putExtra(JPushInterface.EXTRA_EXTRA, extra));
        shadowOf(Looper.getMainLooper()).idle();
        // The intent is read from the application's shadow, since the receiver is handed the
        // application context rather than an activity.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void openedNewsNotificationShowsTheNewsItem() {
        TestServer.start();
        Intent intent = send(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"type\":\"news\",\"id\":3,\"name\":\"电梯年检公告\"}");
        assertEquals(NewsDetailActivity.class.getName(), intent.getComponent().getClassName());
        // The flags must equal FLAG_ACTIVITY_NEW_TASK exactly, the flag Android requires when an
        // activity is started from a non-activity context.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags());
        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
        assertEquals("电梯年检公告", NewsTest.text(detail, R.id.title));
        TestServer.waitFor(() -> NewsTest.text(detail, R.id.content).startsWith("电梯年检公告："));
    }

    @Test
    public void otherNotificationsOpenTheirScreensAndOtherActionsTheMainScreen() {
        TestServer.start();
        Intent intent = send(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"type\":\"forum\",\"id\":5}");
        assertEquals(ForumDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("5", intent.getStringExtra("topic_id"));
        intent = send(JPushInterface.ACTION_NOTIFICATION_OPENED,
                "{\"type\":\"store\",\"id\":2,\"name\":\"鲜果超市\",\"description\":\"新鲜水果\"}");
        assertEquals(StoreDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("2", intent.getStringExtra("id"));
        assertEquals("鲜果超市", intent.getStringExtra("name"));
        assertEquals("新鲜水果", intent.getStringExtra("description"));
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags());

        // A store_activity notification and a received message start nothing, so send returns null
        // for both.
        assertNull(send(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"type\":\"store_activity\",\"id\":1}"));
        assertNull(send(JPushInterface.ACTION_MESSAGE_RECEIVED, "{}"));

        // The connection action is passed to onReceive directly rather than broadcast, and it is
        // expected to open MainActivity with the same flag.
        new PushReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent("cn.jpush.android.intent.CONNECTION"));
        intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags());
    }
}
