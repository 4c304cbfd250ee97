/*
 * Robolectric tests of the phonebook: the category pane, the paged list of entries, the
 * first-visit guide image, dialling from rows, and the search screens. Most tests reach the
 * phonebook through open(), which clicks the home entry and builds PhonebookActivity from the
 * queued intent. Data is seeded into the TestServer arrays before a screen is built. Later
 * additions go into the same live arrays before a pull or a tap reloads them. The guide tests read
 * the "phonebook" flag in the "hint" SharedPreferences, which turns false once the guide is
 * dismissed.
 */
package com.cylemex.thewbb.xiaoqu21;

import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.widget.SlidingPaneLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.tencent.mid.api.MidService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import static com.cylemex.thewbb.xiaoqu21.TestServer.at;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhonebookTest {

    /** The phonebook as the home tab's "main_home_tel" opens it. */
    static PhonebookActivity open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_home_tel).performClick();
        Intent intent = NewsTest.next(main);
        // NewsTest.next has already returned the phonebook's intent. This loop drains whatever is
        // still queued, so later getNextStartedActivity calls in a test see only what the
        // phonebook itself starts.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the splash's intent, which may still be queued
        }
        return Robolectric.buildActivity(PhonebookActivity.class, intent).setup().get();
    }

    static RecyclerView rows(android.app.Activity activity, int id) {
        // UltimateRecyclerView wraps a plain RecyclerView. getChildCount and getChildAt on it
        // count only the row views currently laid out, not every adapter item.
        return ((UltimateRecyclerView) activity.findViewById(id)).mRecyclerView;
    }

    /**
     * i is an index among laid-out children, so it matches an adapter position only while the list
     * is scrolled to its top.
     */
    static String name(RecyclerView rows, int i) {
        return ((TextView) rows.getChildAt(i).findViewById(R.id.name)).getText().toString();
    }

    /** Runs the pane's slide to its end, frame by frame, as drawing would. */
    static void slide(SlidingPaneLayout pane) {
        // 50 steps of 20 ms give the pane a full second of main-looper time. Calling computeScroll
        // after each step advances the pane's settling, and without it isOpen would not change.
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            pane.computeScroll();
        }
    }

    /**
     * Ids start at 100 and grow with the array's length, so each call in one test gets a new id as
     * long as seeded ids stay below 100. Every entry is put in community 1.
     */
    static void phone(JSONArray phones, String tag, String name, String phone) throws Exception {
        phones.put(new JSONObject().put("id", 100 + phones.length()).put("community_id", 1)
                .put("tag", tag).put("name", name).put("phone", phone));
    }

    @Test
    public void phonebookListsCategoryEntriesPagesAndReloadsForAChosenCategory() throws Exception {
        // 17 more repair entries make the list longer than one page: 20 items after the first
        // load, then 21 once the end is reached.
        JSONArray phones = TestServer.start().data().getJSONArray("phones");
        for (int i = 0; i < 17; i++) phone(phones, "维修", "维修点" + i, "8800" + i);
        PhonebookActivity book = open();
        final RecyclerView tags = rows(book, R.id.phonebook_tag_ultimate_recycler_view);
        final RecyclerView list = rows(book, R.id.phonebook_ultimate_recycler_view);
        // Both conditions must hold before asserting: all four category cells are laid out and the
        // first page of 20 entries has arrived.
        TestServer.waitFor(() -> tags.getChildCount() == 4 && book.phonebookUltimateViewAdapter.jsonObjects.size() == 20);
        assertEquals("物业维修 0571-88888888", name(list, 0));
        list.scrollToPosition(19);
        TestServer.waitFor(() -> book.phonebookUltimateViewAdapter.jsonObjects.size() == 21);

        SlidingPaneLayout pane = (SlidingPaneLayout) book.findViewById(R.id.slidingPaneLayout);
        // The category button toggles the pane. After slide it should be open here, and the second
        // click further down closes it again.
        book.findViewById(R.id.phonebook_category).performClick();
        slide(pane);
        assertTrue(pane.isOpen());
        assertEquals("医疗", ((TextView) tags.getChildAt(2).findViewById(R.id.tag)).getText().toString());
        // Tapping the third cell, 医疗, replaces the entries with that category's, two of them in
        // the seed data.
        tags.getChildAt(2).findViewById(R.id.linearlayout_phonebook_tag).performClick();
        TestServer.waitFor(() -> book.phonebookUltimateViewAdapter.jsonObjects.size() == 2);
        assertEquals("社区卫生服务站 0571-88001120", ((TextView) at(list, 0).findViewById(R.id.name)).getText().toString());
        // A pull reloads the category chosen last.
        phone(phones, "医疗", "药房 0571-88001121", "0571-88001121");
        NewsTest.pull((UltimateRecyclerView) book.findViewById(R.id.phonebook_ultimate_recycler_view));
        // Three entries after the pull show the reload asked for 医疗 again, not for the default
        // list.
        TestServer.waitFor(() -> book.phonebookUltimateViewAdapter.jsonObjects.size() == 3);
        book.findViewById(R.id.phonebook_category).performClick();
        slide(pane);
        assertFalse(pane.isOpen());
    }

    @Test
    public void guideCoversTheFirstVisitUntilTappedOrThePaneOpens() {
        TestServer.start();
        SharedPreferences hint = RuntimeEnvironment.getApplication().getSharedPreferences("hint", 0);
        PhonebookActivity book = open();
        // The guide is added as a second child of the FrameLayout holding root_layout. The child
        // count is therefore 2 while the guide shows and 1 once it is removed.
        FrameLayout root = (FrameLayout) book.findViewById(R.id.root_layout).getParent();
        ImageView guide = (ImageView) root.getChildAt(1);
        // getCreatedFromResId checks that the guide image was loaded from R.mipmap.hint_phone.
        assertEquals(R.mipmap.hint_phone, shadowOf(guide.getDrawable()).getCreatedFromResId());
        guide.performClick();
        assertEquals(1, root.getChildCount());
        // Tapping the guide stores false under "phonebook"; that is why the next activity built
        // below has only one child.
        assertFalse(hint.getBoolean("phonebook", true));
        book = Robolectric.buildActivity(PhonebookActivity.class).setup().get();
        assertEquals(1, ((FrameLayout) book.findViewById(R.id.root_layout).getParent()).getChildCount());

        // commit writes the reset synchronously, before the next activity reads it. This time the
        // guide must go when the pane opens rather than on a tap, and must clear the flag the same
        // way.
        hint.edit().putBoolean("phonebook", true).commit();
        book = Robolectric.buildActivity(PhonebookActivity.class).setup().get();
        root = (FrameLayout) book.findViewById(R.id.root_layout).getParent();
        assertEquals(2, root.getChildCount());
        book.findViewById(R.id.phonebook_category).performClick();
        slide((SlidingPaneLayout) book.findViewById(R.id.slidingPaneLayout));
        assertEquals(1, root.getChildCount());
        assertFalse(hint.getBoolean("phonebook", true));
    }

    /** The phonebook with the 4 seeded categories and 5 more, more than the pane shows at once. */
    static PhonebookActivity nineCategories() throws Exception {
        JSONArray tags = TestServer.start().data().getJSONArray("phone_tags");
        // Five categories with only a name field are appended to the live phone_tags array before
        // the activity loads it, making nine.
        for (String name : new String[] {"宠物", "家教", "快递", "保洁", "搬家"}) tags.put(new JSONObject().put("name", name));
        PhonebookActivity book = open();
        final RecyclerView pane = rows(book, R.id.phonebook_tag_ultimate_recycler_view);
        // A length of 9 shows every category arrived, and a positive child count shows at least
        // one cell has been laid out.
        TestServer.waitFor(() -> book.phonebookTagUltimateViewAdapter.jsonArray.length() == 9 && pane.getChildCount() > 0);
        return book;
    }

    /** The names of the categories drawn highlighted, each seen as the pane scrolls from its start to its end. */
    static List<String> highlighted(RecyclerView pane) {
        List<String> names = new ArrayList<>();
        // All nine positions are visited through TestServer.at, one per category. Only an exact
        // match with the opaque colour 0xFF1976D2 counts as highlighted, so any other value,
        // including another alpha, is left out.
        for (int i = 0; i < 9; i++) {
            TextView tag = (TextView) at(pane, i).findViewById(R.id.tag);
            if (tag.getCurrentTextColor() == 0xFF1976D2) names.add(tag.getText().toString());
        }
        return names;
    }

    @Test
    public void categoryPaneScrollsThroughNineCategories() throws Exception {
        RecyclerView pane = rows(nineCategories(), R.id.phonebook_tag_ultimate_recycler_view);
        // 1000 px is enough to reach the end of nine cells, so the last laid-out child should be
        // the last category, 搬家.
        pane.scrollBy(0, 1000);
        TestServer.settle();
        assertEquals("搬家", ((TextView) pane.getChildAt(pane.getChildCount() - 1).findViewById(R.id.tag)).getText().toString());
    }

    @Test
    public void categoryTappedAnywhereInThePaneIsTheOnlyOneHighlighted() throws Exception {
        PhonebookActivity book = nineCategories();
        // One 宠物 entry is added so that choosing that category later gives exactly one row.
        phone(TestServer.server.data().getJSONArray("phones"), "宠物", "宠物医院 0571-88002222", "0571-88002222");
        RecyclerView pane = rows(book, R.id.phonebook_tag_ultimate_recycler_view);
        book.findViewById(R.id.phonebook_category).performClick();
        slide((SlidingPaneLayout) book.findViewById(R.id.slidingPaneLayout));
        // 搬家 at the far end, then 维修: there are fewer cells than categories.
        at(pane, 8).findViewById(R.id.linearlayout_phonebook_tag).performClick();
        // 搬家 has no entries, so the list empties before the next tap.
        TestServer.waitFor(() -> book.phonebookUltimateViewAdapter.jsonObjects.isEmpty());
        at(pane, 0).findViewById(R.id.linearlayout_phonebook_tag).performClick();
        TestServer.waitFor(() -> book.phonebookUltimateViewAdapter.jsonObjects.size() == 4);
        // highlighted checks every position. If a cell recycled from 搬家 still carried the
        // highlight colour, it would add a second name here.
        assertEquals(Arrays.asList("维修"), highlighted(pane));

        // Position 4 is 宠物, the first added category. After scrolling to the end the pane is
        // checked again, so the highlight must follow the chosen category and no reused cell may
        // keep an old one.
        at(pane, 4).findViewById(R.id.linearlayout_phonebook_tag).performClick();
        TestServer.waitFor(() -> book.phonebookUltimateViewAdapter.jsonObjects.size() == 1);
        pane.scrollBy(0, 1000);
        TestServer.settle();
        assertEquals(Arrays.asList("宠物"), highlighted(pane));
        assertEquals("宠物医院 0571-88002222", name(rows(book, R.id.phonebook_ultimate_recycler_view), 0));
    }

    @Test
    public void guideShowsOnceWhenTheScreenIsLeftAndReturnedTo() {
        TestServer.start();
        // pause, stop, restart, start and resume bring the same activity back to the foreground.
        // The guide must then be a single overlay, giving two children rather than three, and one
        // tap must remove it.
        ActivityController<PhonebookActivity> book = Robolectric.buildActivity(PhonebookActivity.class).setup();
        book.pause().stop().restart().start().resume();
        FrameLayout root = (FrameLayout) book.get().findViewById(R.id.root_layout).getParent();
        assertEquals(2, root.getChildCount());
        root.getChildAt(1).performClick();
        assertEquals(1, root.getChildCount());
    }

    @Test
    public void rowsDialTheirPhoneOrTheNumbersInTheirName() throws Exception {
        JSONArray phones = TestServer.start().data().getJSONArray("phones");
        // The first new entry's name holds two numbers, so its left cell should offer a choice.
        // The second entry's name holds none, so only its phone field can be dialled.
        phone(phones, "维修", "电梯维修 0571-88880003 13900000004", "0571-88880003");
        phone(phones, "维修", "维修热线", "96000");
        PhonebookActivity book = open();
        final RecyclerView list = rows(book, R.id.phonebook_ultimate_recycler_view);
        TestServer.waitFor(() -> book.phonebookUltimateViewAdapter.jsonObjects.size() == 6);

        // Position 5 is 维修热线. Its call view dials the phone field, 96000, with ACTION_DIAL, while
        // its left cell starts nothing because the name has no number.
        at(list, 5).findViewById(R.id.linearlayout_call).performClick();
        Intent dial = shadowOf(book).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:96000", dial.getDataString());
        at(list, 5).findViewById(R.id.cell_left).performClick();
        assertNull(shadowOf(book).getNextStartedActivity());
        // Position 2 has one number in its name, which is dialled at once with no dialog.
        at(list, 2).findViewById(R.id.cell_left).performClick();
        assertEquals("tel:0571-96577", shadowOf(book).getNextStartedActivity().getDataString());

        // Position 4 is the entry with two numbers in its name. The dialog lists both, and item 1
        // is the second, 13900000004.
        at(list, 4).findViewById(R.id.cell_left).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("选择拨打号码", ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals(2, dialog.getListView().getCount());
        shadowOf(dialog.getListView()).performItemClick(1);
        assertEquals("tel:13900000004", shadowOf(book).getNextStartedActivity().getDataString());
    }

    @Test
    public void rowWithoutPhoneDialsNothingAfterACategoryChange() throws Exception {
        phone(TestServer.start().data().getJSONArray("phones"), "物业", "失物招领", "");
        PhonebookActivity book = open();
        final RecyclerView list = rows(book, R.id.phonebook_ultimate_recycler_view);
        final RecyclerView tags = rows(book, R.id.phonebook_tag_ultimate_recycler_view);
        TestServer.waitFor(() -> tags.getChildCount() == 4 && list.getChildCount() == 4);
        // After the second category is tapped the list holds three entries. Neither the call view
        // nor the left cell of the row at position 2 should start anything.
        tags.getChildAt(1).findViewById(R.id.linearlayout_phonebook_tag).performClick();
        TestServer.waitFor(() -> book.phonebookUltimateViewAdapter.jsonObjects.size() == 3);
        at(list, 2).findViewById(R.id.linearlayout_call).performClick();
        at(list, 2).findViewById(R.id.cell_left).performClick();
        assertNull(shadowOf(book).getNextStartedActivity());
    }

    @Test
    public void phoneSearchLeftAtOnceEndsItsKeyboardTimerQuietly() throws Exception {
        TestServer.start();
        // Threads alive before setup are recorded so the keyboard timer can be found as the new
        // thread whose name starts with "Timer", the default name java.util.Timer gives its
        // thread.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ActivityController<SearchPhoneActivity> search = Robolectric.buildActivity(SearchPhoneActivity.class).setup();
        List<Throwable> thrown = new ArrayList<>();
        Thread timer = null;
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(t) && t.getName().startsWith("Timer")) timer = t;
        }
        // An exception ending the timer thread would otherwise go unseen by the test, so a handler
        // collects it. The test needs both that the thread ends within a second of destroy and
        // that nothing was thrown.
        timer.setUncaughtExceptionHandler((t, e) -> thrown.add(e));
        search.pause().stop().destroy();
        timer.join(1000);
        assertFalse(timer.isAlive());
        assertEquals(new ArrayList<Throwable>(), thrown);
    }

    @Test
    public void phoneSearchFindsRecentOrTypedKeywordsInNamesAndPhones() throws Exception {
        // The recent search is stored under this device's MidService id, which lets 维修 appear as
        // the one recent keyword on the search screen.
        TestServer.start().data().getJSONArray("searches").put(new JSONObject()
                .put("mid", MidService.getMid(RuntimeEnvironment.getApplication())).put("keyword", "维修"));
        PhonebookActivity book = open();
        book.findViewById(R.id.phonebook_search).performClick();
        assertEquals(SearchPhoneActivity.class.getName(), shadowOf(book).getNextStartedActivity().getComponent().getClassName());
        // The search button finishes the phonebook while starting the search screen. The queued
        // intent is then used to build SearchPhoneActivity.
        book.findViewById(R.id.phonebook_search_button).performClick();
        assertTrue(book.isFinishing());
        SearchPhoneActivity search = Robolectric.buildActivity(SearchPhoneActivity.class,
                shadowOf(book).getNextStartedActivity()).setup().get();
        // Searching with an empty field shows a toast and starts nothing.
        search.findViewById(R.id.search).performClick();
        assertEquals("搜索不能为空", ShadowToast.getTextOfLatestToast());
        final LinearLayout recent = (LinearLayout) search.findViewById(R.id.recent);
        TestServer.waitFor(() -> recent.getChildCount() == 1);
        // Tapping the recent keyword finishes the search screen and starts the result screen for
        // 维修.
        recent.getChildAt(0).performClick();
        assertTrue(search.isFinishing());
        SearchPhoneResultActivity result = Robolectric.buildActivity(SearchPhoneResultActivity.class,
                shadowOf(search).getNextStartedActivity()).setup().get();
        assertEquals("关键字：维修", NewsTest.text(result, R.id.title));
        final RecyclerView list = rows(result, R.id.ultimate_recycler_view);
        // Three entries match 维修 in their names or phones, and 家电维修 is the third laid-out row.
        TestServer.waitFor(() -> list.getChildCount() == 3);
        assertEquals("家电维修 0571-88880002", name(list, 2));
        result.findViewById(R.id.back).performClick();
        assertTrue(result.isFinishing());

        search = Robolectric.buildActivity(SearchPhoneActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.search_text)).setText("96577");
        // A typed number is matched against phones as well as names, which gives the single 燃气抢修
        // row.
        search.findViewById(R.id.search).performClick();
        result = Robolectric.buildActivity(SearchPhoneResultActivity.class,
                shadowOf(search).getNextStartedActivity()).setup().get();
        final RecyclerView found = rows(result, R.id.ultimate_recycler_view);
        TestServer.waitFor(() -> found.getChildCount() == 1);
        assertEquals("燃气抢修 0571-96577", name(found, 0));
        // The result screen finishes through its close view as well as through back.
        result.findViewById(R.id.close).performClick();
        assertTrue(result.isFinishing());
    }
}
