// Stand-in for the Easemob chat SDK (not served): two fixed groups, to which every signed-in user belongs.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EMGroupManager {
    private static final EMGroupManager instance = new EMGroupManager();
    private final List<EMGroup> groups = Arrays.asList(
            new EMGroup("g1", "21小区业主群", "本小区业主交流"),
            new EMGroup("g2", "二手交换群", "闲置物品交换"));

    public static EMGroupManager getInstance() {
        return instance;
    }

    public List<EMGroup> getAllGroups() {
        List<EMGroup> list = new ArrayList<>();
        if (EMChatManager.getInstance().getCurrentUser() != null) {
            list.addAll(groups);
        }
        return list;
    }

    public EMGroup getGroup(String groupId) {
        for (EMGroup group : groups) {
            if (group.getGroupId().equals(groupId)) {
                return group;
            }
        }
        return null;
    }
}
