/*
 * Robolectric tests of sign-in, registration, password reset, profile editing and sign-out, each
 * starting TestServer before building any screen. The static helpers drive screens. open checks
 * that a click started the expected activity and builds that activity from the started intent.
 * toastAfterClick clears the toast record before clicking, so waiting for any toast sees only the
 * one this click raised. The tests check effects beyond the screen through Common.user, the chat
 * SDK's current user, the "user" preferences and the server's JSON data.
 */
package com.cylemex.thewbb.xiaoqu21;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /** Clicks the view and builds the screen that it starts, checking which one that is. */
    static <T extends Activity> T open(Activity from, int id, Class<T> cls) {
        // Clearing first makes getNextStartedActivity return what this click started, not an
        // earlier start such as the splash MainActivity opens.
        shadowOf(from).clearNextStartedActivities();
        from.findViewById(id).performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start, resume and visible, so the returned
        // screen is laid out and its views can be found.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Returns the toast raised by the login click, which the tests compare with the success or
     * wrong-credentials text.
     */
    static String login(LoginActivity login, String phone, String password) {
        ((EditText) login.findViewById(R.id.login_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        return toastAfterClick(login, R.id.login_login);
    }

    static String toastAfterClick(Activity activity, int id) {
        // Without the reset, a toast left from an earlier step would end the wait at once, and its
        // text would be returned instead.
        ShadowToast.reset();
        activity.findViewById(id).performClick();
        // Polls until any toast is shown, because the click's outcome only appears after the
        // server answers.
        TestServer.waitFor(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void signInFromTheMenuRefreshesItAndLastsAcrossARestart() {
        TestServer.start();
        // Logging the chat SDK out first makes getCurrentUser below reflect only this test's
        // sign-in.
        EMChatManager.getInstance().logout();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LoginActivity login = open(main, R.id.login, LoginActivity.class);
        // A wrong password leaves Common.user null and the login screen open.
        assertEquals("手机号或密码错误", login(login, "13800000001", "000000"));
        assertNull(Common.user);
        assertFalse(login.isFinishing());

        // The right password finishes login, signs the chat SDK in as the phone number, and
        // refreshes the MainActivity menu that is already open.
        assertEquals("登陆成功", login(login, "13800000001", "123456"));
        assertTrue(login.isFinishing());
        assertEquals("13800000001", EMChatManager.getInstance().getCurrentUser());
        assertEquals("张三", text(main, R.id.nickname));
        assertEquals(View.GONE, main.findViewById(R.id.login).getVisibility());

        // Clearing Common.user and re-running Application.onCreate shows the user comes back from
        // what was saved, not from memory.
        Common.user = null;
        ((Application) RuntimeEnvironment.getApplication()).onCreate();
        assertEquals("张三", Common.user.nickname);
    }

    @Test
    public void backButtonAndBackKeyLeaveLoginForTheHomeTab() {
        TestServer.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RadioButton home = (RadioButton) main.findViewById(R.id.main_radio_home);
        LoginActivity login = open(main, R.id.main_radio_chat, LoginActivity.class);
        login.findViewById(R.id.back).performClick();
        assertTrue(login.isFinishing());
        assertTrue(home.isChecked());

        login = open(main, R.id.main_radio_chat, LoginActivity.class);
        // onKeyDown is called directly with a down event for Back, the case LoginActivity handles.
        login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(login.isFinishing());
        assertTrue(home.isChecked());
    }

    @Test
    public void registerWithTheSmsCodeThenSignIn() throws Exception {
        TestServer.start();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Opening registration finishes login. So after registering, a new LoginActivity is built
        // from the intent that registration starts.
        LisenceActivity register = open(login, R.id.login_register, LisenceActivity.class);
        assertTrue(login.isFinishing());
        Button send = (Button) register.findViewById(R.id.send_validate);
        EditText phone = (EditText) register.findViewById(R.id.register_phone);
        // A ten-digit number is refused with the format toast and the send button stays enabled.
        phone.setText("1390000000");
        assertEquals("电话号码格式不正确。", toastAfterClick(register, R.id.send_validate));
        assertTrue(send.isEnabled());

        phone.setText("13900000009");
        // A valid number starts a 30-second countdown on the button, which stays disabled while it
        // runs.
        send.performClick();
        assertEquals("等待30秒", send.getText().toString());
        assertFalse(send.isEnabled());
        // sms maps each phone number to the code the server issued for it; the code is read from
        // here and typed into the form below.
        final JSONObject sms = TestServer.server.data().getJSONObject("sms");
        TestServer.waitFor(() -> sms.has("13900000009"));
        // Advancing the main looper one second ticks the label from 30 to 29. Another 30 seconds
        // runs past zero, restoring the label and re-enabling the button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("等待29秒", send.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("发送验证码", send.getText().toString());
        assertTrue(send.isEnabled());

        ((EditText) register.findViewById(R.id.register_validate)).setText(sms.getString("13900000009"));
        ((EditText) register.findViewById(R.id.register_password)).setText("abcdef");
        // Cleared so that the intent fetched after the finish click is the one registration
        // starts.
        shadowOf(register).clearNextStartedActivities();
        assertEquals("注册成功，请登录。", toastAfterClick(register, R.id.finish_button));
        assertTrue(register.isFinishing());
        Intent intent = shadowOf(register).getNextStartedActivity();
        login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        assertEquals("登陆成功", login(login, "13900000009", "abcdef"));
        assertEquals("13900000009", Common.user.phone);
    }

    @Test
    public void resetThePasswordWithTheSmsCode() throws Exception {
        TestServer.start();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ForgetPasswordActivity forget = open(login, R.id.login_forget, ForgetPasswordActivity.class);
        ((EditText) forget.findViewById(R.id.forget_phone)).setText("13800000001");
        forget.findViewById(R.id.send_validate).performClick();
        // The send button's own label shows the countdown.
        assertEquals("等待30秒", text(forget, R.id.send_validate));
        final JSONObject sms = TestServer.server.data().getJSONObject("sms");
        TestServer.waitFor(() -> sms.has("13800000001"));
        ((EditText) forget.findViewById(R.id.forget_password)).setText("abc999");
        ((EditText) forget.findViewById(R.id.forget_validate)).setText("x");
        // A wrong code is refused and the reset form stays open.
        assertEquals("验证码错误", toastAfterClick(forget, R.id.finish_button));
        assertFalse(forget.isFinishing());

        ((EditText) forget.findViewById(R.id.forget_validate)).setText(sms.getString("13800000001"));
        assertEquals("重置成功，请重新登录。", toastAfterClick(forget, R.id.finish_button));
        assertTrue(forget.isFinishing());
        // After the reset the old password fails and the new one signs in, so the server stored
        // the change.
        assertEquals("手机号或密码错误", login(login, "13800000001", "123456"));
        assertEquals("登陆成功", login(login, "13800000001", "abc999"));
    }

    @Test
    public void menuShowsTheUserAndOpensTheirScreens() throws Exception {
        TestServer.start();
        // TestServer.signIn(0) puts user 0 in place before MainActivity is built, so the menu
        // shows them from the first layout.
        TestServer.signIn(0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("张三", text(main, R.id.nickname));
        assertEquals(View.GONE, main.findViewById(R.id.login).getVisibility());
        open(main, R.id.my_store, MyStoreActivity.class);
        open(main, R.id.my_collect, MyCollectActivity.class);
        open(main, R.id.edit_profile, EditProfileActivity.class);
    }

    @Test
    public void editedProfileIsSavedAndShownInTheMenu() throws Exception {
        TestServer.start();
        TestServer.signIn(0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        EditProfileActivity edit = open(main, R.id.edit_profile, EditProfileActivity.class);
        // The profession field filling in marks the profile as loaded from the server.
        // radioButton1 starts checked; choosing radioButton2 below saves sex as 女.
        TestServer.waitFor(() -> text(edit, R.id.profession).equals("工程师"));
        assertTrue(((RadioButton) edit.findViewById(R.id.radioButton1)).isChecked());
        ((EditText) edit.findViewById(R.id.nickname)).setText("小张");
        ((RadioButton) edit.findViewById(R.id.radioButton2)).setChecked(true);
        assertEquals("资料已修改", toastAfterClick(edit, R.id.finish_button));
        assertTrue(edit.isFinishing());
        // Index 0 of users is the signed-in user. Both the stored record and the still-open menu
        // pick up the new nickname.
        JSONObject user = TestServer.server.data().getJSONArray("users").getJSONObject(0);
        assertEquals("小张", user.getString("nickname"));
        assertEquals("女", user.getString("sex"));
        assertEquals("小张", text(main, R.id.nickname));
    }

    @Test
    public void refusedOrUnsentProfileEditIsNotShownAsSaved() throws Exception {
        TestServer.start();
        TestServer.signIn(0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        EditProfileActivity edit = open(main, R.id.edit_profile, EditProfileActivity.class);
        TestServer.waitFor(() -> text(edit, R.id.profession).equals("工程师"));
        ((EditText) edit.findViewById(R.id.nickname)).setText("小张");
        // The password was reset on another phone: the server no longer knows this sign-in.
        JSONObject user = TestServer.server.data().getJSONArray("users").getJSONObject(0);
        user.put("password", "abc999");
        assertEquals("请先登录", toastAfterClick(edit, R.id.finish_button));
        // Restored at once so that the reopened screen can load the profile again.
        user.put("password", "123456");
        EditProfileActivity again = open(main, R.id.edit_profile, EditProfileActivity.class);
        TestServer.waitFor(() -> text(again, R.id.profession).equals("工程师"));
        // Pointing Common.domain at port 1 of the loopback address makes the save's connection
        // fail.
        Common.domain = "http://127.0.0.1:1";
        ((EditText) again.findViewById(R.id.nickname)).setText("小张");
        assertEquals("网络连接失败", toastAfterClick(again, R.id.finish_button));
        // After both failures, neither Common.user nor the menu shows the unsaved nickname.
        assertEquals("张三", Common.user.nickname);
        assertEquals("张三", text(main, R.id.nickname));
    }

    @Test
    public void signOutForgetsTheUser() throws Exception {
        TestServer.start();
        TestServer.signIn(0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Sign-out clears Common.user and the "user" key of the "user" preferences, and swaps the
        // nickname for the login entry. The chat tab then leads to login again.
        main.findViewById(R.id.logout).performClick();
        assertNull(Common.user);
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).contains("user"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.login).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.nickname).getVisibility());
        open(main, R.id.main_radio_chat, LoginActivity.class);
    }
}
