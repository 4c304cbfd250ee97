/*
 * Robolectric tests drive the store tab, its tag menu, store search and its results, and the
 * my-collects and my-stores screens against the backend that TestServer starts, editing its JSON
 * tables before or during a test. Every test calls TestServer.start first. It then builds
 * activities directly or follows the intent a click started with TestServer.next. It polls the
 * main looper with TestServer.waitFor until the server's replies show in the lists. The helpers
 * find rows either by laid-out child index or by adapter position, and open ButterKnife's static
 * guard before every click.
 */
package com.cylemex.thewbb.xiaoqu21;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import butterknife.internal.DebouncingOnClickListener;

import static com.cylemex.thewbb.xiaoqu21.TestServer.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The store tab, its tag menu, search and the lists of my collects and my stores. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    /** Opens ButterKnife's click guard (one click per frame, shared by all screens), then clicks. */
    static void click(View view) throws Exception {
        // The guard is a static field that only resets when the main looper runs, so without
        // forcing it true a second click in the same test could be dropped.
        Field guard = DebouncingOnClickListener.class.getDeclaredField("enabled");
        guard.setAccessible(true);
        guard.set(null, true);
        view.performClick();
    }

    /**
     * setup() runs create, start and resume; the loop then drains every intent the activity
     * started on launch, so later getNextStartedActivity calls see only what the test's own clicks
     * start.
     */
    static MainActivity main() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        while (shadowOf(main).getNextStartedActivity() != null) ;
        return main;
    }

    /** The store tab's list (the menu frame uses the same id). */
    static UltimateRecyclerView list(MainActivity main, int frame) {
        // Both frames hold a view with this id, so searching inside the given frame picks the
        // tab's list or the tag menu.
        return (UltimateRecyclerView) main.findViewById(frame).findViewById(R.id.main_store_ultimate_recycler_view);
    }

    /**
     * i counts laid-out children, not adapter positions, so it only reaches rows currently on
     * screen.
     */
    static String title(RecyclerView rows, int i) {
        return ((TextView) rows.getChildAt(i).findViewById(R.id.title)).getText().toString();
    }

    static MainActivity storeTab() throws Exception {
        MainActivity main = main();
        click(main.radioStore);
        // Waiting for both the tab's add button and a first row means callers can read rows at
        // once.
        TestServer.waitFor(() -> main.findViewById(R.id.add) != null && list(main, R.id.main_content_frame).mRecyclerView.getChildCount() > 0);
        return main;
    }

    static SearchResultActivity search(String keyword) throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.search_text)).setText(keyword);
        click(search.findViewById(R.id.search));
        // next asserts the started intent targets SearchResultActivity before building that screen
        // from it.
        return next(search, SearchResultActivity.class);
    }

    @Test
    public void storeTabPagesOnScrollAndRefreshReplaces() throws Exception {
        TestServer.start();
        JSONArray stores = TestServer.server.data().getJSONArray("stores");
        for (int i = 0; i < 8; i++) {
            // Copies of store 7 keep its other fields, so they join the same list; with call_times
            // 1 they sort after the seeded stores.
            stores.put(new JSONObject(stores.getJSONObject(7).toString()).put("id", 101 + i).put("name", "新店" + i).put("call_times", 1));
        }
        MainActivity main = storeTab();
        UltimateRecyclerView urv = list(main, R.id.main_content_frame);
        RecyclerView.Adapter adapter = urv.mRecyclerView.getAdapter();
        TestServer.waitFor(() -> adapter.getItemCount() >= 10);
        // Tag 优惠 by calls: 鲜果超市 (50) leads; 13 such stores, 10 a page.
        assertEquals("鲜果超市", title(urv.mRecyclerView, 0));
        // Scrolling past the end asks for the next page; the exact count of 13 afterwards shows
        // the three extra stores were appended once, without duplicates.
        urv.mRecyclerView.scrollBy(0, 5000);
        TestServer.waitFor(() -> adapter.getItemCount() >= 13);
        assertEquals(13, adapter.getItemCount());

        // Raising this store to 99 calls puts it above 鲜果超市's 50 once the list reloads.
        stores.getJSONObject(8).put("call_times", 99);
        // SwipeRefreshLayout keeps its listener in the private mListener, so calling onRefresh on
        // it runs the pull-to-refresh path without a touch gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(urv.mSwipeRefreshLayout)).onRefresh();
        // Scrolling back lays out the first row again so title(…, 0) reads adapter item 0.
        urv.mRecyclerView.scrollToPosition(0);
        // A count of 10 rather than 13 shows that the refresh replaced the list with the first
        // page instead of appending to it.
        TestServer.waitFor(() -> adapter.getItemCount() == 10 && title(urv.mRecyclerView, 0).equals("惠民生鲜超市"));
    }

    @Test
    public void tagMenuReloadsTheListAndASecondTapSortsByDistance() throws Exception {
        TestServer.start();
        MainActivity main = storeTab();
        RecyclerView tags = list(main, R.id.main_menu_frame).mRecyclerView;
        RecyclerView rows = list(main, R.id.main_content_frame).mRecyclerView;
        // The menu must show all four tags before index 2 can be tapped.
        TestServer.waitFor(() -> tags.getChildCount() == 4);
        // 维修 by calls: 老王家电维修 (28); by distance from the community: 社区水电维修.
        click(tags.getChildAt(2).findViewById(R.id.linearlayout_store_tag));
        TestServer.waitFor(() -> title(rows, 0).equals("老王家电维修"));
        // A second tap on the tag that is already selected switches the ordering from calls to
        // distance.
        click(tags.getChildAt(2).findViewById(R.id.linearlayout_store_tag));
        TestServer.waitFor(() -> title(rows, 0).equals("社区水电维修"));
    }

    @Test
    public void addStoreNeedsASignedInUser() throws Exception {
        TestServer.start();
        MainActivity main = storeTab();
        click(main.findViewById(R.id.add));
        assertEquals("登陆后才能添加店铺。", ShadowToast.getTextOfLatestToast());
        // Saving seeded user 0 lets the very same click start StoreNewActivity instead of showing
        // the toast.
        TestServer.signIn(0);
        click(main.findViewById(R.id.add));
        assertEquals(StoreNewActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void searchListsRecentKeywordsAndOpensResults() throws Exception {
        TestServer.start();
        MainActivity main = storeTab();
        click(main.findViewById(R.id.main_search_button));
        SearchActivity search = next(main, SearchActivity.class);
        // An empty keyword only shows a toast and starts nothing.
        click(search.findViewById(R.id.search));
        assertEquals("搜索不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) search.findViewById(R.id.search_text)).setText("超市");
        click(search.findViewById(R.id.search));
        // The search screen finishes itself as it opens the results.
        assertTrue(search.isFinishing());
        SearchResultActivity result = next(search, SearchResultActivity.class);
        RecyclerView rows = ((UltimateRecyclerView) result.findViewById(R.id.ultimate_recycler_view)).mRecyclerView;
        TestServer.waitFor(() -> rows.getAdapter().getItemCount() > 2);

        // The stand-in kept the keyword for this device; the home tab's search shows it.
        click(main.radioHome);
        TestServer.waitFor(() -> main.findViewById(R.id.main_scan) != null);
        click(main.findViewById(R.id.main_search_button));
        SearchActivity again = next(main, SearchActivity.class);
        LinearLayout recent = (LinearLayout) again.findViewById(R.id.recent);
        TestServer.waitFor(() -> recent.getChildCount() == 1);
        // Clearing the keyword first means the assertion after the tap proves that the tap set it
        // again.
        Common.keyword = "";
        click(recent.getChildAt(0));
        assertEquals("超市", Common.keyword);
        assertEquals(SearchResultActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void searchLeftAtOnceRaisesNothingAfterwards() throws Exception {
        TestServer.start();
        Throwable[] thrown = new Throwable[1];
        // Any exception thrown later on another thread lands in thrown instead of being lost; the
        // old handler comes back in finally so other tests keep it.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> thrown[0] = e);
        try {
            // Left before the keyboard's 350 ms delay is up.
            Robolectric.buildActivity(SearchActivity.class).create().destroy();
            // 600 ms is well past the 350 ms delay, so anything it would run has had its chance to
            // fail.
            Thread.sleep(600);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        assertNull(thrown[0]);
    }

    @Test
    public void searchResultsShowStoresAndThreePhonesWithMore() throws Exception {
        TestServer.start();
        JSONArray stores = TestServer.server.data().getJSONArray("stores");
        for (int i = 0; i < 10; i++) {
            // Ten copies of store 2 with no calls join its three seeded matches for 维修, giving the
            // 13 results.
            stores.put(new JSONObject(stores.getJSONObject(2).toString()).put("id", 101 + i).put("name", "维修点" + i).put("call_times", 0));
        }
        SearchResultActivity result = search("维修");
        assertEquals("关键字：维修", ((TextView) result.findViewById(R.id.title)).getText().toString());
        UltimateRecyclerView urv = (UltimateRecyclerView) result.findViewById(R.id.ultimate_recycler_view);
        RecyclerView.Adapter rows = urv.mRecyclerView.getAdapter();
        // The first child of the results list is a header holding its own nested list of phones.
        View header = urv.mRecyclerView.getChildAt(0);
        RecyclerView phones = ((UltimateRecyclerView) header.findViewById(R.id.ultimate_recycler_view)).mRecyclerView;
        // 13 stores match: the first page and a leading row.
        TestServer.waitFor(() -> phones.getAdapter().getItemCount() == 3 && rows.getItemCount() >= 11);
        assertEquals(View.VISIBLE, header.findViewById(R.id.header).getVisibility());

        // More opens the phone results and finishes this screen.
        click(header.findViewById(R.id.more));
        assertTrue(result.isFinishing());
        assertEquals(SearchPhoneResultActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
        // A fresh results screen built without an intent is enough to check that close finishes
        // it.
        SearchResultActivity again = Robolectric.buildActivity(SearchResultActivity.class).setup().get();
        click(again.findViewById(R.id.close));
        assertTrue(again.isFinishing());
    }

    @Test
    public void searchResultsPageOnWithoutSkippingAStore() throws Exception {
        TestServer.start();
        JSONArray stores = TestServer.server.data().getJSONArray("stores");
        for (int i = 0; i < 13; i++) {
            // call_times falling from 100 to 88 sorts the copies in index order, 巷口面馆0 first.
            stores.put(new JSONObject(stores.getJSONObject(2).toString()).put("id", 101 + i).put("name", "巷口面馆" + i).put("call_times", 100 - i));
        }
        SearchResultActivity result = search("巷口面馆");
        UltimateRecyclerView urv = (UltimateRecyclerView) result.findViewById(R.id.ultimate_recycler_view);
        // 11 rows are the header plus the first page of 10.
        TestServer.waitFor(() -> urv.mRecyclerView.getAdapter().getItemCount() == 11);
        urv.mRecyclerView.scrollBy(0, 5000);
        // The adapter's own list is checked because it holds every loaded store, including those
        // scrolled off screen.
        TestServer.waitFor(() -> result.searchStoreUltimateViewAdapter.jsonObjects.size() == 13);
        // Each name must sit at its own index, so the second page must start at the 11th store,
        // neither skipping nor repeating one.
        for (int i = 0; i < 13; i++) {
            assertEquals("巷口面馆" + i, result.searchStoreUltimateViewAdapter.jsonObjects.get(i).getString("name"));
        }
    }

    /** The call icon of the row at that adapter position. */
    static View call(UltimateRecyclerView urv, int position) {
        // Adapter position rather than child index is used because the search list's header shifts
        // its children by one.
        return urv.mRecyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.linearlayout_call);
    }

    static boolean greyed(View call) {
        ImageView icon = (ImageView) call.findViewById(R.id.call);
        // The icon counts as greyed when its drawable was created from main_store_call_disable.
        return shadowOf(icon.getDrawable()).getCreatedFromResId() == R.mipmap.main_store_call_disable;
    }

    @Test
    public void aRowRedrawnWithoutPhone1DialsNothing() throws Exception {
        TestServer.start();
        MainActivity main = storeTab();
        UltimateRecyclerView tab = list(main, R.id.main_content_frame);
        SearchResultActivity result = search("鲜果");
        UltimateRecyclerView found = (UltimateRecyclerView) result.findViewById(R.id.ultimate_recycler_view);
        // Two rows are the header and 鲜果超市, so the store sits at position 1 in this list and at 0
        // in the tab.
        TestServer.waitFor(() -> found.mRecyclerView.getAdapter().getItemCount() == 2);
        // 鲜果超市 loses its phone1; both lists redraw it into rows that dialled before.
        JSONObject store = TestServer.server.data().getJSONArray("stores").getJSONObject(1).put("phone1", "");
        NewsTest.pull(tab);
        NewsTest.pull(found);
        TestServer.waitFor(() -> greyed(call(tab, 0)) && greyed(call(found, 1)));
        click(call(tab, 0));
        click(call(found, 1));
        // settle lets any dial request already sent arrive, so the null intents and the unchanged
        // count of 50 show the clicks sent nothing.
        TestServer.settle();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertNull(shadowOf(result).getNextStartedActivity());
        assertEquals(50, store.getInt("call_times"));
    }

    @Test
    public void myCollectsReloadWhenAStorePageReturns200() throws Exception {
        TestServer.start();
        TestServer.signIn(0);
        MainActivity main = main();
        click(main.findViewById(R.id.collect_more));
        MyCollectActivity collects = next(main, MyCollectActivity.class);
        RecyclerView rows = ((UltimateRecyclerView) collects.findViewById(R.id.ultimate_recycler_view)).mRecyclerView;
        // Seeded user 0 has two collects, led by 川味小馆.
        TestServer.waitFor(() -> rows.getChildCount() == 2);
        assertEquals("川味小馆", title(rows, 0));
        click(rows.getChildAt(0).findViewById(R.id.cell_left));
        Intent open = shadowOf(collects).getNextStartedActivity();
        StoreDetailActivity detail = Robolectric.buildActivity(StoreDetailActivity.class, open).setup().get();
        CheckBox box = (CheckBox) detail.findViewById(R.id.store_collect);
        // The box turns checked once the detail screen loads the store's collect state; only then
        // does a click uncollect it.
        TestServer.waitFor(box::isChecked);
        click(box);
        TestServer.waitFor(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        click(detail.findViewById(R.id.store_detail_back));
        // Leaving through back sets result 200.
        assertEquals(200, shadowOf(detail).getResultCode());
        // receiveResult hands that 200 to the collects screen's onActivityResult, which must
        // reload the list down to the one collect left.
        shadowOf(collects).receiveResult(open, 200, null);
        TestServer.waitFor(() -> rows.getChildCount() == 1 && title(rows, 0).equals("老王家电维修"));
    }

    @Test
    public void myStoresReloadOn200AndSendOpensNewStore() throws Exception {
        TestServer.start();
        TestServer.signIn(0);
        MyStoreActivity mine = Robolectric.buildActivity(MyStoreActivity.class).setup().get();
        RecyclerView rows = ((UltimateRecyclerView) mine.findViewById(R.id.ultimate_recycler_view)).mRecyclerView;
        TestServer.waitFor(() -> rows.getChildCount() == 1);
        assertEquals("张记小吃店", title(rows, 0));
        click(rows.getChildAt(0).findViewById(R.id.cell_left));
        Intent open = shadowOf(mine).getNextStartedActivity();
        // The store is renamed on the server before the result arrives, so seeing the new name
        // proves that the 200 made the list fetch again.
        TestServer.server.data().getJSONArray("stores").getJSONObject(0).put("name", "张记面馆");
        shadowOf(mine).receiveResult(open, 200, null);
        TestServer.waitFor(() -> title(rows, 0).equals("张记面馆"));
        click(mine.findViewById(R.id.send));
        assertEquals(StoreNewActivity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
    }
}
