/*
 * Carries a tapped store tag's name and an int ordering value, both fixed at construction.
 */
package com.cylemex.thewbb.xiaoqu21.event;

public class OnStoreTagClickEvent {
    private String name;
    private int orderBy;

    public OnStoreTagClickEvent(String name, int orderBy) {
        this.name = name;
        this.orderBy = orderBy;
    }

    public String getName() {
        return name;
    }

    public int getOrderBy() {
        return orderBy;
    }
}
