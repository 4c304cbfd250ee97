/*
 * Robolectric tests of the forum. They cover the topic list and forum menu on MainActivity's forum
 * tab, the topic detail with replies and favours, and the new-topic and edit forms with their
 * picture uploads. Each test starts TestServer, and many sign in user index 0 or 1 through
 * TestServer.signIn. Results are checked both on screen and in the server's JSON, through row and
 * TestServer.server.data(). The helpers layer on each other: openTopic builds the tab with
 * forumTab, switches forum with pickForum and waits for the detail, while addPicture drives
 * pickPicture and then waits for the upload.
 */
package com.cylemex.thewbb.xiaoqu21;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.widget.SlidingPaneLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import static com.cylemex.thewbb.xiaoqu21.TestServer.at;
import static com.cylemex.thewbb.xiaoqu21.TestServer.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ForumTest {

    @Test
    public void topicListShowsTheNewestOfAllForumsRefreshesAndPagesOn() throws Exception {
        TestServer.start();
        MainActivity main = forumTab();
        RecyclerView topics = topics(main);
        // The content frame's title names the forum being shown; the first one is 最新.
        assertEquals("最新", text(main.findViewById(R.id.main_content_frame), R.id.title));
        // top_all pins the rules topic of 生活 over the newer topics of both forums.
        assertEquals("小区公告：论坛规则", text(topics.getChildAt(0), R.id.title));
        assertEquals("版块：生活", text(topics.getChildAt(0), R.id.forum_name));
        // The first page holds 10 topics. Scrolling to the last row loads the next page, which
        // brings the total to 12.
        assertEquals(10, topics.getAdapter().getItemCount());
        topics.scrollToPosition(9);
        TestServer.waitFor(() -> topics.getAdapter().getItemCount() == 12);
        // SwipeRefreshLayout keeps its listener in the private field mListener. It is read by
        // reflection and called directly in place of a pull gesture, and the refresh brings the
        // list back to one page of 10.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(((UltimateRecyclerView)
                main.findViewById(R.id.main_content_frame).findViewById(R.id.ultimate_recycler_view)).mSwipeRefreshLayout)).onRefresh();
        TestServer.waitFor(() -> topics.getAdapter().getItemCount() == 10);
    }

    @Test
    public void forumMenuReloadsTheListForTheTappedForum() throws Exception {
        TestServer.start();
        MainActivity main = forumTab();
        RecyclerView menu = rows(main.findViewById(R.id.main_menu_frame));
        // Three menu rows: 最新 and two forums.
        assertEquals(3, menu.getAdapter().getItemCount());
        assertEquals("最新", text(menu.getChildAt(0), R.id.tag));
        // The server's icon_url names the mipmaps; the first forum starts highlighted.
        assertEquals(R.mipmap.forum_all_on, icon(menu.getChildAt(0)));
        assertEquals(R.mipmap.forum_trade_off, icon(menu.getChildAt(2)));
        pickForum(main, 2, "二手");
        assertEquals("出儿童绘本", text(topics(main).getChildAt(0), R.id.title));
        // Inside a single forum, each row's forum_name label is hidden.
        assertEquals(View.GONE, topics(main).getChildAt(0).findViewById(R.id.forum_name).getVisibility());
    }

    @Test
    public void slidingThePaneMovesAddAndNarrowsTheList() throws Exception {
        TestServer.start();
        MainActivity main = forumTab();
        SlidingPaneLayout pane = (SlidingPaneLayout) main.findViewById(R.id.slidingpanellayout);
        View add = main.findViewById(R.id.add);
        View list = main.findViewById(R.id.main_content_frame).findViewById(R.id.ultimate_recycler_view);
        int width = main.getResources().getDisplayMetrics().widthPixels;
        // Opening the pane is animated. computeScroll runs in each poll to advance the slide until
        // add's right margin reaches 64dp, and the list's width has then shrunk by that same
        // amount.
        pane.openPane();
        TestServer.waitFor(() -> {
            pane.computeScroll();
            return ((LinearLayout.LayoutParams) add.getLayoutParams()).rightMargin == Common.dip2px(main, 64);
        });
        assertEquals(width - Common.dip2px(main, 64), list.getLayoutParams().width);
    }

    @Test
    public void newTopicGoesToTheChosenForumWithItsPicture() throws Exception {
        TestServer.start();
        TestServer.signIn(0);
        MainActivity main = forumTab();
        pickForum(main, 2, "二手");
        click(main.findViewById(R.id.add));
        // The add button starts ForumNewActivity for a result with request code 20, passing the
        // chosen forum's id; menu row 2 is forum 3.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(20, started.requestCode);
        Intent request = started.intent;
        assertEquals("3", request.getStringExtra("forum_id"));
        ForumNewActivity form = Robolectric.buildActivity(ForumNewActivity.class, request).setup().get();
        Spinner forums = (Spinner) form.findViewById(R.id.tag);
        // The spinner loads 2 forums asynchronously, without 最新, and preselects the one that was
        // passed in.
        TestServer.waitFor(() -> forums.getCount() == 2);
        assertEquals("二手", forums.getSelectedItem().toString());
        String key = addPicture(form);
        ((EditText) form.findViewById(R.id.edittext_title)).setText("出旧电脑一台");
        ((EditText) form.findViewById(R.id.edittext_content)).setText("能开机，五十元。");
        click(form.findViewById(R.id.send));
        TestServer.waitFor(form::isFinishing);
        // The form finishes with result 20. Delivering it to MainActivity by hand makes the list
        // reload with the new topic at the head.
        assertEquals(20, shadowOf(form).getResultCode());
        shadowOf(main).receiveResult(request, 20, shadowOf(form).getResultIntent());
        TestServer.waitFor(() -> "出旧电脑一台".equals(text(topics(main).getChildAt(0), R.id.title)));
        // The created topic is row 14 of topics. org.json escapes "/" as "\/" in toString, so that
        // is undone before the images are compared with the uploaded key.
        JSONObject topic = row("topics", 14);
        assertEquals(3, topic.getInt("forum_id"));
        assertEquals("[\"" + key + "\"]", topic.getJSONArray("images").toString().replace("\\/", "/"));
    }

    @Test
    public void backKeyOnATypedTopicOrEditAsksBeforeLeaving() throws Exception {
        TestServer.start();
        TestServer.signIn(1);
        MainActivity main = forumTab();
        click(main.findViewById(R.id.add));
        ForumNewActivity form = TestServer.next(main, ForumNewActivity.class);
        ((EditText) form.findViewById(R.id.edittext_title)).setText("出旧电脑一台");
        backKey(form);
        ForumDetailActivity detail = openTopic(1, 0);
        detail.findViewById(R.id.edit).performClick();
        ForumEditActivity edit = TestServer.next(detail, ForumEditActivity.class);
        TestServer.waitFor(() -> text(edit.getWindow().getDecorView(), R.id.edittext_title).length() > 0);
        backKey(edit);
    }

    /** Presses Back on a form with unsaved input: it stays open behind the confirmation. */
    static void backKey(Activity form) {
        // Both down and up are sent, as in a real press, then the main looper idles so that the
        // dialog is shown before the checks.
        form.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        form.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(form.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aPictureThatFailedToUploadIsToldAndHoldsBackTheTopicAndTheEdit() throws Exception {
        TestServer.start();
        TestServer.signIn(1);
        MainActivity main = forumTab();
        click(main.findViewById(R.id.add));
        ForumNewActivity form = TestServer.next(main, ForumNewActivity.class);
        ((EditText) form.findViewById(R.id.edittext_title)).setText("出旧电脑一台");
        ((EditText) form.findViewById(R.id.edittext_content)).setText("能开机，五十元。");
        sendWithAFailedPicture(form);
        // The topic was not created: there is no row 14.
        assertEquals(null, row("topics", 14));
        ForumDetailActivity detail = openTopic(1, 0);
        detail.findViewById(R.id.edit).performClick();
        ForumEditActivity edit = TestServer.next(detail, ForumEditActivity.class);
        TestServer.waitFor(() -> text(edit.getWindow().getDecorView(), R.id.edittext_title).length() > 0);
        sendWithAFailedPicture(edit);
        // The edit was not saved either: topic 2 still has just its one image.
        assertEquals(1, row("topics", 2).getJSONArray("images").length());
    }

    static void sendWithAFailedPicture(Activity form) throws Exception {
        // failedUpload runs the pick with uploads failing, so the picture is never marked as
        // uploaded.
        TestServer.failedUpload(() -> pickPicture(form));
        click(form.findViewById(R.id.send));
        // The toast is read right after click idles the looper; settle then runs whatever is
        // pending before the check that the form stayed open.
        assertEquals("图片未上传完成", ShadowToast.getTextOfLatestToast());
        TestServer.settle();
        assertFalse(form.isFinishing());
    }

    @Test
    public void newTopicNeedsASignInATitleAndContent() throws Exception {
        TestServer.start();
        MainActivity main = forumTab();
        click(main.findViewById(R.id.add));
        // Without a sign-in, add starts LoginActivity instead of the form.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        TestServer.signIn(0);
        click(main.findViewById(R.id.add));
        ForumNewActivity form = Robolectric.buildActivity(ForumNewActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((EditText) form.findViewById(R.id.edittext_title)).setText("出书");
        click(form.findViewById(R.id.send));
        // A two-character title fails the four-character minimum. A four-character title then
        // passes, and the empty content is refused next.
        assertEquals("标题不能少于4个汉字", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.edittext_title)).setText("出儿童书");
        click(form.findViewById(R.id.send));
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void topicRowOpensTheTopicAndItsThumbnailThePicture() throws Exception {
        TestServer.start();
        MainActivity main = forumTab();
        pickForum(main, 1, "生活");
        View row = topics(main).getChildAt(0);
        row.findViewById(R.id.thumbnail).performClick();
        // The thumbnail opens PhotoViewActivity with the full URL, which is Common.domainImage
        // followed by the stored path.
        Intent photo = shadowOf(main).getNextStartedActivity();
        assertEquals(PhotoViewActivity.class.getName(), photo.getComponent().getClassName());
        assertEquals(Arrays.asList(Common.domainImage + "/forum/2/2016/01/1010.png"), photo.getStringArrayListExtra("images"));
        row.performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(ForumDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The row itself opens ForumDetailActivity with topic_id "2".
        assertEquals("2", detail.getStringExtra("topic_id"));
    }

    /** Gives topic 2 floors 4 to 12, so its replies fill a page and one more. */
    static void twelveReplies() throws Exception {
        // Ids 104 to 112 stay clear of the ten seeded replies, whose next id is 11.
        JSONArray replies = TestServer.server.data().getJSONArray("replies");
        for (int i = 4; i <= 12; i++) {
            replies.put(new JSONObject().put("id", 100 + i).put("topic_id", 2).put("user_id", 2).put("content", "第" + i)
                    .put("order_id", i).put("favours", new JSONArray()).put("created_at", "2016-01-05 15:00:00"));
        }
    }

    @Test
    public void topicShowsAsHeaderOverItsRepliesPagedByTen() throws Exception {
        TestServer.start();
        twelveReplies();
        ForumDetailActivity detail = openTopic(1, 0);
        RecyclerView list = rows(detail.getWindow().getDecorView());
        // Position 0 is the topic header; reply rows start at position 1.
        View header = at(list, 0);
        assertEquals("楼下新开的面馆好吃吗", text(header, R.id.topic_title));
        assertEquals("有人去过兰州拉面吗？", text(header, R.id.topic_content));
        ((ViewGroup) header.findViewById(R.id.topic_images)).getChildAt(0).performClick();
        assertEquals(Arrays.asList(Common.domainImage + "/forum/2/2016/01/1010.png"),
                shadowOf(detail).getNextStartedActivity().getStringArrayListExtra("images"));
        View first = at(list, 1);
        assertEquals("1楼", text(first, R.id.num));
        assertEquals("味道不错，量很足。", text(first, R.id.content));
        assertEquals("1次", text(first, R.id.favour_times));
        first.findViewById(R.id.head_image).performClick();
        Intent head = shadowOf(detail).getNextStartedActivity();
        assertEquals(PhotoViewActivity.class.getName(), head.getComponent().getClassName());
        assertEquals(Arrays.asList(Common.domainImage + "/avatar/1.png"), head.getStringArrayListExtra("images"));
        // One header plus a first page of ten replies makes 11 items. Scrolling to the end loads
        // floors 11 and 12, making 13.
        assertEquals(11, list.getAdapter().getItemCount());
        list.scrollToPosition(10);
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 13);
    }

    @Test
    public void replyIsPostedAsTheNextFloor() throws Exception {
        TestServer.start();
        TestServer.signIn(1);
        ForumDetailActivity detail = openTopic(1, 0);
        RecyclerView list = rows(detail.getWindow().getDecorView());
        ((EditText) detail.findViewById(R.id.reply_text)).setText("我也去过");
        click(detail.findViewById(R.id.send));
        // Topic 2 starts with the header and three floors, 4 items. The posted reply becomes item
        // 5, shown as floor 4.
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 5);
        View row = at(list, 4);
        assertEquals("4楼", text(row, R.id.num));
        assertEquals("我也去过", text(row, R.id.content));
        // The input is cleared after posting. The stored reply, id 11, carries user_id 2, the user
        // behind signIn(1).
        assertEquals("", text(detail.getWindow().getDecorView(), R.id.reply_text));
        assertEquals(2, row("replies", 11).getInt("user_id"));
    }

    @Test
    public void replyNeedsASignInAndContent() throws Exception {
        TestServer.start();
        ForumDetailActivity detail = openTopic(1, 0);
        click(detail.findViewById(R.id.send));
        // The first send goes to login. Once signed in, an empty reply is refused and the replies
        // table keeps its ten rows.
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        TestServer.signIn(1);
        click(detail.findViewById(R.id.send));
        TestServer.waitFor(() -> "内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(10, TestServer.server.data().getJSONArray("replies").length());
    }

    @Test
    public void favourCountsOnePerUser() throws Exception {
        TestServer.start();
        TestServer.signIn(0);
        ForumDetailActivity detail = openTopic(1, 0);
        RecyclerView list = rows(detail.getWindow().getDecorView());
        // Reply 3 (floor 2) has no favour yet; reply 4 (floor 3) has this user's and user 2's.
        View second = at(list, 2), third = at(list, 3);
        assertTrue(((CheckBox) third.findViewById(R.id.favour)).isChecked());
        // Tapping floor 2 adds user 1's favour. Tapping floor 3, already favoured, removes user 1
        // and leaves user 2. Both counts then read 1次, and the stored favours end as [1] and [2].
        second.findViewById(R.id.favour).performClick();
        third.findViewById(R.id.favour).performClick();
        assertEquals("1次", text(second, R.id.favour_times));
        assertEquals("1次", text(third, R.id.favour_times));
        TestServer.waitFor(() -> "[1]".equals(row("replies", 3).get("favours").toString()) && "[2]".equals(row("replies", 4).get("favours").toString()));
    }

    @Test
    public void favourStaysWhenTheRowIsRedrawn() throws Exception {
        TestServer.start();
        twelveReplies();
        TestServer.signIn(0);
        ForumDetailActivity detail = openTopic(1, 0);
        RecyclerView list = rows(detail.getWindow().getDecorView());
        // The favour is stored first. Paging in more replies then rebinds the rows, and row 2 must
        // still show it checked with a count of 1.
        at(list, 2).findViewById(R.id.favour).performClick();
        TestServer.waitFor(() -> "[1]".equals(row("replies", 3).get("favours").toString()));
        list.scrollToPosition(10);
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 13);
        View second = at(list, 2);
        assertTrue(((CheckBox) second.findViewById(R.id.favour)).isChecked());
        assertEquals("1次", text(second, R.id.favour_times));
    }

    @Test
    public void authorEditsOwnTopicWithAPictureAndTheTopicReloads() throws Exception {
        TestServer.start();
        TestServer.signIn(1);
        ForumDetailActivity detail = openTopic(1, 0);
        View edit = detail.findViewById(R.id.edit);
        // Topic 2's author is the user behind signIn(1), so edit is visible. It starts
        // ForumEditActivity for a result, and the form loads the title asynchronously.
        assertEquals(View.VISIBLE, edit.getVisibility());
        edit.performClick();
        Intent request = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals("2", request.getStringExtra("topic_id"));
        ForumEditActivity form = Robolectric.buildActivity(ForumEditActivity.class, request).setup().get();
        EditText title = (EditText) form.findViewById(R.id.edittext_title);
        TestServer.waitFor(() -> title.getText().length() > 0);
        // Shown on the edit form; it is not checked on the new-topic form.
        assertEquals(View.VISIBLE, form.findViewById(R.id.relative1).getVisibility());
        String key = addPicture(form);
        // 面馆 has two characters, below the minimum.
        title.setText("面馆");
        click(form.findViewById(R.id.send));
        assertEquals("标题不能少于4个汉字", ShadowToast.getTextOfLatestToast());
        title.setText("楼下新开的面馆真好吃");
        click(form.findViewById(R.id.send));
        TestServer.waitFor(form::isFinishing);
        // The edit form finishes with result code 2. Passing that back to the detail screen makes
        // it reload the topic.
        assertEquals(2, shadowOf(form).getResultCode());
        shadowOf(detail).receiveResult(request, 2, shadowOf(form).getResultIntent());
        RecyclerView list = rows(detail.getWindow().getDecorView());
        TestServer.waitFor(() -> "楼下新开的面馆真好吃".equals(text(at(list, 0), R.id.topic_title)));
        // The topic now holds its original image followed by the new key.
        assertEquals(2, ((ViewGroup) at(list, 0).findViewById(R.id.topic_images)).getChildCount());
        assertEquals("[\"/forum/2/2016/01/1010.png\",\"" + key + "\"]",
                row("topics", 2).getJSONArray("images").toString().replace("\\/", "/"));
    }

    @Test
    public void editIsOfferedOnlyOnTheSignedInUsersTopic() throws Exception {
        TestServer.start();
        TestServer.signIn(0);
        // User index 0 is not topic 2's author, so edit is gone.
        assertEquals(View.GONE, openTopic(1, 0).findViewById(R.id.edit).getVisibility());
    }

    // Helpers

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** ButterKnife's click listener takes one click until the main looper runs again. */
    static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static int icon(View row) {
        // Reads, through Robolectric's shadow, the resource id that the current image's drawable
        // was created from.
        return shadowOf(((ImageView) ((ImageSwitcher) row.findViewById(R.id.icon)).getCurrentView()).getDrawable()).getCreatedFromResId();
    }

    static RecyclerView rows(View v) {
        // mRecyclerView is the inner list of the UltimateRecyclerView.
        return ((UltimateRecyclerView) v.findViewById(R.id.ultimate_recycler_view)).mRecyclerView;
    }

    static RecyclerView topics(Activity main) {
        return rows(main.findViewById(R.id.main_content_frame));
    }

    static MainActivity forumTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_radio_forum).performClick();
        // Idles the looper after the tab click, then waits until both the topic list and the forum
        // menu have rows, since both load from the server.
        shadowOf(Looper.getMainLooper()).idle();
        TestServer.waitFor(() -> topics(main).getChildCount() > 0 && rows(main.findViewById(R.id.main_menu_frame)).getChildCount() > 0);
        return main;
    }

    static void pickForum(MainActivity main, int row, String name) {
        // Menu rows are 0 for 最新, 1 for 生活 and 2 for 二手. The wait ends when the content title
        // names the forum.
        rows(main.findViewById(R.id.main_menu_frame)).getChildAt(row).performClick();
        TestServer.waitFor(() -> name.equals(text(main.findViewById(R.id.main_content_frame), R.id.title)));
    }

    /** From the forum tab, opens a topic of a forum of the menu and waits for its replies. */
    static ForumDetailActivity openTopic(int forum, int row) {
        MainActivity main = forumTab();
        // Any forum number other than 1 is taken as 二手.
        pickForum(main, forum, forum == 1 ? "生活" : "二手");
        topics(main).getChildAt(row).performClick();
        ForumDetailActivity detail = Robolectric.buildActivity(ForumDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView list = rows(detail.getWindow().getDecorView());
        // More than one item and a non-empty header title mean that both the topic and its replies
        // have loaded.
        TestServer.waitFor(() -> list.getAdapter().getItemCount() > 1 && text(list.getChildAt(0), R.id.topic_title).length() > 0);
        return detail;
    }

    /** Picks a fresh picture of the pictures folder on the form and waits for its upload; returns its key. */
    static String addPicture(Activity form) throws Exception {
        pickPicture(form);
        // arrUploadImages is read from whichever form class this is. Its last entry is the picture
        // just picked, and its save_url is the upload key.
        ArrayList<?> images = form instanceof ForumNewActivity ? ((ForumNewActivity) form).arrUploadImages : ((ForumEditActivity) form).arrUploadImages;
        TestServer.waitFor(() -> ((com.cylemex.thewbb.xiaoqu21.Entity.UploadImage) images.get(images.size() - 1)).isUploaded);
        String key = ((com.cylemex.thewbb.xiaoqu21.Entity.UploadImage) images.get(images.size() - 1)).save_url;
        // The upload is checked on disk under the stub.oss.dir system property, defaulting to
        // target/oss.
        assertTrue(new File(System.getProperty("stub.oss.dir", "target/oss"), key).isFile());
        return key;
    }

    /** Picks a fresh picture of the pictures folder on the form through the selector. */
    static void pickPicture(Activity form) throws Exception {
        // Storage is marked mounted and an 8x8 PNG named lamp.png is written to the public
        // pictures folder, so the selector has an image to list.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(pictures, "lamp.png"));
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        click(form.findViewById(R.id.add_picture));
        Dialog choice = ShadowDialog.getLatestDialog();
        ((android.support.v7.app.AlertDialog) choice).getListView().performItemClick(null, 0, 0);
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        MultiImageSelectorActivity selector = Robolectric.buildActivity(MultiImageSelectorActivity.class, pick).setup().get();
        // In the selector's content view, item 0 of the first child's list is picked, then the
        // second child is clicked to confirm.
        ViewGroup root = (ViewGroup) ((ViewGroup) selector.findViewById(android.R.id.content)).getChildAt(0);
        ((ListView) root.getChildAt(0)).performItemClick(null, 0, 0);
        root.getChildAt(1).performClick();
        // The selector's result and data are handed back to the form by hand, with the pick intent
        // as the request.
        shadowOf(form).receiveResult(pick, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
    }
}
