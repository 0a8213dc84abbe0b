// Small working replacement for the chat SDK (com.easemob): a chat group, by id and name.
package com.easemob.chat;

public class EMGroup {

    private final String groupId;
    private String groupName;

    public EMGroup(String groupId, String groupName) {
        this.groupId = groupId;
        this.groupName = groupName;
    }

    public String getGroupId() {
        return groupId;
    }

    /** The group's name, or its id when it has none. */
    public String getGroupName() {
        return groupName != null ? groupName : groupId;
    }
}
