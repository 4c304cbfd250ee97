package com.cylemex.thewbb.xiaoqu21;

public class MainMenuHomeFragment extends BaseFragment {
}
