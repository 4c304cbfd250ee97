package com.cylemex.thewbb.xiaoqu21;

import android.app.Activity;

public class MapActivity extends Activity {
}
