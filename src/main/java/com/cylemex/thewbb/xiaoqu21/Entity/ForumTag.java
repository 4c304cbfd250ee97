/*
 * Forum tag with an icon URL and a selection flag; toString returns only the name.
 */
package com.cylemex.thewbb.xiaoqu21.Entity;

public class ForumTag {
    public String id;
    public String name;
    public String iconUrl;
    public boolean selected;

    @Override
    public String toString() {
        return name;
    }
}
