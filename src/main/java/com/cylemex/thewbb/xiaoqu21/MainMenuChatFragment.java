package com.cylemex.thewbb.xiaoqu21;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cylemex.thewbb.xiaoqu21.Adapter.ChatGroupUltimateViewAdapter;
import com.easemob.chat.EMGroupManager;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

/**
 * Chat tab menu: lists the signed-in user's chat groups; a tap opens the group chat.
 */
public class MainMenuChatFragment extends BaseFragment {
    UltimateRecyclerView ultimateRecyclerView;

    ChatGroupUltimateViewAdapter chatGroupUltimateViewAdapter;

    public MainMenuChatFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_menu_chat, container, false);
        ultimateRecyclerView = (UltimateRecyclerView) view.findViewById(R.id.ultimate_recycler_view);
        ultimateRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter is created here because onResume, which always runs after this, fills its
        // list.
        chatGroupUltimateViewAdapter = new ChatGroupUltimateViewAdapter(getActivity());
        ultimateRecyclerView.setAdapter(chatGroupUltimateViewAdapter);
        return view;
    }

    /**
     * The groups are read again on every resume, so they show once LoginActivity has signed the
     * user in and returns here.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Clearing first keeps each resume from listing the same groups twice.
        chatGroupUltimateViewAdapter.arrEMGroups.clear();
        chatGroupUltimateViewAdapter.arrEMGroups.addAll(EMGroupManager.getInstance().getAllGroups());
        // One full refresh, since the whole list was replaced.
        chatGroupUltimateViewAdapter.notifyDataSetChanged();
    }
}
