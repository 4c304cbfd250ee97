/*
 * Robolectric tests that drive the store detail screen against TestServer and check both the
 * intents it starts and the records left in the server's data. Each test calls TestServer.start
 * first and then reaches a StoreDetailActivity, through the main store tab via openStore, through
 * MyStoreActivity, or by building it from an intent. The tests then act on the page's WebView
 * client, its JavaScript bridge, the collect box, the share dialog, the comment and fix screens,
 * and the owner menu. Whenever the owner view or the collect state matters, signIn runs before the
 * page is opened.
 */
package com.cylemex.thewbb.xiaoqu21;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.amap.api.maps.MapView;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.Arrays;

import static com.cylemex.thewbb.xiaoqu21.StoreTest.click;
import static com.cylemex.thewbb.xiaoqu21.TestServer.next;
import static com.cylemex.thewbb.xiaoqu21.TestServer.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The store page (StoreDetailActivity) and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class StorePageTest {

    /** Row 0 of the store tab is 鲜果超市 (store 2), row 1 张记小吃店 (store 1, user 1's). */
    static StoreDetailActivity openStore(int row) throws Exception {
        // Taps the left cell of the given row in the main tab's list, then takes the
        // StoreDetailActivity that tap started.
        MainActivity main = StoreTest.storeTab();
        click(StoreTest.list(main, R.id.main_content_frame).mRecyclerView.getChildAt(row).findViewById(R.id.cell_left));
        StoreDetailActivity detail = next(main, StoreDetailActivity.class);
        // Settling lets pending server work run before the caller reads the page, so tests that
        // check views right away see the loaded state.
        TestServer.settle();
        return detail;
    }

    /**
     * The shadow exposes the last loaded URL and its headers, the WebViewClient, the registered
     * JavaScript bridge and the reload count.
     */
    static ShadowWebView web(Activity detail) {
        return shadowOf((WebView) detail.findViewById(R.id.webview));
    }

    /**
     * Index 0 of the server's stores array is the store the tests treat as store 1; they read its
     * description and call_times from here.
     */
    static JSONObject store1() throws Exception {
        return TestServer.server.data().getJSONArray("stores").getJSONObject(0);
    }

    @Test
    public void pageLoadsWithAppInfoAndRoutesLinks() throws Exception {
        TestServer.start();
        StoreDetailActivity detail = openStore(1);
        WebView webView = (WebView) detail.findViewById(R.id.webview);
        // The page URL is storeDetailUrl followed by the store id, so opening row 1 (store 1)
        // loads storeDetailUrl + "1", sent with an appType header of Android.
        assertEquals(Common.storeDetailUrl + "1", web(detail).getLastLoadedUrl());
        assertEquals("Android", web(detail).getLastAdditionalHttpHeaders().get("appType"));

        WebViewClient client = web(detail).getWebViewClient();
        // A tel: link is consumed by returning true, and the started activity carries that same
        // tel URI.
        assertTrue(client.shouldOverrideUrlLoading(webView, "tel:0571-86001001"));
        assertEquals(Uri.parse("tel:0571-86001001"), shadowOf(detail).getNextStartedActivity().getData());
        // A link to another store page stays inside the WebView: it becomes the last loaded URL
        // and no activity starts.
        client.shouldOverrideUrlLoading(webView, Common.storeDetailUrl + "2");
        assertEquals(Common.storeDetailUrl + "2", web(detail).getLastLoadedUrl());
        assertNull(shadowOf(detail).getNextStartedActivity());
        // Any other http link leaves the app as an ACTION_VIEW intent carrying the unchanged URL.
        client.shouldOverrideUrlLoading(webView, "http://www.community.example/");
        Intent outside = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("http://www.community.example/", outside.getDataString());
    }

    @Test
    public void phoneLinkWithoutADialerKeepsThePage() throws Exception {
        TestServer.start();
        StoreDetailActivity detail = openStore(1);
        // No app on this device takes tel: links.
        shadowOf(detail.getApplication()).checkActivities(true);
        // With checkActivities on, starting an intent that nothing resolves fails; the client must
        // still report the link handled, and the activity must not finish.
        assertTrue(web(detail).getWebViewClient().shouldOverrideUrlLoading((WebView) detail.findViewById(R.id.webview), "tel:0571-86001001"));
        assertFalse(detail.isFinishing());
    }

    @Test
    public void ownerSeesEditAndTheBoxFollowsTheCollect() throws Exception {
        TestServer.start();
        // Seeds a collect row for user 1 and store 1. The array then holds 2 entries, so the box
        // should come up checked.
        TestServer.server.data().getJSONArray("collects").put(new JSONObject().put("user_id", 1).put("store_id", 1));
        // Sign-in index 0 is user_id 1, the owner of store 1; index 1 is user_id 2, as the comment
        // and scan tests show.
        signIn(0);
        StoreDetailActivity detail = openStore(1);
        CheckBox box = (CheckBox) detail.findViewById(R.id.store_collect);
        TestServer.waitFor(box::isChecked);
        // The owner gets the edit menu, while the fix and comment buttons stay hidden.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.edit).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.fix).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.comment).getVisibility());

        // Cancelling leaves the collects array at 2 entries, while collecting again appends a row
        // and brings it to 3.
        click(box);
        TestServer.waitFor(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, TestServer.server.data().getJSONArray("collects").length());
        click(box);
        TestServer.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(box.isChecked());
        assertEquals(3, TestServer.server.data().getJSONArray("collects").length());
    }

    @Test
    public void eachSeededUsersOwnStoreOpensWithTheOwnersMenu() throws Exception {
        TestServer.start();
        // Each of the two seeded users must list exactly one store in MyStoreActivity, and opening
        // that store must show the owner's edit menu.
        for (int user = 0; user < 2; user++) {
            signIn(user);
            MyStoreActivity mine = Robolectric.buildActivity(MyStoreActivity.class).setup().get();
            RecyclerView rows = ((UltimateRecyclerView) mine.findViewById(R.id.ultimate_recycler_view)).mRecyclerView;
            TestServer.waitFor(() -> rows.getChildCount() == 1);
            click(rows.getChildAt(0).findViewById(R.id.cell_left));
            StoreDetailActivity detail = next(mine, StoreDetailActivity.class);
            TestServer.waitFor(() -> detail.findViewById(R.id.edit).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, detail.findViewById(R.id.fix).getVisibility());
        }
    }

    @Test
    public void signedOutCannotCollectAndAScannedStoreIsCollectedAtOnce() throws Exception {
        TestServer.start();
        // Row 0 is store 2. Signed out, tapping the box only shows a sign-in toast and leaves it
        // unchecked.
        StoreDetailActivity detail = openStore(0);
        CheckBox box = (CheckBox) detail.findViewById(R.id.store_collect);
        click(box);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertFalse(box.isChecked());

        // What MainActivity opens for a scanned code (its zxing client can't load here: it wants androidx).
        signIn(1);
        // A page built from an id and url extra, with user_id 2 signed in, collects store 4 on its
        // own. The new row lands at index 2 of collects.
        StoreDetailActivity scanned = Robolectric.buildActivity(StoreDetailActivity.class, new Intent()
                .putExtra("id", "4").putExtra("url", "http://xiaoqu21.example/store?id=4")).setup().get();
        CheckBox scannedBox = (CheckBox) scanned.findViewById(R.id.store_collect);
        TestServer.waitFor(scannedBox::isChecked);
        JSONObject added = TestServer.server.data().getJSONArray("collects").getJSONObject(2);
        assertEquals(2, added.getInt("user_id"));
        assertEquals(4, added.getInt("store_id"));
    }

    @Test
    public void shareHandsTheStoreToTheChosenPlatform() throws Exception {
        TestServer.start();
        StoreDetailActivity detail = openStore(1);
        String url = Common.storeDetailUrl + "1", description = store1().getString("description");

        click(detail.findViewById(R.id.store_share));
        // 短信 gets the one-text form and no picture.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // The started intent is a wrapper; the actual share intent sits in its EXTRA_INTENT.
        Intent sms = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("张记小吃店\n" + description + "\n网址：" + url + "\n【示例社区】", sms.getStringExtra(Intent.EXTRA_TEXT));
        assertNull(sms.getParcelableExtra(Intent.EXTRA_STREAM));

        click(detail.findViewById(R.id.store_share));
        // Item 0 splits the store into a subject (the name) and a text of description, space and
        // URL, and attaches the logo as a stream.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent wechat = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("张记小吃店", wechat.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(description + " " + url, wechat.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(wechat.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("/logo.png"));
    }

    @Test
    public void commentNeedsSignInThenPostsAndReloadsThePage() throws Exception {
        TestServer.start();
        StoreDetailActivity detail = openStore(1);
        click(detail.findViewById(R.id.comment));
        // Signed out, the comment button only shows a toast and starts nothing.
        assertEquals("需要登录后才能评论。", ShadowToast.getTextOfLatestToast());

        signIn(1);
        click(detail.findViewById(R.id.comment));
        Intent open = shadowOf(detail).getNextStartedActivity();
        // The comment screen receives the store id as the string "1".
        assertEquals("1", open.getStringExtra("store_id"));
        StoreCommentActivity comment = Robolectric.buildActivity(StoreCommentActivity.class, open).setup().get();
        click(comment.findViewById(R.id.send));
        // An empty comment shows a toast and keeps the screen open.
        TestServer.waitFor(() -> "评论不能为空".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(comment.isFinishing());
        ((EditText) comment.findViewById(R.id.comment)).setText("老板很热情");
        click(comment.findViewById(R.id.send));
        TestServer.waitFor(comment::isFinishing);
        // A posted comment finishes the screen with result code 20. The server appends the row
        // last, with user_id 2 and store_id 1.
        assertEquals(20, shadowOf(comment).getResultCode());
        JSONArray comments = TestServer.server.data().getJSONArray("comments");
        JSONObject added = comments.getJSONObject(comments.length() - 1);
        assertEquals("老板很热情", added.getString("comment"));
        assertEquals(2, added.getInt("user_id"));
        assertEquals(1, added.getInt("store_id"));

        // Passing result 20 back to the detail page reloads its WebView exactly once.
        shadowOf(detail).receiveResult(open, 20, null);
        assertEquals(1, web(detail).getReloadInvocations());
    }

    @Test
    public void fixPostsTheReportAndCloses() throws Exception {
        TestServer.start();
        StoreDetailActivity detail = openStore(1);
        click(detail.findViewById(R.id.fix));
        StoreFixActivity fix = next(detail, StoreFixActivity.class);
        ((EditText) fix.findViewById(R.id.content)).setText("电话已改号");
        click(fix.findViewById(R.id.send));
        TestServer.waitFor(fix::isFinishing);
        // Sending a fix report closes the screen with a thank-you toast and stores the first fixes
        // row with store id and content.
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
        JSONObject report = TestServer.server.data().getJSONArray("fixes").getJSONObject(0);
        assertEquals(1, report.getInt("store_id"));
        assertEquals("电话已改号", report.getString("content"));
    }

    @Test
    public void pageBridgeOpensPhotosCountsCallsAndShowsTheMap() throws Exception {
        TestServer.start();
        StoreDetailActivity detail = openStore(1);
        // The page's JavaScript calls into this object, registered under the name androidObject.
        StoreDetailActivity.JsInterface page = (StoreDetailActivity.JsInterface) web(detail).getJavascriptInterface("androidObject");
        String a = Common.domainImage + "/a.png", b = Common.domainImage + "/b.png";
        // imagesClick takes a JSON array of objects with url fields plus a start index. Here two
        // URLs at index 1 open PhotoViewActivity with both URLs and the pager on the second.
        page.imagesClick(new JSONArray().put(new JSONObject().put("url", a)).put(new JSONObject().put("url", b)).toString(), 1);
        TestServer.settle();
        PhotoViewActivity photos = next(detail, PhotoViewActivity.class);
        ViewPager pager = (ViewPager) photos.findViewById(R.id.pager);
        assertEquals(Arrays.asList(a, b), photos.getIntent().getStringArrayListExtra("images"));
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // Tapping a photo page closes the viewer.
        click(pager.getChildAt(0));
        assertTrue(photos.isFinishing());

        page.postCallRecord("1");
        // The call record is checked on the server: store 1's call_times must come to read 36.
        TestServer.waitFor(() -> store1().getInt("call_times") == 36);

        // showMap takes longitude first, then latitude, and the map opens centred on that point.
        page.showMap(120.1551, 30.2741);
        StoreMapActivity map = next(detail, StoreMapActivity.class);
        // The MapView is the first child of the map frame.
        MapView mapView = (MapView) ((FrameLayout) map.findViewById(R.id.map)).getChildAt(0);
        assertEquals(120.1551, mapView.getCenter().longitude, 1e-9);
        assertEquals(30.2741, mapView.getCenter().latitude, 1e-9);
        click(map.findViewById(R.id.back));
        assertTrue(map.isFinishing());
    }

    @Test
    public void ownerMenuOpensTheChosenScreenAndA20Reloads() throws Exception {
        TestServer.start();
        signIn(0);
        StoreDetailActivity detail = openStore(1);
        TestServer.waitFor(() -> detail.findViewById(R.id.edit).getVisibility() == View.VISIBLE);
        click(detail.findViewById(R.id.edit));
        // The edit button opens an owner dialog whose item 2 is goods management.
        ListView items = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("商品管理", items.getAdapter().getItem(2));
        items.performItemClick(null, 2, 2);
        Intent goods = shadowOf(detail).getNextStartedActivity();
        assertEquals(StoreGoodsActivity.class.getName(), goods.getComponent().getClassName());
        // The goods screen receives the store id as "1", and a result of 20 from it reloads the
        // page once.
        assertEquals("1", goods.getStringExtra("store_id"));
        shadowOf(detail).receiveResult(goods, 20, null);
        assertEquals(1, web(detail).getReloadInvocations());

        click(detail.findViewById(R.id.store_detail_back));
        // The back button finishes the page with result code 200.
        assertEquals(200, shadowOf(detail).getResultCode());
        assertTrue(detail.isFinishing());
    }
}
