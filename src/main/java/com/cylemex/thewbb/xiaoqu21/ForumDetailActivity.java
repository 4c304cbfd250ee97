package com.cylemex.thewbb.xiaoqu21;

import android.app.Activity;

public class ForumDetailActivity extends Activity {
}
