/*
 * A single test method acts as the launcher. It starts MainView with an optional app code, waits
 * until it either finishes or shows a toast, then follows each newly started activity for as long
 * as the current one is finishing. On the last screen it waits until the visible texts stop
 * changing, prints them, and draws the window into a PNG. TestSupport provides the starting,
 * launching, polling and activity-lookup helpers used here.
 */
package com.prisalor;

import static com.prisalor.TestSupport.launch;
import static com.prisalor.TestSupport.nextStartedActivity;
import static com.prisalor.TestSupport.startMain;
import static com.prisalor.TestSupport.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisalor.layout.R;
import com.prisalor.layout.views.MainView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command, not a test: {@code mvn -q test -Dtest=AppLauncher [-Dapp.code=CODE]} (left out of
 * a plain {@code mvn test}). Starts MainView as Android's launcher does, follows it to the first screen,
 * prints that screen's class and visible texts (or the failure toast) and saves
 * target/screenshots/&lt;screen&gt;.png.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        String code = System.getProperty("app.code");
        // An empty -Dapp.code is treated the same as none and passed as null.
        final MainView main = startMain(code == null || code.isEmpty() ? null : code);
        // Finishing means MainView handed over to another screen; a toast means loading failed
        // while MainView stayed up.
        waitFor("the app to load", () -> main.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
        Activity screen = main;
        Intent next = nextStartedActivity(main);
        // a host that has no fragment for its tab hands over to an activity screen and finishes
        while (screen.isFinishing() && next != null) {
            // Each hop launches the started intent and checks whether that screen started another.
            screen = launch(next);
            next = nextStartedActivity(screen);
        }
        final Activity shown = screen;
        final List<String> last = new ArrayList<String>();
        // A one-element array lets the lambda move the timestamp, since captured locals must be
        // effectively final.
        final long[] stableSince = {System.currentTimeMillis()};
        waitFor("the screen's content", () -> {
            List<String> now = texts(shown.getWindow().getDecorView(), new ArrayList<String>());
            if (!now.equals(last)) {
                last.clear();
                last.addAll(now);
                stableSince[0] = System.currentTimeMillis();
            }
            // Stable means 1500 ms without change: texts changing at t=0 and t=800 ms can be
            // accepted no earlier than about t=2300 ms.
            return System.currentTimeMillis() - stableSince[0] > 1500;
        });

        String name = shown.getClass().getSimpleName();
        String label = name;
        if (shown instanceof FragmentActivity) {
            Fragment f = ((FragmentActivity) shown).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            if (f != null) {
                // The fragment's class names the screenshot, so different tabs shown in the same
                // host activity get separate files.
                name = f.getClass().getSimpleName();
                label += " (" + name + ")";
            }
        }
        System.out.println("Screen: " + label);
        for (String text : last) {
            System.out.println("  " + text);
        }
        // The toast is reported only when MainView itself is still the shown screen, where a load
        // failure leaves it.
        if (shown == main && ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
        View root = shown.getWindow().getDecorView();
        // createBitmap throws for zero width or height, so a window that was never laid out still
        // gets a 1×1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screenshots/" + name + ".png");
        // Creates target/screenshots when needed; a screenshot with the same name is overwritten.
        png.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    private static List<String> texts(View view, List<String> into) {
        // isShown is false when the view or any ancestor is not visible, so the whole hidden
        // subtree is skipped.
        if (!view.isShown()) {
            return into;
        }
        // Buttons and edit fields are TextViews too, so their texts are collected; empty texts are
        // left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            into.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
        return into;
    }
}
