/*
 * An OSGi bundle activator that only prints a fixed message with the bundle's id to standard error
 * when the bundle starts and when it stops.
 */
package com.cylemex.thewbb.xiaoqu21;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class SimpleBundle implements BundleActivator {

    public void start(BundleContext context) throws Exception {
        System.err.println("你好我是21小区插件,我已经启动了 我的BundleId为："+context.getBundle().getBundleId());
    }

    public void stop(BundleContext context) {
        System.err.println("你好我是21小区插件,我被停止了 我的BundleId为："+context.getBundle().getBundleId());
    }

}
