// Stand-in for the Easemob ChatUIDemo source module (not served): one conversation (chatType 2 with
// groupId for a group, else userId) with its messages, an input and a send button.
package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;

/**
 * The demo's ChatActivity also sends pictures, voice and smileys and updates when messages arrive;
 * this one handles text only and relists the conversation only when it opens and after each send.
 */
public class ChatActivity extends Activity {
    public static final int CHATTYPE_GROUP = 2;
    private String toChatId;
    private boolean group;
    private ArrayAdapter<String> adapter;

    static String nameOf(String id, boolean group) {
        EMGroup emGroup = group ? EMGroupManager.getInstance().getGroup(id) : null;
        return emGroup == null ? id : emGroup.getGroupName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        group = getIntent().getIntExtra("chatType", 1) == CHATTYPE_GROUP;
        toChatId = getIntent().getStringExtra(group ? "groupId" : "userId");
        setTitle(nameOf(toChatId, group));

        ListView messages = new ListView(this);
        messages.setContentDescription("messages");
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        messages.setAdapter(adapter);
        final EditText input = new EditText(this);
        input.setContentDescription("input");
        Button send = new Button(this);
        send.setText("发送");
        send.setContentDescription("send");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString();
                if (!text.isEmpty()) {
                    EMChatManager.getInstance().sendText(toChatId, group, text);
                    input.setText("");
                    refresh();
                }
            }
        });

        LinearLayout bar = new LinearLayout(this);
        bar.addView(input, new LinearLayout.LayoutParams(0, -2, 1));
        bar.addView(send);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(messages, new LinearLayout.LayoutParams(-1, 0, 1));
        root.addView(bar, -1, -2);
        setContentView(root);
        refresh();
    }

    private void refresh() {
        adapter.clear();
        for (EMMessage message : EMChatManager.getInstance().getConversation(toChatId).getAllMessages()) {
            adapter.add(message.getFrom() + ": " + message.getText());
        }
    }
}
