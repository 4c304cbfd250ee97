/*
 * Robolectric tests of the chat tab, each built through chatTab. chatTab starts TestServer, logs
 * the chat SDK out, signs a phone's user in when one is given, discards the splash intent and
 * selects the chat tab. Conversations are set up by sending messages straight through
 * EMChatManager under different sign-ins. Chat views are found by content description through
 * byDescription, and list rows are read as strings through getItemAtPosition.
 */
package com.cylemex.thewbb.xiaoqu21;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The chat tab on the chat stand-in: sign-in, conversations, a chat, the group menu.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    @Test
    public void chatTabAsksForLoginWhichSignsIntoChatAndShowsTheGroups() throws Exception {
        ActivityController<MainActivity> controller = chatTab(null);
        MainActivity main = controller.get();
        RecyclerView groups = ((UltimateRecyclerView) main.findViewById(R.id.ultimate_recycler_view)).mRecyclerView;
        // Signed out, the groups list is empty, and selecting the tab started LoginActivity, whose
        // intent is read next.
        assertEquals(0, groups.getChildCount());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((EditText) login.findViewById(R.id.login_phone)).setText("13800000001");
        ((EditText) login.findViewById(R.id.login_password)).setText("123456");
        login.findViewById(R.id.login_login).performClick();
        // Login only finishes after its sign-in completes, so waiting on isFinishing covers the
        // asynchronous request.
        TestServer.waitFor(login::isFinishing);
        assertEquals("13800000001", EMChatManager.getInstance().getCurrentUser());
        // The groups only appear after MainActivity pauses and resumes now that a user is signed
        // in.
        controller.pause().resume();
        TestServer.settle();
        assertEquals(2, groups.getChildCount());
        assertEquals("21小区业主群", text(groups.getChildAt(0), R.id.group_name));
        assertEquals("二手交换群", text(groups.getChildAt(1), R.id.group_name));
    }

    @Test
    public void conversationsShowNewestFirstAndATapOpensOne() throws Exception {
        // User 2 sends to user 1 first, then user 1 posts in group g1. The group conversation is
        // therefore the newer one and lists first.
        signIn("13800000002");
        EMChatManager.getInstance().sendText("13800000001", false, "在吗");
        signIn("13800000001");
        EMChatManager.getInstance().sendText("g1", true, "大家好");
        MainActivity main = chatTab("13800000001").get();
        ListView list = (ListView) byDescription(main, "conversations");
        // Each row item is the conversation's name, a newline, then its last message.
        assertEquals("21小区业主群\n大家好", list.getItemAtPosition(0));
        assertEquals("13800000002\n在吗", list.getItemAtPosition(1));
        // Position 1 is the one-to-one chat; its intent carries the other side's phone as userId.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals("13800000002", intent.getStringExtra("userId"));
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        ListView messages = (ListView) byDescription(chat, "messages");
        // The last message row reads sender, colon, text.
        assertEquals("13800000002: 在吗", messages.getItemAtPosition(messages.getCount() - 1));
    }

    @Test
    public void aGroupFromTheMenuOpensItsChatWhereASentMessageShowsAndPutsItFirst() throws Exception {
        ActivityController<MainActivity> controller = chatTab("13800000001");
        MainActivity main = controller.get();
        RecyclerView groups = ((UltimateRecyclerView) main.findViewById(R.id.ultimate_recycler_view)).mRecyclerView;
        // Row 1 is group g2. Its group_cell opens ChatActivity with the group chat type and that
        // group id.
        groups.getChildAt(1).findViewById(R.id.group_cell).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.CHATTYPE_GROUP, intent.getIntExtra("chatType", 0));
        assertEquals("g2", intent.getStringExtra("groupId"));
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        assertEquals("二手交换群", chat.getTitle().toString());
        ((EditText) byDescription(chat, "input")).setText("出闲置自行车");
        byDescription(chat, "send").performClick();
        ListView messages = (ListView) byDescription(chat, "messages");
        // The sent message shows in the chat at once. After MainActivity resumes, the group's
        // conversation moves to the top of the list.
        assertEquals("13800000001: 出闲置自行车", messages.getItemAtPosition(messages.getCount() - 1));
        controller.pause().resume();
        TestServer.settle();
        ListView list = (ListView) byDescription(main, "conversations");
        assertEquals("二手交换群\n出闲置自行车", list.getItemAtPosition(0));
    }

    /** Signs the phone's user in as the app keeps it, then into the chat stand-in. */
    private static void signIn(String phone) throws Exception {
        // Phones ending in 1 map to user index 0, any other phone to index 1.
        TestServer.signIn(phone.endsWith("1") ? 0 : 1);
        ((Application) RuntimeEnvironment.getApplication()).huanxinInit();
    }

    /** MainActivity on the chat tab, signed in as phone (or signed out), with the splash taken off. */
    private static ActivityController<MainActivity> chatTab(String phone) throws Exception {
        TestServer.start();
        EMChatManager.getInstance().logout();
        if (phone != null) {
            signIn(phone);
        }
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Consumes the splash intent MainActivity starts on creation, so the next started activity
        // a test reads is the one the chat tab opened.
        shadowOf(controller.get()).getNextStartedActivity();
        controller.get().findViewById(R.id.main_radio_chat).performClick();
        TestServer.settle();
        return controller;
    }

    private static View byDescription(android.app.Activity activity, String description) {
        ArrayList<View> views = new ArrayList<>();
        // Returns the first view whose content description matches, and throws
        // IndexOutOfBoundsException when none does.
        activity.getWindow().getDecorView().findViewsWithText(views, description, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return views.get(0);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
