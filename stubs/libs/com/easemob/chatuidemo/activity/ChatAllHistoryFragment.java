// Stand-in for the Easemob ChatUIDemo source module (not served): the signed-in user's conversations,
// newest first, each as its name and last message; a tap opens ChatActivity on it.
package com.easemob.chatuidemo.activity;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;

import java.util.ArrayList;
import java.util.List;

/**
 * The demo's conversation list also shows avatars, unread counts and times, and lets a
 * conversation be deleted; this one shows only each name and last text.
 */
public class ChatAllHistoryFragment extends Fragment {
    private final List<EMConversation> conversations = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        listView.setContentDescription("conversations");
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EMConversation conversation = conversations.get(position);
                Intent intent = new Intent(getActivity(), ChatActivity.class);
                if (conversation.isGroup()) {
                    intent.putExtra("chatType", ChatActivity.CHATTYPE_GROUP);
                    intent.putExtra("groupId", conversation.getUserName());
                } else {
                    intent.putExtra("userId", conversation.getUserName());
                }
                startActivity(intent);
            }
        });
        return listView;
    }

    @Override
    public void onResume() {
        super.onResume();
        conversations.clear();
        conversations.addAll(EMChatManager.getInstance().getAllConversations());
        adapter.clear();
        for (EMConversation conversation : conversations) {
            adapter.add(ChatActivity.nameOf(conversation.getUserName(), conversation.isGroup())
                    + "\n" + conversation.getLastMessage().getText());
        }
    }
}
