package com.cylemex.thewbb.xiaoqu21;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;

import org.robolectric.Shadows;

import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;
import stub.server.BackendServer;

/**
 * Starts the backend stand-in for a test, points Common at it, and waits for replies.
 */
public class TestServer {
    /**
     * One server per test JVM; later tests reset its data rather than start another.
     */
    static BackendServer server;

    public static BackendServer start() {
        if (server == null) {
            server = BackendServer.start(0);
        } else {
            server.reset();
        }
        // The port is read back from the server, so every URL is rebuilt on each start.
        String domain = "http://127.0.0.1:" + server.port();
        Common.domain = domain;
        Common.domainImage = domain + "/image";
        Common.storeDetailUrl = domain + "/store/detail/";
        Common.updateUrl = domain + "/update";
        Common.strStartMainImage = domain + "/splash.png";
        try {
            // Each test gets a bus of its own, free of the screens of the tests before it.
            java.lang.reflect.Field field = EventBus.class.getDeclaredField("defaultInstance");
            field.setAccessible(true);
            field.set(null, null);
            // ButterKnife lets one click through until the main looper next runs; a test that
            // ended before that must not leave the clicks of the next one shut.
            field = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            field.setAccessible(true);
            field.set(null, true);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return server;
    }

    /** Signs in the stand-in's seeded user at that index, as LoginActivity leaves the app. */
    public static void signIn(int index) throws Exception {
        // Requires data() to hold at least index + 1 users.
        org.json.JSONObject u = server.data().getJSONArray("users").getJSONObject(index);
        Common.saveUserInfo(u, Common.createNonce(u.getString("phone"), u.getString("password")));
        // Reloaded so Common's fields match what was just saved.
        Common.loadUserInfo();
    }

    /** The stand-in's row of the table with that id. */
    public static JSONObject row(String table, int id) throws Exception {
        // The data is also used by the server's threads, so the scan locks the server.
        synchronized (server) {
            JSONArray a = server.data().getJSONArray(table);
            for (int i = 0; i < a.length(); i++) {
                if (a.getJSONObject(i).getInt("id") == id) {
                    return a.getJSONObject(i);
                }
            }
            // No row with that id gives null.
            return null;
        }
    }

    /** Opens the screen that from started, after checking it is that screen. */
    public static <T extends Activity> T next(Activity from, Class<T> screen) {
        // If nothing was started the intent is null and the next line throws.
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        org.junit.Assert.assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The list's row at that adapter position, scrolled into view. */
    public static View at(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // Scrolling only takes effect once the looper runs layout; before that the holder may be
        // missing.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A step of a test that may throw. */
    public interface Step {
        void run() throws Exception;
    }

    /** Picks a picture while the OSS stand-in can't store it (a plain file stands where its folder goes) and waits for the form to tell. */
    public static void failedUpload(Step pick) throws Exception {
        String dir = System.getProperty("stub.oss.dir");
        java.io.File blocked = java.io.File.createTempFile("oss", null);
        System.setProperty("stub.oss.dir", blocked.getPath());
        try {
            pick.run();
            waitFor(() -> "图片上传失败，请删除后重新添加".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        } finally {
            // Puts back the earlier value, or none, so later uploads work again.
            if (dir == null) {
                System.clearProperty("stub.oss.dir");
            } else {
                System.setProperty("stub.oss.dir", dir);
            }
        }
    }

    /** Runs the main looper until the condition holds, or fails after 10 s. */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                // Pending tasks run before each check, so a reply already queued is seen without
                // sleeping.
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting");
                }
                // The sleep gives the server threads time to reply.
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            // Rethrown as is, so a timeout or an assertion in the condition is not wrapped.
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Lets the replies already on their way arrive. */
    public static void settle() {
        // A fixed 600 ms with no condition; an interrupt ends it early.
        long end = System.currentTimeMillis() + 600;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
