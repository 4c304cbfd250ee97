/*
 * Launches MainActivity through the package's launcher intent, as a home-screen tap would, and
 * checks that the home tab's store list fills with the expected store in the first row.
 * TestServer.start runs before the activity is built because the activity is set up in full on the
 * very next line.
 */
package com.cylemex.thewbb.xiaoqu21;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherIntentShowsTheStandInsStoresOnTheHomeTab() {
        TestServer.start();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup() runs create, start, post-create, resume and visible in one call, so the fragment
        // views already exist when findViewById runs.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        final RecyclerView rows = ((UltimateRecyclerView) main.findViewById(R.id.main_store_ultimate_recycler_view)).mRecyclerView;
        // Rows are bound asynchronously, so the test polls with waitFor rather than reading at
        // once; a count above zero guarantees that getChildAt(0) below is not null.
        TestServer.waitFor(() -> rows.getChildCount() > 0);
        // The stand-in lists community 1's stores most called first: 鲜果超市 has 50 calls.
        assertEquals("鲜果超市", ((TextView) rows.getChildAt(0).findViewById(R.id.title)).getText().toString());
    }
}
