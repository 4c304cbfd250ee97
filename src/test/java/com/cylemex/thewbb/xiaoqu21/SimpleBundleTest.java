/*
 * Starts an embedded Apache Felix OSGi framework, installs the bundle jar from target, starts and
 * stops it, and checks the two messages it prints on System.err. The storage directory is cleaned
 * on first init, so a run does not see bundles left by an earlier one.
 */
package com.cylemex.thewbb.xiaoqu21;

import org.apache.felix.framework.Felix;
import org.junit.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.Constants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertTrue;

/**
 * Felix hosts the plug-in bundle that the build makes of SimpleBundle (README: the plug-in).
 */
public class SimpleBundleTest {

    @Test
    public void felixStartsAndStopsThePlugin() throws Exception {
        Map<String, String> config = new HashMap<>();
        config.put(Constants.FRAMEWORK_STORAGE, new File("target/felix-cache").getAbsolutePath());
        config.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
        Felix felix = new Felix(config);
        felix.start();
        PrintStream err = System.err;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        // System.err is replaced only around install, start and stop. The finally block restores
        // it and stops Felix even if installing fails, and the captured text is afterwards echoed
        // to the real stream.
        System.setErr(new PrintStream(captured, true, "UTF-8"));
        long id;
        try {
            Bundle bundle = felix.getBundleContext().installBundle(
                    new File("target/xiaoqu21-1.0-bundle.jar").toURI().toString());
            id = bundle.getBundleId();
            bundle.start();
            bundle.stop();
        } finally {
            System.setErr(err);
            felix.stop();
            felix.waitForStop(10000);
        }
        String out = captured.toString("UTF-8");
        err.print(out);
        // In OSGi, bundle 0 is the framework itself, so an installed bundle's id is positive. Both
        // messages must end with that id.
        assertTrue(id > 0);
        assertTrue(out.contains("你好我是21小区插件,我已经启动了 我的BundleId为：" + id));
        assertTrue(out.contains("你好我是21小区插件,我被停止了 我的BundleId为：" + id));
    }
}
