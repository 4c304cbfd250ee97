/*
 * Field-less event class; only its type distinguishes it from other events.
 */
package com.cylemex.thewbb.xiaoqu21.event;

public class OnChangeProfileEvent {
}
