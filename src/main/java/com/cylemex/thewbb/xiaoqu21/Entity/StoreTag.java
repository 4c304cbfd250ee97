/*
 * Store tag with normal and checked icon URLs, a sort order and a selection flag.
 */
package com.cylemex.thewbb.xiaoqu21.Entity;

public class StoreTag {
    public String name;
    public String iconUrlNormal;
    public String iconUrlChecked;
    public int orderBy;
    public boolean selected;
}
