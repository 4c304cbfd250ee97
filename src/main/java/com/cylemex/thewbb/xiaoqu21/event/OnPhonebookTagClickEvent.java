/*
 * Carries the name of a tapped phonebook tag, fixed at construction.
 */
package com.cylemex.thewbb.xiaoqu21.event;

public class OnPhonebookTagClickEvent {
    private String name;

    public OnPhonebookTagClickEvent(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
