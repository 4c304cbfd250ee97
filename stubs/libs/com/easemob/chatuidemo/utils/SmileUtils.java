// Stand-in for the Easemob ChatUIDemo source module (not served): the stand-in has no smiley images,
// so the text comes back as it is, as a Spannable.
package com.easemob.chatuidemo.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;

public class SmileUtils {
    public static Spannable getSmiledText(Context context, CharSequence text) {
        return new SpannableString(text);
    }
}
