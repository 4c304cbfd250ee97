package com.cylemex.thewbb.xiaoqu21;

public class MainMenuChatFragment extends BaseFragment {
}
