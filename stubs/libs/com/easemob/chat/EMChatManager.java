// Stand-in for the Easemob chat SDK (not served; the chat server is not rebuilt): sign-in and
// messages kept in memory for the life of the process. A conversation is the signed-in user's
// messages with one user, or a group's messages.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {
    private static final EMChatManager instance = new EMChatManager();
    private final List<EMMessage> messages = new ArrayList<>();
    private String currentUser;

    public static EMChatManager getInstance() {
        return instance;
    }

    /**
     * The password is ignored and sign-in always succeeds; Easemob checks it with its server and
     * can call onError instead.
     */
    public void login(String user, String password, EMCallBack callback) {
        synchronized (this) {
            currentUser = user;
        }
        callback.onSuccess();
    }

    public synchronized void logout() {
        currentUser = null;
    }

    public synchronized String getCurrentUser() {
        return currentUser;
    }

    public synchronized void sendText(String conversationId, boolean isGroup, String text) {
        messages.add(new EMMessage(currentUser, conversationId, text, System.currentTimeMillis(), isGroup));
    }

    public synchronized EMConversation getConversation(String id) {
        return conversation(id, EMGroupManager.getInstance().getGroup(id) != null);
    }

    private EMConversation conversation(String id, boolean group) {
        List<EMMessage> list = new ArrayList<>();
        for (EMMessage m : messages) {
            if (id.equals(conversationOf(m)) && m.isGroup() == group) {
                list.add(m);
            }
        }
        return new EMConversation(id, group, list);
    }

    // Newest first: ordered by each conversation's last message, latest sent first.
    public synchronized List<EMConversation> getAllConversations() {
        Map<String, Boolean> ids = new LinkedHashMap<>();
        for (int i = messages.size() - 1; i >= 0; i--) {
            String id = conversationOf(messages.get(i));
            if (id != null && !ids.containsKey(id)) {
                ids.put(id, messages.get(i).isGroup());
            }
        }
        List<EMConversation> list = new ArrayList<>();
        for (Map.Entry<String, Boolean> e : ids.entrySet()) {
            list.add(conversation(e.getKey(), e.getValue()));
        }
        return list;
    }

    // The conversation a message belongs to for the signed-in user, or null if not theirs.
    private String conversationOf(EMMessage m) {
        if (currentUser == null) {
            return null;
        } else if (m.isGroup()) {
            return m.getTo();
        } else if (currentUser.equals(m.getFrom())) {
            return m.getTo();
        }
        return currentUser.equals(m.getTo()) ? m.getFrom() : null;
    }
}
