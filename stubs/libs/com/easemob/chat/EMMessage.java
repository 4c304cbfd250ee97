// Stand-in for the Easemob chat SDK (not served): a text message, to a user or to a group.
package com.easemob.chat;

public class EMMessage {
    private final String from, to, text;
    private final long msgTime;
    private final boolean group;

    EMMessage(String from, String to, String text, long msgTime, boolean group) {
        this.from = from;
        this.to = to;
        this.text = text;
        this.msgTime = msgTime;
        this.group = group;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getText() {
        return text;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public boolean isGroup() {
        return group;
    }
}
