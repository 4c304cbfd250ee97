package com.cylemex.thewbb.xiaoqu21;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Created by MainActivity but never shown: the chat tab shows ChatAllHistoryFragment instead.
 */
public class MainChatFragment extends BaseFragment {

    public MainChatFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_main_chat, container, false);
    }
}
