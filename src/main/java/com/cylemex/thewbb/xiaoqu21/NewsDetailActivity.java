package com.cylemex.thewbb.xiaoqu21;

import android.app.Activity;

public class NewsDetailActivity extends Activity {
}
