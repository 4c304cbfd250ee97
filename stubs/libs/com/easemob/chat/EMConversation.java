// Stand-in for the Easemob chat SDK (not served): the signed-in user's messages with one user or group.
package com.easemob.chat;

import java.util.List;

public class EMConversation {
    private final String userName;
    private final boolean group;
    private final List<EMMessage> messages;

    EMConversation(String userName, boolean group, List<EMMessage> messages) {
        this.userName = userName;
        this.group = group;
        this.messages = messages;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isGroup() {
        return group;
    }

    public List<EMMessage> getAllMessages() {
        return messages;
    }

    public EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }
}
