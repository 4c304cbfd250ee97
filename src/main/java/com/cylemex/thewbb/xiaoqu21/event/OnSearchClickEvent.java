/*
 * Event carrying one search keyword string, stored exactly as passed in.
 */
package com.cylemex.thewbb.xiaoqu21.event;

public class OnSearchClickEvent {
    public String keyword;
    public OnSearchClickEvent(String q){
        keyword = q;
    }
}
