package com.cylemex.thewbb.xiaoqu21;

public class MainChatFragment extends BaseFragment {
}
