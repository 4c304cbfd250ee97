/*
 * Robolectric tests of the news screens. Each test seeds or reads the TestServer data and builds
 * MainActivity. It then clicks a home entry and builds the next activity from the intent that
 * click queued, so screens are driven one at a time rather than through a real activity stack. The
 * helpers next, text and pull are also used by the phonebook and store tests. The list test
 * depends on its order of steps: seed before the activity is built, page before refreshing, and
 * scroll back to the top before reading row 0.
 */
package com.cylemex.thewbb.xiaoqu21;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    /** The next screen the activity started, past the splash that MainActivity opens first. */
    static Intent next(Activity activity) {
        // Robolectric keeps started intents in a queue. This pops entries until one is not for
        // StartActivity, and returns null if the queue runs out first.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        while (intent != null && intent.getComponent().getClassName().equals(StartActivity.class.getName()))
            intent = shadowOf(activity).getNextStartedActivity();
        return intent;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void pull(UltimateRecyclerView list) throws Exception {
        // SwipeRefreshLayout keeps its refresh listener in the private field mListener. Reading it
        // by reflection and calling onRefresh runs the same code a pull gesture would, with no
        // touch events. This depends on the support library keeping that field name.
        java.lang.reflect.Field field = SwipeRefreshLayout.class.getDeclaredField("mListener");
        field.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) field.get(list.mSwipeRefreshLayout)).onRefresh();
    }

    @Test
    public void newsListShowsNewestFirstPagesAtTheEndAndRefreshes() throws Exception {
        // The 13 extra items go into the server's live news array before any activity is built, so
        // the first load already sees them. The list then spans more than one page: 20 items after
        // the first load and 25 once the end is reached.
        org.json.JSONArray all = TestServer.start().data().getJSONArray("news");
        for (int i = 0; i < 13; i++)
            all.put(new JSONObject().put("id", 100 + i)
                    .put("name", "旧闻" + i).put("content", "").put("created_at", "2015-01-01 08:00:00"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_home_news).performClick();
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class, next(main)).setup().get();
        UltimateRecyclerView list = (UltimateRecyclerView) news.findViewById(R.id.news_ultimate_recycler_view);
        final RecyclerView rows = list.mRecyclerView;
        // The adapter's jsonObjects is read directly because rows arrive asynchronously; row 0 is
        // only checked once its size reaches 20.
        TestServer.waitFor(() -> news.newsUltimateViewAdapter.jsonObjects.size() == 20);
        assertEquals("文明养犬倡议", ((TextView) rows.getChildAt(0).findViewById(R.id.name)).getText().toString());

        // Scrolling to the last loaded position is what triggers the next page, which takes the
        // list from 20 to 25 items.
        rows.scrollToPosition(19);
        TestServer.waitFor(() -> news.newsUltimateViewAdapter.jsonObjects.size() == 25);

        // The newer item is added on the server only after paging. The refresh is expected to
        // replace the 25 loaded items with a fresh first page of 10 rather than append to them,
        // and that page should start with the new item.
        TestServer.server.data().getJSONArray("news").put(new JSONObject().put("id", 200)
                .put("name", "新到通知").put("content", "").put("created_at", "2016-04-01 08:00:00"));
        pull(list);
        TestServer.waitFor(() -> news.newsUltimateViewAdapter.jsonObjects.size() == 10);
        // The list was left scrolled to position 19, so it is brought back to the top before child
        // 0 is read as the first item.
        rows.scrollToPosition(0);
        TestServer.settle();
        assertEquals("新到通知", ((TextView) rows.getChildAt(0).findViewById(R.id.name)).getText().toString());

        // Clicking the row's R.id.row view starts NewsDetailActivity. The news_id extra carries
        // the id as the string "200", not the int the JSON held.
        rows.getChildAt(0).findViewById(R.id.row).performClick();
        Intent intent = shadowOf(news).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("200", intent.getStringExtra("news_id"));
        assertEquals("新到通知", intent.getStringExtra("name"));
    }

    @Test
    public void latestNewsOnHomeOpensItsDetailAndBackCloses() {
        TestServer.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // lastnews is filled in from the server after setup, so its text is polled before it is
        // clicked.
        TestServer.waitFor(() -> text(main, R.id.lastnews).equals("文明养犬倡议"));
        main.findViewById(R.id.lastnews).performClick();
        // The title is asserted right after setup because it comes from the intent. The content
        // comes from the server later, hence the wait before asserting it.
        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, next(main)).setup().get();
        assertEquals("文明养犬倡议", text(detail, R.id.title));
        TestServer.waitFor(() -> !text(detail, R.id.content).isEmpty());
        assertEquals("文明养犬倡议：详情请见小区公告栏，或咨询物业服务中心。", text(detail, R.id.content));
        assertEquals("2016-03-06 08:30:00", text(detail, R.id.created_at));

        // The back view finishes the detail activity rather than starting another screen.
        detail.findViewById(R.id.back).performClick();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void newsTheServerLacksShowsItsMessage() {
        TestServer.start();
        // The intent is built by hand with id 99, which the test expects the server not to hold.
        // The detail screen must then report the server's message as a toast.
        Intent intent = new Intent().putExtra("news_id", "99").putExtra("name", "已删除");
        Robolectric.buildActivity(NewsDetailActivity.class, intent).setup();
        TestServer.waitFor(() -> "新闻不存在".equals(ShadowToast.getTextOfLatestToast()));
    }
}
