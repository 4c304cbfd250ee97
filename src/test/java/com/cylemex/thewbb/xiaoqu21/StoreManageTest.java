/*
 * Robolectric tests of the store owner's screens: creating and editing a store, taking it off- or
 * online, picking its location on a map, and managing its activities, services, goods and comment
 * replies. A test signs in with TestServer.signIn, builds a screen, fills it with type and submits
 * it with click. The outcome is then checked against the rows TestServer holds. When a form opens
 * another screen, next builds that screen and back hands its result to the parent, because
 * Robolectric does not deliver results by itself. Picture uploads use files written to shadow
 * external storage, and TestServer.failedUpload forces an upload to fail.
 */
package com.cylemex.thewbb.xiaoqu21;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Base64;

import static com.cylemex.thewbb.xiaoqu21.TestServer.next;
import static com.cylemex.thewbb.xiaoqu21.TestServer.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StoreManageTest {
    /**
     * The bytes that picture writes into every image file the tests create.
     */
    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    /** Builds the screen that {@code from} started last, checking its class. */
    /** Waits for child to close and hands its result to parent; returns the result code. */
    static int back(Activity parent, Activity child) {
        TestServer.waitFor(child::isFinishing);
        // The code is read once the child is finishing. receiveResult then calls the parent's
        // onActivityResult, matching the request code by the child's own intent.
        int code = shadowOf(child).getResultCode();
        shadowOf(parent).receiveResult(child.getIntent(), code, shadowOf(child).getResultIntent());
        return code;
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idling the main looper runs whatever the click posted, such as showing a dialog or a
        // toast, before the test reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void confirm(String message) {
        // android.R.id.message is the view AlertDialog shows its message in. The positive button
        // is pressed only after that text matches.
        assertEquals(message, text(dialog().getWindow().getDecorView(), android.R.id.message));
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static RecyclerView rows(Activity a) {
        return ((UltimateRecyclerView) a.findViewById(R.id.ultimate_recycler_view)).mRecyclerView;
    }

    static void waitRows(Activity a, int n) {
        // n counts laid-out children, so it equals the item count only while every row fits on
        // screen.
        TestServer.waitFor(() -> rows(a).getChildCount() == n);
    }

    /** Picks "选择本地图片" or "拍照" in the form's add_picture dialog. */
    static void addPicture(Activity form, int item) {
        click(form, R.id.add_picture);
        assertEquals("请选择：", text(dialog().getWindow().getDecorView(), android.support.v7.appcompat.R.id.alertTitle));
        // performItemClick on the dialog's ListView calls its item listener with item as both
        // position and id, and with no view.
        dialog().getListView().performItemClick(null, item, item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static File picture(File dir, String name) throws Exception {
        // Marking external storage as mounted lets the screen under test use the directory. mkdirs
        // creates a missing directory, and Files.write overwrites a file that already exists.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        dir.mkdirs();
        return Files.write(new File(dir, name).toPath(), PNG).toFile();
    }

    /** The camera (request 1) writes photo_temp.jpg in external storage and returns RESULT_OK to the form. */
    static void takePhoto(Activity form) throws Exception {
        picture(Environment.getExternalStorageDirectory(), "photo_temp.jpg");
        // onActivityResult is reached with no data intent, so the form has to find the photo by
        // its fixed file name.
        shadowOf(form).callOnActivityResult(1, Activity.RESULT_OK, null);
    }

    /** Deletes the photo at that slot, takes another and leaves the form before its upload reports. */
    static void leftWhileUploading(ActivityController<? extends Activity> form, int del) throws Exception {
        // del is the delete view of the slot, such as R.id.del1. The confirmation is accepted
        // before the new photo is taken, and the form is destroyed right after, while that upload
        // may still be running.
        click(form.get(), del);
        confirm("您确定不上传这张图片吗？");
        takePhoto(form.get());
        form.pause().stop().destroy();
    }

    @Test
    public void newStoreFromMyStoresWithPicturesFromTheSelectorShowsInMyStores() throws Exception {
        TestServer.start();
        TestServer.signIn(0);
        // A picture in the public Pictures directory gives the image selector an entry to pick.
        picture(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "shop.png");
        MyStoreActivity mine = Robolectric.buildActivity(MyStoreActivity.class).setup().get();
        // The signed-in user starts with one store, so the list shows one row before the new store
        // is added.
        waitRows(mine, 1);
        click(mine, R.id.send);
        StoreNewActivity form = next(mine, StoreNewActivity.class);
        // A new store's location starts at Common.lng and Common.lat, shown as longitude then
        // latitude.
        assertEquals(Common.lng + "," + Common.lat, text(form, R.id.textview_location));
        // Four entries in the spinner show the tag list has arrived.
        TestServer.waitFor(() -> form.spinnerTag.getCount() == 4);
        type(form, R.id.edittext_title, "李记水果铺子");
        type(form, R.id.edittext_content, "时令水果");
        type(form, R.id.edittext_phone1, "0571-86009999");

        addPicture(form, 0);
        Activity selector = next(form, me.nereo.multi_image_selector.MultiImageSelectorActivity.class);
        // The selector's views are reached by position: child 0 of its root is the image list, and
        // child 1 confirms the choice.
        ViewGroup root = (ViewGroup) ((ViewGroup) selector.findViewById(android.R.id.content)).getChildAt(0);
        ((ListView) root.getChildAt(0)).performItemClick(null, 0, 0);
        root.getChildAt(1).performClick();
        // back hands the selector's result to the form, which uploads the picked file into slot 0.
        back(form, selector);
        TestServer.waitFor(() -> form.arrUploadImages.get(0).isUploaded);
        String key = form.arrUploadImages.get(0).save_url;
        // The key is a four-digit folder, then a two-digit folder, then 32 hex digits ending in
        // .jpg, even though the picked file was a .png.
        assertTrue(key.matches("\\d{4}/\\d{2}/[0-9a-f]{32}\\.jpg"));
        assertEquals(View.VISIBLE, form.findViewById(R.id.relative1).getVisibility());
        // The thumbnail's address is served by the image host.
        assertTrue(new URL(form.arrUploadImages.get(0).url + "@!thumbnail-t").openStream().read() >= 0);

        click(form, R.id.send);
        TestServer.waitFor(form::isFinishing);
        assertEquals("店铺已提交", ShadowToast.getTextOfLatestToast());
        // row reads the server's stores table by id. 15 is the id the new store should get, owned
        // by user 1, the user signIn(0) signs in.
        JSONObject store = row("stores", 15);
        assertEquals(1, store.getInt("user_id"));
        // No tag was picked, so the tag sent is the spinner's initial selection, 美食.
        assertEquals("美食", store.getString("tag"));
        assertEquals(key, store.getJSONArray("images").getString(0));
        MyStoreActivity again = Robolectric.buildActivity(MyStoreActivity.class).setup().get();
        // Newest first: of the two stores now listed, the new one is row 0.
        waitRows(again, 2);
        assertEquals("李记水果铺子", text(rows(again).getChildAt(0), R.id.title));
    }

    @Test
    public void newStoreWithAFailedPictureIsNotSentAndAnUploadEndingAfterLeavingIsHarmless() throws Exception {
        TestServer.start();
        TestServer.signIn(0);
        ActivityController<StoreNewActivity> controller = Robolectric.buildActivity(StoreNewActivity.class).setup();
        StoreNewActivity form = controller.get();
        TestServer.waitFor(() -> form.spinnerTag.getCount() == 4);
        type(form, R.id.edittext_title, "李记水果铺子");
        // failedUpload makes the photo's upload fail. Sending is then refused with a toast, and no
        // store row 15 appears.
        TestServer.failedUpload(() -> takePhoto(form));
        click(form, R.id.send);
        assertEquals("图片未上传完成", ShadowToast.getTextOfLatestToast());
        TestServer.settle();
        assertNull(row("stores", 15));

        // Slot 1 is deleted, a new photo taken, and the form destroyed. The wait shows that upload
        // still completes into slot 0 without breaking the test.
        leftWhileUploading(controller, R.id.del1);
        TestServer.waitFor(() -> form.arrUploadImages.get(0).isUploaded);
    }

    @Test
    public void editStoreLoadsChecksRemovesAPictureAndSaves() throws Exception {
        TestServer.start();
        TestServer.signIn(0);
        Intent intent = new Intent().putExtra("store_id", "1");
        StoreEditActivity form = Robolectric.buildActivity(StoreEditActivity.class, intent).setup().get();
        // The test treats send being enabled as the sign that the store has loaded into the form.
        TestServer.waitFor(() -> form.findViewById(R.id.send).isEnabled());
        assertEquals("张记小吃店", text(form, R.id.edittext_title));
        assertTrue(((CompoundButton) form.findViewById(R.id.d2d)).isChecked());
        assertFalse(((CompoundButton) form.findViewById(R.id.fullday)).isChecked());
        assertEquals("120.1551,30.2741", text(form, R.id.textview_location));
        // A visible relative2 shows a second picture slot for the store's seeded images.
        assertEquals(View.VISIBLE, form.findViewById(R.id.relative2).getVisibility());

        type(form, R.id.edittext_title, "张记");
        click(form, R.id.send);
        // A two-character title fails the four-character minimum, and an empty description is
        // checked next. Each rule stops the send with its own toast.
        assertEquals("店名不能少于4个汉字", ShadowToast.getTextOfLatestToast());
        type(form, R.id.edittext_title, "张记小吃总店");
        type(form, R.id.edittext_content, "");
        click(form, R.id.send);
        assertEquals("店铺详情描述不能为空", ShadowToast.getTextOfLatestToast());
        type(form, R.id.edittext_content, "通宵营业");
        ((CompoundButton) form.findViewById(R.id.fullday)).setChecked(true);
        // Deleting slot 1 leaves one picture, so the second slot is hidden.
        click(form, R.id.del1);
        confirm("您确定不上传这张图片吗？");
        assertEquals(View.GONE, form.findViewById(R.id.relative2).getVisibility());

        click(form, R.id.send);
        TestServer.waitFor(form::isFinishing);
        // 20 is the result code these forms finish with after a successful save; the list screens
        // below expect the same value.
        assertEquals(20, shadowOf(form).getResultCode());
        JSONObject store = row("stores", 1);
        assertEquals("张记小吃总店", store.getString("name"));
        // Checking fullday appends 24小时 to the 优惠 and 外送 already set on the store.
        assertEquals("优惠,外送,24小时", store.getString("tags"));
        // Only one of the two seeded image keys remains after slot 1 was deleted.
        assertEquals(new JSONArray().put("2016/01/8d915203fb42ce5563315ee29ba2bf41.png").toString(),
                store.getJSONArray("images").toString());
    }

    @Test
    public void editStoreWithAFailedPictureIsNotSavedAndAnUploadEndingAfterLeavingIsHarmless() throws Exception {
        TestServer.start();
        TestServer.signIn(0);
        ActivityController<StoreEditActivity> controller = Robolectric.buildActivity(StoreEditActivity.class,
                new Intent().putExtra("store_id", "1")).setup();
        StoreEditActivity form = controller.get();
        TestServer.waitFor(() -> form.findViewById(R.id.send).isEnabled());
        TestServer.failedUpload(() -> takePhoto(form));
        click(form, R.id.send);
        assertEquals("图片未上传完成", ShadowToast.getTextOfLatestToast());
        TestServer.settle();
        // The store still has both seeded images, so the failed upload blocked the save.
        assertEquals(2, row("stores", 1).getJSONArray("images").length());

        // Here the photo's slot is del3, whose entry is index 2 of arrUploadImages, one below the
        // view's number.
        leftWhileUploading(controller, R.id.del3);
        TestServer.waitFor(() -> form.arrUploadImages.get(2).isUploaded);
    }

    @Test
    public void offlineThenOnlineAgain() throws Exception {
        TestServer.start();
        TestServer.signIn(0);
        Intent intent = new Intent().putExtra("store_id", "1");
        StoreEditActivity form = Robolectric.buildActivity(StoreEditActivity.class, intent).setup().get();
        // offline shows for an online store once it has loaded. Clicking it finishes the form and
        // sets online to 0 on the server, after which a second form on the same store shows
        // online, which sets it back to 1.
        TestServer.waitFor(() -> form.findViewById(R.id.offline).getVisibility() == View.VISIBLE);
        click(form, R.id.offline);
        TestServer.waitFor(form::isFinishing);
        assertEquals("店铺已下线", ShadowToast.getTextOfLatestToast());
        assertEquals(0, row("stores", 1).getInt("online"));

        StoreEditActivity again = Robolectric.buildActivity(StoreEditActivity.class, intent).setup().get();
        TestServer.waitFor(() -> again.findViewById(R.id.online).getVisibility() == View.VISIBLE);
        click(again, R.id.online);
        TestServer.waitFor(again::isFinishing);
        assertEquals("店铺已上线", ShadowToast.getTextOfLatestToast());
        assertEquals(1, row("stores", 1).getInt("online"));
    }

    @Test
    public void locationIsPickedOnTheMapAndBackKeepsIt() {
        TestServer.start();
        StoreNewActivity form = Robolectric.buildActivity(StoreNewActivity.class).setup().get();
        click(form, R.id.location);
        MapActivity map = next(form, MapActivity.class);
        MapView mapView = (MapView) ((FrameLayout) map.findViewById(R.id.map)).getChildAt(0);
        // The map opens centred on the form's starting point, within 1e-9 degrees.
        assertEquals(Common.lng, mapView.getCenter().longitude, 1e-9);
        assertEquals(Common.lat, mapView.getCenter().latitude, 1e-9);
        // Dragging the map 100 px left and 100 px down moves the point east and north.
        mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 200, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100, 300, 0));
        // confirm finishes the map with result 20, and back hands its data to the form, which
        // keeps the moved point.
        click(map, R.id.confirm);
        assertEquals(20, back(form, map));
        // The 100-pixel drag on each axis is expected to move the point by 0.001 degrees in both
        // longitude and latitude.
        double lng = Common.lng + 0.001, lat = Common.lat + 0.001;
        assertEquals(lng, form.lng, 1e-9);
        assertEquals(lat, form.lat, 1e-9);
        assertEquals(form.lng + "," + form.lat, text(form, R.id.textview_location));

        // Reopening the map starts from the saved point. After moving it, back returns
        // RESULT_CANCELED and the form keeps its earlier longitude.
        click(form, R.id.location);
        MapActivity second = next(form, MapActivity.class);
        assertEquals(lng, second.mapView.getCenter().longitude, 1e-9);
        second.mapView.moveCenter(new com.amap.api.maps.model.LatLng(31, 121));
        click(second, R.id.back);
        assertEquals(Activity.RESULT_CANCELED, back(form, second));
        assertEquals(lng, form.lng, 1e-9);
    }

    @Test
    public void leavingAFormAsksOnlyWhenSomethingIsTyped() {
        TestServer.start();
        // With nothing typed, back finishes at once. Once a title is typed, back only opens a
        // confirmation, and the form finishes when its positive button is pressed.
        StoreActivityAddActivity untouched = Robolectric.buildActivity(StoreActivityAddActivity.class).setup().get();
        click(untouched, R.id.back);
        assertTrue(untouched.isFinishing());

        StoreActivityAddActivity typed = Robolectric.buildActivity(StoreActivityAddActivity.class).setup().get();
        type(typed, R.id.edittext_title, "周末特惠");
        click(typed, R.id.back);
        assertFalse(typed.isFinishing());
        confirm("未保存的资料会丢失，确认退出吗？");
        assertTrue(typed.isFinishing());
    }

    @Test
    public void theBackKeyOnATypedFormAsksToo() {
        TestServer.start();
        Activity[] forms = {Robolectric.buildActivity(StoreNewActivity.class).setup().get(),
                Robolectric.buildActivity(StoreActivityAddActivity.class).setup().get(),
                Robolectric.buildActivity(StoreActivityEditActivity.class, new Intent().putExtra("activity_id", "2")).setup().get()};
        // The same check runs on the new-store, add-activity and edit-activity forms; the edit
        // form is given activity_id 2 so it has an activity to load.
        for (Activity form : forms) {
            type(form, R.id.edittext_title, "周末特惠");
            // Both down and up are sent, because Android acts on the back key when it is released.
            form.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            form.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(form.isFinishing());
            assertTrue(dialog().isShowing());
            confirm("未保存的资料会丢失，确认退出吗？");
            assertTrue(form.isFinishing());
        }
    }

    @Test
    public void activityAddedWithACameraPictureUpToOne() throws Exception {
        TestServer.start();
        TestServer.signIn(0);
        StoreActivityActivity list = Robolectric.buildActivity(StoreActivityActivity.class,
                new Intent().putExtra("store_id", "1")).setup().get();
        waitRows(list, 2);
        click(list, R.id.add);
        StoreActivityAddActivity form = next(list, StoreActivityAddActivity.class);
        // begin_at defaults to today, and finish_at to 30 days later (30 × 86 400 000 ms), both
        // formatted as yyyy-MM-dd.
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        assertEquals(today, text(form, R.id.begin_at));
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(
                new java.util.Date(System.currentTimeMillis() + 30L * 86400000)), text(form, R.id.finish_at));
        click(form, R.id.finish_datepicker);
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate takes a zero-based month, so 0 is January. The form writes month and day
        // without zero padding, so day 5 shows as 1-5 after the year.
        picker.updateDate(2030, 0, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2030-1-5", text(form, R.id.finish_at));

        // The camera (request 1) writes photo_temp.jpg in external storage and returns RESULT_OK.
        picture(Environment.getExternalStorageDirectory(), "photo_temp.jpg");
        // A second photo after the first upload hits the one-picture limit, which only shows a
        // toast.
        form.onActivityResult(1, Activity.RESULT_OK, null);
        TestServer.waitFor(() -> form.arrUploadImages.get(0).isUploaded);
        form.onActivityResult(1, Activity.RESULT_OK, null);
        assertEquals("最多可以添加1张图片", ShadowToast.getTextOfLatestToast());

        // Validation checks the title and then the description, so each send shows one toast until
        // both pass.
        click(form, R.id.send);
        assertEquals("活动名称不能少于4个汉字", ShadowToast.getTextOfLatestToast());
        type(form, R.id.edittext_title, "周末全场九折");
        click(form, R.id.send);
        assertEquals("活动详情描述不能为空", ShadowToast.getTextOfLatestToast());
        type(form, R.id.edittext_content, "周六周日到店九折。");
        click(form, R.id.send);
        assertEquals(20, back(list, form));
        waitRows(list, 3);
        // Once a third activity is listed, add turns INVISIBLE.
        assertEquals(View.INVISIBLE, list.findViewById(R.id.add).getVisibility());
        // The new activity is row 4 on the server, holding the dates the form showed and the
        // uploaded key as its image.
        JSONObject added = row("activities", 4);
        assertEquals(today, added.getString("begin_at"));
        assertEquals("2030-1-5", added.getString("finish_at"));
        assertEquals(form.arrUploadImages.get(0).save_url, added.getJSONArray("images").getString(0));
    }

    @Test
    public void activityWithAFailedPictureIsNotAddedAndAnUploadEndingAfterLeavingIsHarmless() throws Exception {
        TestServer.start();
        TestServer.signIn(0);
        ActivityController<StoreActivityAddActivity> controller = Robolectric.buildActivity(StoreActivityAddActivity.class,
                new Intent().putExtra("store_id", "1")).setup();
        StoreActivityAddActivity form = controller.get();
        type(form, R.id.edittext_title, "周末全场九折");
        type(form, R.id.edittext_content, "周六周日到店九折。");
        TestServer.failedUpload(() -> takePhoto(form));
        click(form, R.id.send);
        assertEquals("图片未上传完成", ShadowToast.getTextOfLatestToast());
        TestServer.settle();
        // No activity row 4 appears while the photo's upload has failed.
        assertNull(row("activities", 4));

        leftWhileUploading(controller, R.id.del1);
        TestServer.waitFor(() -> form.arrUploadImages.get(0).isUploaded);
    }

    @Test
    public void activityEditedAndRemovedFromTheListWhichReturns20() throws Exception {
        TestServer.start();
        TestServer.signIn(0);
        StoreActivityActivity list = Robolectric.buildActivity(StoreActivityActivity.class,
                new Intent().putExtra("store_id", "1")).setup().get();
        waitRows(list, 2);
        // Tapping row 0 opens the editor for that activity. Its title loads from the server, so
        // the wait comes before typing.
        rows(list).getChildAt(0).findViewById(R.id.row).performClick();
        StoreActivityEditActivity form = next(list, StoreActivityEditActivity.class);
        TestServer.waitFor(() -> text(form, R.id.edittext_title).equals("开业酬宾全场八折"));
        type(form, R.id.edittext_title, "开业酬宾全场七折");
        click(form, R.id.send);
        assertEquals(20, back(list, form));
        // After result 20 the list reloads, and row 0 shows the new name.
        TestServer.waitFor(() -> text(rows(list).getChildAt(0), R.id.name).equals("开业酬宾全场七折"));

        rows(list).getChildAt(1).findViewById(R.id.row).performClick();
        StoreActivityEditActivity removing = next(list, StoreActivityEditActivity.class);
        TestServer.settle();
        click(removing, R.id.remove);
        confirm("确认要删除这条优惠活动吗？");
        assertEquals(20, back(list, removing));
        // Removing also ends with 20, and the list drops to one row.
        assertEquals("活动已删除", ShadowToast.getTextOfLatestToast());
        waitRows(list, 1);
        // The list's own back finishes with 20 as well, which is passed on to whatever screen
        // opened it.
        click(list, R.id.back);
        assertEquals(20, shadowOf(list).getResultCode());
    }

    @Test
    public void activityWithAFailedPictureIsNotEditedAndAnUploadEndingAfterLeavingIsHarmless() throws Exception {
        TestServer.start();
        TestServer.signIn(0);
        ActivityController<StoreActivityEditActivity> controller = Robolectric.buildActivity(StoreActivityEditActivity.class,
                new Intent().putExtra("activity_id", "2")).setup();
        StoreActivityEditActivity form = controller.get();
        TestServer.waitFor(() -> text(form, R.id.edittext_title).equals("满三十减五元"));
        TestServer.failedUpload(() -> takePhoto(form));
        click(form, R.id.send);
        assertEquals("图片未上传完成", ShadowToast.getTextOfLatestToast());
        TestServer.settle();
        // Activity 2 still has an empty images array, so the failed upload blocked the save.
        assertEquals(0, row("activities", 2).getJSONArray("images").length());

        leftWhileUploading(controller, R.id.del1);
        TestServer.waitFor(() -> form.arrUploadImages.get(0).isUploaded);
    }

    @Test
    public void activitiesPulledWhileTheServerIsDownStopTheSpinner() throws Exception {
        TestServer.start();
        TestServer.signIn(0);
        StoreActivityActivity list = Robolectric.buildActivity(StoreActivityActivity.class,
                new Intent().putExtra("store_id", "1")).setup().get();
        waitRows(list, 2);
        UltimateRecyclerView urv = (UltimateRecyclerView) list.findViewById(R.id.ultimate_recycler_view);
        // setRefreshing(true) shows the spinner the way a pull would before onRefresh runs. The
        // first pull succeeds and clears it.
        urv.setRefreshing(true);
        NewsTest.pull(urv);
        TestServer.waitFor(() -> !urv.mSwipeRefreshLayout.isRefreshing());
        // Binding port 0 gets a free port, and closing the socket leaves nothing listening there,
        // so requests to Common.domain fail to connect.
        java.net.ServerSocket closed = new java.net.ServerSocket(0);
        closed.close();
        Common.domain = "http://127.0.0.1:" + closed.getLocalPort();
        urv.setRefreshing(true);
        NewsTest.pull(urv);
        TestServer.waitFor(() -> "网络连接失败".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure the spinner is off and the two rows already shown remain.
        assertFalse(urv.mSwipeRefreshLayout.isRefreshing());
        assertEquals(2, rows(list).getChildCount());
    }

    @Test
    public void serviceAddedEditedAndRemoved() throws Exception {
        TestServer.start();
        TestServer.signIn(0);
        StoreServiceActivity list = Robolectric.buildActivity(StoreServiceActivity.class,
                new Intent().putExtra("store_id", "1")).setup().get();
        waitRows(list, 2);
        click(list, R.id.add);
        StoreServiceAddActivity add = next(list, StoreServiceAddActivity.class);
        type(add, R.id.name, "代收快递");
        type(add, R.id.price, "1元");
        click(add, R.id.send);
        // add finishes with 20. The list reloads to three rows, with the new service last at
        // position 2.
        assertEquals(20, back(list, add));
        waitRows(list, 3);
        // With three services, add turns INVISIBLE; after one is removed further down, it is
        // VISIBLE again.
        assertEquals(View.INVISIBLE, list.findViewById(R.id.add).getVisibility());
        assertEquals("1元", text(rows(list).getChildAt(2), R.id.price));

        rows(list).getChildAt(2).findViewById(R.id.row).performClick();
        StoreServiceEditActivity edit = next(list, StoreServiceEditActivity.class);
        TestServer.waitFor(() -> text(edit, R.id.name).equals("代收快递"));
        // Only the price is changed, once the name has loaded as 代收快递.
        type(edit, R.id.price, "2元");
        click(edit, R.id.send);
        assertEquals(20, back(list, edit));
        TestServer.waitFor(() -> text(rows(list).getChildAt(2), R.id.price).equals("2元"));

        rows(list).getChildAt(0).findViewById(R.id.row).performClick();
        StoreServiceEditActivity remove = next(list, StoreServiceEditActivity.class);
        TestServer.waitFor(() -> remove.findViewById(R.id.remove).getVisibility() == View.VISIBLE);
        click(remove, R.id.remove);
        confirm("确认要删除这项服务吗？");
        assertEquals(20, back(list, remove));
        waitRows(list, 2);
        assertEquals(View.VISIBLE, list.findViewById(R.id.add).getVisibility());
        // Row 0 was service 1, which the server no longer holds.
        assertEquals(null, row("services", 1));
    }

    @Test
    public void tenServicesScrolledToTheEndStayTen() throws Exception {
        JSONArray services = TestServer.start().data().getJSONArray("services");
        // Eight more services for store 1 make ten with the two seeded ones. Scrolling 5000 px to
        // the end must not load a page that repeats them, so the count stays ten.
        for (int i = 0; i < 8; i++) {
            services.put(new JSONObject().put("id", 100 + i).put("store_id", 1).put("name", "服务" + i).put("price", "免费"));
        }
        TestServer.signIn(0);
        StoreServiceActivity list = Robolectric.buildActivity(StoreServiceActivity.class,
                new Intent().putExtra("store_id", "1")).setup().get();
        TestServer.waitFor(() -> list.storeServiceUltimateViewAdapter.jsonObjects.size() == 10);
        rows(list).scrollBy(0, 5000);
        TestServer.settle();
        assertEquals(10, list.storeServiceUltimateViewAdapter.jsonObjects.size());
    }

    @Test
    public void goodsAddedEditedAndRemovedFromTheListWhichReturns20() throws Exception {
        TestServer.start();
        TestServer.signIn(0);
        StoreGoodsActivity list = Robolectric.buildActivity(StoreGoodsActivity.class,
                new Intent().putExtra("store_id", "1")).setup().get();
        waitRows(list, 3);
        click(list, R.id.add);
        StoreGoodsEditActivity add = next(list, StoreGoodsEditActivity.class);
        // The goods editor also serves as the add form; without goods_id its remove view is GONE.
        assertEquals(View.GONE, add.findViewById(R.id.remove).getVisibility());
        type(add, R.id.name, "猫耳朵");
        type(add, R.id.price, "12元");
        click(add, R.id.send);
        // The new goods item is listed last, at position 3 of four.
        assertEquals(20, back(list, add));
        waitRows(list, 4);
        assertEquals("猫耳朵", text(rows(list).getChildAt(3), R.id.name));

        rows(list).getChildAt(3).findViewById(R.id.row).performClick();
        StoreGoodsEditActivity edit = next(list, StoreGoodsEditActivity.class);
        TestServer.waitFor(() -> text(edit, R.id.price).equals("12元"));
        type(edit, R.id.price, "11元");
        click(edit, R.id.send);
        assertEquals(20, back(list, edit));
        TestServer.waitFor(() -> text(rows(list).getChildAt(3), R.id.price).equals("11元"));

        rows(list).getChildAt(0).findViewById(R.id.row).performClick();
        StoreGoodsEditActivity remove = next(list, StoreGoodsEditActivity.class);
        TestServer.waitFor(() -> remove.findViewById(R.id.remove).getVisibility() == View.VISIBLE);
        click(remove, R.id.remove);
        confirm("确认要删除这件商品吗？");
        assertEquals(20, back(list, remove));
        waitRows(list, 3);
        // With the first item removed, 片儿川 moves up to row 0.
        assertEquals("片儿川", text(rows(list).getChildAt(0), R.id.name));
        click(list, R.id.back);
        assertEquals(20, shadowOf(list).getResultCode());
    }

    @Test
    public void goodsOfAnotherOwnersStoreAreRefused() throws Exception {
        TestServer.start();
        // signIn(1) signs in a user who does not own store 1. The save is refused with the
        // server's message, and the editor stays open.
        TestServer.signIn(1);
        StoreGoodsEditActivity edit = Robolectric.buildActivity(StoreGoodsEditActivity.class,
                new Intent().putExtra("goods_id", "1")).setup().get();
        TestServer.waitFor(() -> text(edit, R.id.name).equals("葱包桧"));
        click(edit, R.id.send);
        TestServer.waitFor(() -> "无权管理该店铺".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(edit.isFinishing());
    }

    @Test
    public void commentAnsweredWithinFourToEightyCharacters() throws Exception {
        TestServer.start();
        TestServer.signIn(0);
        StoreCommentReplyActivity list = Robolectric.buildActivity(StoreCommentReplyActivity.class,
                new Intent().putExtra("store_id", "1")).setup().get();
        waitRows(list, 2);
        // Row 1 already has a reply, so tapping it opens nothing. Row 0 has none and opens the
        // reply screen.
        assertEquals("谢谢光临！", text(rows(list).getChildAt(1), R.id.reply));
        rows(list).getChildAt(1).findViewById(R.id.row).performClick();
        assertEquals(null, shadowOf(list).getNextStartedActivity());
        rows(list).getChildAt(0).findViewById(R.id.row).performClick();
        StoreCommentReplyReplyActivity reply = next(list, StoreCommentReplyReplyActivity.class);
        assertEquals("片儿川有点咸。", text(reply, R.id.comment));
        assertEquals("李四：", text(reply, R.id.username));
        // Two characters fail the lower bound and 81 fail the upper one. The 81-character text
        // comes from replacing each null char of an 81-element array.
        type(reply, R.id.reply, "好的");
        click(reply, R.id.send);
        assertEquals("答复需要大于4个汉字", ShadowToast.getTextOfLatestToast());
        type(reply, R.id.reply, new String(new char[81]).replace('\0', '咸'));
        click(reply, R.id.send);
        assertEquals("答复需要小于80个汉字", ShadowToast.getTextOfLatestToast());
        type(reply, R.id.reply, "下次少放盐。");
        click(reply, R.id.send);
        assertEquals(20, back(list, reply));
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
        TestServer.waitFor(() -> text(rows(list).getChildAt(0), R.id.reply).equals("下次少放盐。"));
        // The reply time shown in row 0 must equal the reply_at the server stored.
        assertEquals(row("comments", 2).getString("reply_at"), text(rows(list).getChildAt(0), R.id.reply_at));
    }

    @Test
    public void thirtyCommentsPageOnWithoutRepeats() throws Exception {
        JSONArray comments = TestServer.start().data().getJSONArray("comments");
        // 28 comments with ids 100 to 127, plus the two seeded ones, make 30. The first load gives
        // at least 20, a scroll to the end loads the rest, and a second scroll must add nothing.
        for (int i = 0; i < 28; i++) {
            comments.put(new JSONObject().put("id", 100 + i).put("store_id", 1).put("user_id", 2).put("comment", "第" + i)
                    .put("created_at", "2015-12-01 12:00:00").put("reply", "").put("reply_at", ""));
        }
        TestServer.signIn(0);
        StoreCommentReplyActivity list = Robolectric.buildActivity(StoreCommentReplyActivity.class,
                new Intent().putExtra("store_id", "1")).setup().get();
        TestServer.waitFor(() -> list.storeCommentUltimateViewAdapter.jsonObjects.size() >= 20);
        rows(list).scrollBy(0, 50000);
        TestServer.waitFor(() -> list.storeCommentUltimateViewAdapter.jsonObjects.size() >= 30);
        rows(list).scrollBy(0, 50000);
        TestServer.settle();
        assertEquals(30, list.storeCommentUltimateViewAdapter.jsonObjects.size());
        // Newest first: the seeded two, then 127 down to 100.
        for (int i = 2; i < 30; i++) {
            // At i = 2 the expected id is 127, and at i = 29 it is 100.
            assertEquals(129 - i, list.storeCommentUltimateViewAdapter.jsonObjects.get(i).getInt("id"));
        }
    }

    @Test
    public void commentAnsweredMeanwhileOpensNothingOnceTheListReloads() throws Exception {
        TestServer.start();
        TestServer.signIn(0);
        StoreCommentReplyActivity list = Robolectric.buildActivity(StoreCommentReplyActivity.class,
                new Intent().putExtra("store_id", "1")).setup().get();
        waitRows(list, 2);
        rows(list).getChildAt(0).findViewById(R.id.row).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        // The comment is answered on the server while its reply screen is open. Result 20 is
        // handed back without that screen ever being built, and after the reload row 0 shows the
        // reply and tapping it opens nothing.
        row("comments", 2).put("reply", "下次少放盐。").put("reply_at", "2016-01-22 10:00:00");
        shadowOf(list).receiveResult(open, 20, null);
        TestServer.waitFor(() -> text(rows(list).getChildAt(0), R.id.reply).equals("下次少放盐。"));
        rows(list).getChildAt(0).findViewById(R.id.row).performClick();
        assertNull(shadowOf(list).getNextStartedActivity());
    }
}
