package com.cylemex.thewbb.xiaoqu21;

import android.app.Fragment;

/**
 * The common base of the app's fragments.
 */
public class BaseFragment extends Fragment {
}
