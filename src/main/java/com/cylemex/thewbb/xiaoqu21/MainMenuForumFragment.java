package com.cylemex.thewbb.xiaoqu21;

public class MainMenuForumFragment extends BaseFragment {
}
