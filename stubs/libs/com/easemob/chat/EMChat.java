// Stand-in for the Easemob chat SDK (not served): the SDK entry; the chat itself is in memory
// (EMChatManager), so there is no connection to set up.
package com.easemob.chat;

import android.content.Context;

public class EMChat {
    private static final EMChat instance = new EMChat();

    public static EMChat getInstance() {
        return instance;
    }

    public void init(Context context) {
    }
}
