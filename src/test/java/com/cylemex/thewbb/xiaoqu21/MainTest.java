/*
 * Robolectric tests that drive MainActivity, and the StartActivity it launches, through the
 * splash, the update offer and its download, location updates, push alias and statistics, the tabs
 * and sliding pane, back handling, the cached then fresh home data, store rows and code scanning.
 * Each test calls TestServer.start before building an activity. Some tests also edit the served
 * JSON through TestServer.server.data() before or during the run. The helpers click, back and
 * download idle the main looper so that work posted by a handler runs before the next check, and
 * slide pumps the pane's scroller frame by frame. The static coordinates in Common are shared with
 * every other test, so they are captured per instance and put back after each one.
 */
package com.cylemex.thewbb.xiaoqu21;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Paint;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylemex.thewbb.xiaoqu21.event.OnBackToLastActivityEvent;
import com.cylemex.thewbb.xiaoqu21.event.OnLogoutEvent;
import com.cylemex.thewbb.xiaoqu21.event.OnPanelOpenedEvent;
import com.cylemex.thewbb.xiaoqu21.event.OnSlidingFragmentEvent;
import com.cylemex.thewbb.xiaoqu21.event.OnSlidingPanelEvent;
import com.easemob.chatuidemo.activity.ChatAllHistoryFragment;
import com.google.zxing.client.android.Intents;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import de.greenrobot.event.EventBus;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
    /**
     * JUnit creates a new instance for every test, so these hold Common's coordinates as they were
     * before that test changed them; closedMainTakesNoMoreFixes compares against lng directly.
     */
    private final double lng = Common.lng, lat = Common.lat;
    private Intent splash;

    /**
     * Runs even when a test fails, so a location update simulated in one test never leaks into the
     * coordinates read by a later test.
     */
    @After
    public void restoreLocation() {
        Common.lng = lng;
        Common.lat = lat;
    }

    /** Collects every event posted on the bus. */
    public static class Seen {
        final List<Object> events = new ArrayList<>();

        public void onEvent(Object event) {
            events.add(event);
        }
    }

    /**
     * Each call builds a new MainActivity and pops the first activity it started into splash, so a
     * later getNextStartedActivity on the same activity sees only what a test's own actions
     * launched. Calling it again in one test, as the update-offer test does, overwrites splash.
     */
    private MainActivity start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        splash = shadowOf(main).getNextStartedActivity();
        return main;
    }

    /**
     * Idling the looper after the click lets posted work, such as fragment transactions or a tab
     * switch, finish before the caller looks at the result.
     */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Pops the next started intent, so consecutive calls check screens in the order they were
     * launched; if nothing was started, i is null and the call fails with a NullPointerException
     * instead of the assert.
     */
    private static Intent opened(Activity a, int id, Class<?> screen) {
        click(a, id);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(screen.getName(), i.getComponent().getClassName());
        return i;
    }

    /**
     * The children of the inner RecyclerView are the bound, laid-out rows, so getChildCount stays
     * zero until the data has arrived and been drawn.
     */
    private static RecyclerView rows(Activity a, int id) {
        return ((UltimateRecyclerView) a.findViewById(id)).mRecyclerView;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Classes are compared exactly, so a subclass of the expected fragment would not match; an
     * empty frame fails with a NullPointerException.
     */
    private static void shows(Activity a, Class<?> content, Class<?> menu) {
        Fragment f = a.getFragmentManager().findFragmentById(R.id.main_content_frame);
        assertEquals(content, f.getClass());
        assertEquals(menu, a.getFragmentManager().findFragmentById(R.id.main_menu_frame).getClass());
    }

    /**
     * A full down-then-up pair, as a hardware key sends, is needed for the activity's back
     * handling to run; the idle then flushes any tab switch or finish that it posts.
     */
    private static void back(Activity a) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(getMainLooper()).idle();
    }

    /** Runs the frames in which the pane slides (Robolectric draws none itself). */
    private static void slide(MainActivity main) {
        for (int i = 0; i < 60; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16));
            main.slidingPaneLayout.computeScroll();
        }
    }

    @Test
    public void splashShowsLabelLogoAndServedImageThenCloses() {
        TestServer.start();
        start();
        assertEquals(StartActivity.class.getName(), splash.getComponent().getClassName());
        // Builds the splash from the intent MainActivity actually started, so the extras it
        // carries are exactly those MainActivity put in it.
        StartActivity s = Robolectric.buildActivity(StartActivity.class, splash).setup().get();
        assertEquals("21小区", text(s.getWindow().getDecorView(), R.id.communityName));
        assertEquals(R.mipmap.logo, shadowOf(((ImageView) s.findViewById(R.id.logo)).getDrawable()).getCreatedFromResId());
        final ImageView image = (ImageView) s.findViewById(R.id.main);
        final int placeholder = shadowOf(image.getDrawable()).getCreatedFromResId();
        // The view starts with a resource placeholder; a different created-from id means the
        // served image has replaced it, and the close timing below is measured from that point.
        TestServer.waitFor(() -> shadowOf(image.getDrawable()).getCreatedFromResId() != placeholder);
        // 2400 ms of looper time leaves the splash open and 100 ms more finishes it, which pins
        // the close to a point after 2400 ms and no later than 2500 ms.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2400));
        assertFalse(s.isFinishing());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(s.isFinishing());
    }

    /** Takes the offered update, ends its download with that status and returns what the app starts then. */
    private static Intent download(MainActivity main, int status) {
        // The offer dialog appears only after an asynchronous check, so the test polls for it
        // before pressing the positive button.
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE));
        // The app saves the id of the enqueued download under downloadApk; the default of -1 is
        // only a placeholder, and getRequest would return null for it.
        long id = main.getSharedPreferences("perference", 0).getLong("downloadApk", -1);
        assertEquals(Common.domain + "/app.apk", shadowOf(downloads.getRequest(id)).getUri().toString());
        shadowOf(downloads.getRequest(id)).setStatus(status);
        // The completion broadcast carries the same id, as DownloadManager itself would send for
        // this request, so the app's receiver sees the status that was just set.
        main.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(getMainLooper()).idle();
        // Returns null when the app starts nothing, which is exactly what
        // failedDownloadIsNotInstalled checks for.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void newerVersionIsDownloadedAndInstalledOnceComplete() {
        TestServer.start();
        MainActivity main = start();
        Intent install = download(main, DownloadManager.STATUS_SUCCESSFUL);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        long id = main.getSharedPreferences("perference", 0).getLong("downloadApk", -1);
        assertEquals("content://downloads/all_downloads/" + id, install.getData().toString());
    }

    @Test
    public void failedDownloadIsNotInstalled() {
        TestServer.start();
        assertNull(download(start(), DownloadManager.STATUS_FAILED));
    }

    @Test
    public void skippedOrInstalledVersionIsNotOffered() throws Exception {
        TestServer.start();
        start();
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        android.app.Dialog offer = ShadowDialog.getLatestDialog();
        ((android.support.v7.app.AlertDialog) offer).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        start();
        TestServer.settle();
        assertSame(offer, ShadowDialog.getLatestDialog());
        // Lowering the served update code to 1 and wiping the prefs, which also holds the skip
        // record, leaves the lowered code as the only thing that can keep the third start from
        // offering the update; commit writes synchronously so the next start reads the empty file.
        TestServer.server.data().getJSONObject("update").put("code", 1);
        offer.getContext().getSharedPreferences("perference", 0).edit().clear().commit();
        start();
        TestServer.settle();
        assertSame(offer, ShadowDialog.getLatestDialog());
    }

    @Test
    public void locationFixIsSentWithTheNextMain() {
        TestServer.start();
        MainActivity main = start();
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLongitude(120.158);
        fix.setLatitude(30.276);
        fix.setTime(System.currentTimeMillis());
        // The shadow hands the location to every listener registered with the manager, and idling
        // runs the callback that writes it into Common.lng and Common.lat.
        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(getMainLooper()).idle();
        assertEquals(120.158, Common.lng, 1e-9);
        assertEquals(30.276, Common.lat, 1e-9);
        // Switching to the store tab and back makes home request its data again, this time with
        // the new coordinates, which the 0m distance in the first row then reflects.
        click(main, R.id.main_radio_store);
        click(main, R.id.main_radio_home);
        // 鲜果超市 stands where the fix is.
        TestServer.waitFor(() -> {
            RecyclerView rows = rows(main, R.id.main_store_ultimate_recycler_view);
            return rows.getChildCount() > 0 && "0m".equals(text(rows.getChildAt(0), R.id.distance));
        });
    }

    @Test
    public void closedMainTakesNoMoreFixes() {
        TestServer.start();
        // The activity is taken through its full teardown before the update arrives; the unchanged
        // longitude shows that nothing still listening wrote it into Common. Only longitude is
        // set, so only longitude is compared.
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLongitude(120.158);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(fix);
        shadowOf(getMainLooper()).idle();
        assertEquals(lng, Common.lng, 1e-9);
    }

    @Test
    public void signedInUsersPhoneBecomesThePushAlias() throws Exception {
        TestServer.start();
        TestServer.signIn(0);
        MainActivity main = start();
        // signIn runs before start, so the alias is already written to the jpush prefs when setup
        // finishes and no wait is needed.
        assertEquals("13800000001", main.getSharedPreferences("jpush", 0).getString("alias", null));
    }

    @Test
    public void startIsReportedToTheStatistics() {
        TestServer.start();
        MainActivity main = start();
        // The empty default keeps contains from throwing when nothing was recorded, so an absent
        // report fails the assertion rather than the test.
        assertTrue(main.getSharedPreferences("mta", 0).getString("events", "").contains("onCreate"));
    }

    @Test
    public void tabsSwitchContentAndMenuAndCloseThePane() {
        TestServer.start();
        MainActivity main = start();
        // Tabs and frames are parallel arrays; the pane is opened before each click so that the
        // closing slide can be observed, and home comes last so the test ends on the default tab.
        int[] tabs = {R.id.main_radio_store, R.id.main_radio_forum, R.id.main_radio_chat, R.id.main_radio_home};
        Class<?>[][] frames = {{MainStoreFragment.class, MainMenuStoreFragment.class},
                {MainForumFragment.class, MainMenuForumFragment.class},
                {ChatAllHistoryFragment.class, MainMenuChatFragment.class},
                {MainHomeFragment.class, MainMenuHomeFragment.class}};
        for (int i = 0; i < tabs.length; i++) {
            main.slidingPaneLayout.openPane();
            slide(main);
            assertTrue(main.slidingPaneLayout.isOpen());
            click(main, tabs[i]);
            slide(main);
            shows(main, frames[i][0], frames[i][1]);
            assertFalse(main.slidingPaneLayout.isOpen());
        }
        // Nobody is signed in: the chat tab asked for a login first.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void profileButtonTogglesThePaneWithItsEvents() {
        TestServer.start();
        MainActivity main = start();
        Seen seen = new Seen();
        // Registered after start, so events from setup are not collected and indices 0 and 1
        // belong to the first profile click.
        EventBus.getDefault().register(seen);
        click(main, R.id.main_profile);
        slide(main);
        assertTrue(main.slidingPaneLayout.isOpen());
        assertTrue(seen.events.get(0) instanceof OnSlidingPanelEvent);
        assertTrue(seen.events.get(1) instanceof OnSlidingFragmentEvent);
        Object last = seen.events.get(seen.events.size() - 1);
        // The last event after the pane opens reports isHide true, and after the second click it
        // reports false, so the flag tracks the pane's state after each slide.
        assertTrue(((OnPanelOpenedEvent) last).isHide());
        click(main, R.id.main_profile);
        slide(main);
        assertFalse(main.slidingPaneLayout.isOpen());
        last = seen.events.get(seen.events.size() - 1);
        assertFalse(((OnPanelOpenedEvent) last).isHide());
    }

    @Test
    public void backOnHomeExitsOnTheSecondPress() {
        TestServer.start();
        MainActivity main = start();
        // No time passes between the two presses; the first shows the exit toast and keeps the
        // activity running, and the second finishes it.
        back(main);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        back(main);
        assertTrue(main.isFinishing());
    }

    @Test
    public void backOrLoginLeftOrLogoutReturnsHome() {
        TestServer.start();
        MainActivity main = start();
        // null stands for the hardware back key, and the two events are posted on the bus instead;
        // each pass starts from the forum tab so the return to home can be seen every time.
        Object[] ways = {null, new OnBackToLastActivityEvent(), new OnLogoutEvent()};
        for (Object way : ways) {
            click(main, R.id.main_radio_forum);
            if (way == null) {
                back(main);
            } else {
                EventBus.getDefault().post(way);
                shadowOf(getMainLooper()).idle();
            }
            assertTrue(main.radioHome.isChecked());
            shows(main, MainHomeFragment.class, MainMenuHomeFragment.class);
        }
        // Back on a non-home tab only switches to home, so three passes never reach the exit path.
        assertFalse(main.isFinishing());
    }

    @Test
    public void homeShowsTheCachedCopyThenTheFreshOneAndCachesIt() throws Exception {
        TestServer.start();
        TestServer.signIn(0);
        JSONObject news = TestServer.server.data().getJSONArray("news").getJSONObject(0);
        // Stamping the served news with the current time is what the underline check near the end
        // relies on; the cached item carries an old date.
        news.put("created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        // The cached copy has no stores and no collects, so until fresh data arrives the collect
        // container stays gone.
        Common.saveCache("main", "{\"stores\":[],\"news\":{\"id\":99,\"name\":\"旧闻\",\"created_at\":\"2016-01-01 00:00:00\"},\"my_collects\":[]}");
        String domain = Common.domain;
        Common.domain = "http://127.0.0.1:1";  // /main unreachable: the cached copy alone shows
        MainActivity main = start();
        TestServer.settle();
        assertEquals("旧闻", text(main.getWindow().getDecorView(), R.id.lastnews));
        assertEquals(View.GONE, main.findViewById(R.id.my_collect_container).getVisibility());
        // The domain is restored before the tab switch, so the reload reaches the server and
        // replaces the cached copy.
        Common.domain = domain;
        click(main, R.id.main_radio_store);
        click(main, R.id.main_radio_home);
        // Waiting on both the title and the two collect rows ensures the whole fresh response is
        // drawn before anything is read.
        TestServer.waitFor(() -> "小区停水通知".equals(text(main.getWindow().getDecorView(), R.id.lastnews))
                && rows(main, R.id.main_collect_ultimate_recycler_view).getChildCount() == 2);
        TextView last = (TextView) main.findViewById(R.id.lastnews);
        assertTrue((last.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0);
        assertEquals("鲜果超市", text(rows(main, R.id.main_store_ultimate_recycler_view).getChildAt(0), R.id.title));
        assertEquals(View.VISIBLE, main.findViewById(R.id.my_collect_container).getVisibility());
        assertEquals(Common.dip2px(main, 212), main.findViewById(R.id.main_content_frame).findViewById(R.id.my_collect).getLayoutParams().height);
        assertEquals("川味小馆", text(rows(main, R.id.main_collect_ultimate_recycler_view).getChildAt(0), R.id.title));
        // The fresh response overwrites the main cache entry, so the next cold start would show
        // it.
        assertTrue(Common.loadCache("main").contains("小区停水通知"));
    }

    @Test
    public void signingOutHidesTheCollectsOnHome() throws Exception {
        TestServer.start();
        TestServer.signIn(0);
        MainActivity main = start();
        // Waiting for both collect rows first makes sure the collects were drawn before signing
        // out.
        TestServer.waitFor(() -> rows(main, R.id.main_collect_ultimate_recycler_view).getChildCount() == 2);
        click(main, R.id.logout);
        click(main, R.id.main_radio_store);
        click(main, R.id.main_radio_home);
        TestServer.waitFor(() -> main.findViewById(R.id.my_collect_container).getVisibility() == View.GONE);
        // The cached pass drew the two collects; the list was told they are gone.
        assertNull(rows(main, R.id.main_collect_ultimate_recycler_view).findViewHolderForAdapterPosition(0));
    }

    @Test
    public void homeButtonsOpenTheirScreens() {
        TestServer.start();
        MainActivity main = start();
        // Clicks wait until the news title is filled, so the extras below carry the loaded news
        // rather than empty values.
        TestServer.waitFor(() -> text(main.getWindow().getDecorView(), R.id.lastnews).length() > 0);
        Intent news = opened(main, R.id.lastnews, NewsDetailActivity.class);
        assertEquals("12", news.getStringExtra("news_id"));
        assertEquals("文明养犬倡议", news.getStringExtra("name"));
        opened(main, R.id.main_search_button, SearchActivity.class);
        opened(main, R.id.main_home_news, NewsActivity.class);
        opened(main, R.id.moreNews, NewsActivity.class);
        opened(main, R.id.main_home_tel, PhonebookActivity.class);
        opened(main, R.id.collect_more, MyCollectActivity.class);
        opened(main, R.id.main_home_manage, MyStoreActivity.class);
        // More switches to the store tab within this activity and starts no screen, so its effect
        // is checked on the radio button and the frames.
        click(main, R.id.more);
        assertTrue(main.radioStore.isChecked());
        shows(main, MainStoreFragment.class, MainMenuStoreFragment.class);
    }

    @Test
    public void storeRowOpensDetailAndItsCallIsCountedThenDialed() throws Exception {
        TestServer.start();
        MainActivity main = start();
        RecyclerView rows = rows(main, R.id.main_store_ultimate_recycler_view);
        TestServer.waitFor(() -> rows.getChildCount() > 0);
        View row = rows.getChildAt(0);
        // The detail is started for a result with request code 200, and every extra, the id
        // included, is passed as a string.
        row.findViewById(R.id.cell_left).performClick();
        ShadowActivity.IntentForResult detail = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(200, detail.requestCode);
        assertEquals(StoreDetailActivity.class.getName(), detail.intent.getComponent().getClassName());
        assertEquals("2", detail.intent.getStringExtra("id"));
        assertEquals("鲜果超市", detail.intent.getStringExtra("name"));
        assertEquals("每日新鲜水果，满50元免费送货。", detail.intent.getStringExtra("description"));
        row.findViewById(R.id.linearlayout_call).performClick();
        // Entry 1 of the served stores is the store shown in row 0, so its call_times field shows
        // whether the call was counted.
        JSONObject store = TestServer.server.data().getJSONArray("stores").getJSONObject(1);
        // The count moves from 50 to 51 only through the app's request; the dial intent is read
        // once that count has been reached.
        TestServer.waitFor(() -> store.getInt("call_times") == 51);
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0571-86001002", dial.getData().toString());
    }

    @Test
    public void storeWithoutPhoneIsNotCalled() throws Exception {
        TestServer.start();
        JSONObject store = TestServer.server.data().getJSONArray("stores").getJSONObject(1);
        // With an empty phone1, the call click must neither update the count nor start any
        // activity.
        store.put("phone1", "");
        MainActivity main = start();
        RecyclerView rows = rows(main, R.id.main_store_ultimate_recycler_view);
        TestServer.waitFor(() -> rows.getChildCount() > 0);
        rows.getChildAt(0).findViewById(R.id.linearlayout_call).performClick();
        TestServer.settle();
        assertEquals(50, store.getInt("call_times"));
        // start() already popped the splash, so null here means neither a dial nor a detail screen
        // was started.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void scannedStoreCodeOpensItsDetailAndCancelOpensNothing() throws Exception {
        TestServer.start();
        MainActivity main = start();
        click(main, R.id.main_scan);
        Intent scan = shadowOf(main).getNextStartedActivity();
        assertEquals(AnyOrientationCaptureActivity.class.getName(), scan.getComponent().getClassName());
        // The full-sensor orientation is read from the activity's declared info, so it is the
        // declaration that is checked, not what the capture sets at run time.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR,
                main.getPackageManager().getActivityInfo(scan.getComponent(), 0).screenOrientation);
        // The capture answers under IntentIntegrator.REQUEST_CODE, the code it was started with.
        shadowOf(main).receiveResult(scan, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(main).getNextStartedActivity());
        // A code on the app's own domain with a store path opens that store, taking its id from
        // the query string: id=3 gives the extra "3".
        String code = Common.domain + "/store?id=3";
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, code));
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(StoreDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("3", detail.getStringExtra("id"));
        assertEquals(code, detail.getStringExtra("url"));
        // A code that is no store page opens nothing.
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, "https://weixin.qq.com/r/abc"));
        // A single null check covers both results, because either one would have queued an intent
        // ahead of it.
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, "21"));
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
