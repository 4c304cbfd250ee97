/*
 * Runs the app's start once under Robolectric with native graphics. It builds MainActivity from
 * the launcher intent, then builds the splash from the intent MainActivity starts, and lets the
 * splash's timer run. It then waits for the store list, prints the visible view tree, and renders
 * the window into a 720x1280 PNG. print walks views depth-first and uses name to turn ids into
 * resource names.
 */
package com.cylemex.thewbb.xiaoqu21;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start (README): the backend stand-in, then MainActivity through the launcher intent
 * with the splash over it; prints what the screen shows and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        TestServer.start();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // MainActivity starts the splash itself, so the splash is built from that started intent.
        StartActivity splash = Robolectric.buildActivity(StartActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        System.out.println("== splash ==");
        print(splash.getWindow().getDecorView(), "");
        // Advances the main looper 2.5 seconds so the splash's delayed work can run; the printed
        // flag shows whether the splash finished.
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        System.out.println("splash closed: " + splash.isFinishing());
        final View rows = main.findViewById(R.id.main_store_ultimate_recycler_view);
        // Waits until the store list is visible, then settles the remaining work so the print and
        // the image show the loaded rows.
        TestServer.waitFor(() -> rows.getVisibility() == View.VISIBLE);
        TestServer.settle();
        View root = main.getWindow().getDecorView();
        // Measured and laid out at exactly 720x1280 so that the drawing fills a bitmap of the same
        // size.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        System.out.println("== main ==");
        print(root, "");
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The quality argument of 100 has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file.getAbsolutePath());
    }

    private static void print(View view, String indent) {
        // Invisible and gone views are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Views without an id (NO_ID is -1) get no name.
        String id = view.getId() > 0 ? name(view) : "";
        // && binds tighter than ||. A line is printed for a TextView with text, or for any view
        // whose id has a resource name.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0 || !id.isEmpty()) {
            String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
            String checked = view instanceof Checkable && ((Checkable) view).isChecked() ? " [checked]" : "";
            System.out.println(indent + view.getClass().getSimpleName() + " " + id + text + checked);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }

    private static String name(View view) {
        try {
            // Throws for ids that are not in the resources, such as generated ones; those views
            // print no name.
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            return "";
        }
    }
}
