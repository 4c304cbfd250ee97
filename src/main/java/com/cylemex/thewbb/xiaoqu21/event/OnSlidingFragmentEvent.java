/*
 * Event carrying one float slide offset, kept exactly as given.
 */
package com.cylemex.thewbb.xiaoqu21.event;

public class OnSlidingFragmentEvent {
    //该事件的构造函数中有一个浮动参数。
    public float slideOffset;
    public OnSlidingFragmentEvent(float o){
        slideOffset = o;
    }
}
