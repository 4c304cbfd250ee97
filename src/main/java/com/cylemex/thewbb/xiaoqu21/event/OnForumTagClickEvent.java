/*
 * Event carrying a forum id and a name, both set once by the constructor.
 */
package com.cylemex.thewbb.xiaoqu21.event;

public class OnForumTagClickEvent {
    public String forum_id;
    public String name;
    public OnForumTagClickEvent(String id, String n){
        forum_id = id;
        name = n;
    }
}
