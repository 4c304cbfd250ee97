// Stand-in for Tencent MTA analytics (not served): the debug switch, which makes StatService log.
package com.tencent.stat;

public class StatConfig {
    static boolean debug;

    public static void setDebugEnable(boolean enable) {
        debug = enable;
    }
}
