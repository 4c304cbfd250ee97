// Stand-in for the Easemob chat SDK (not served): a chat group.
package com.easemob.chat;

public class EMGroup {
    private final String groupId, groupName, description;

    EMGroup(String groupId, String groupName, String description) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.description = description;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getDescription() {
        return description;
    }
}
