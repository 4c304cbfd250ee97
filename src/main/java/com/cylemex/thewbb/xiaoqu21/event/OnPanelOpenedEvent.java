/*
 * Event holding a single hide flag, which the constructor sets and the accessors read or change
 * afterwards.
 */
package com.cylemex.thewbb.xiaoqu21.event;

public class OnPanelOpenedEvent {
    private boolean hide = false;

    public OnPanelOpenedEvent(boolean h) {
        setHide(h);
    }

    public boolean isHide() {
        return hide;
    }

    public void setHide(boolean hide) {
        this.hide = hide;
    }
}
