package com.prisalor;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.prisalor.layout.views.MainView;

import org.json.JSONArray;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.Scanner;
import java.util.concurrent.Callable;

/** Helpers for the app's tests (run with AppTestRunner). */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * Runs the main looper (also its delayed tasks, as real time passes) until the condition holds;
     * fails after about 20 s. Requests run on worker threads and answer on the main looper.
     */
    public static void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
            } catch (Exception e) {
                // not yet
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Starts MainView as the launcher does; appCode null = the app's own code (R.string.code_name). */
    public static MainView startMain(String appCode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainView.class);
        intent.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        if (appCode != null) {
            intent.putExtra("APPCODE", appCode);
        }
        return Robolectric.buildActivity(MainView.class, intent).setup().get();
    }

    /** The next activity intent started (by this activity or any other), or null. */
    public static Intent nextStartedActivity(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Creates, starts and resumes the activity that the intent names. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) {
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Layers the JSON object (endpoint -> rules) over stubs/data/<appCode>.json in the stand-in. */
    public static void stubData(String appCode, String jsonOverride) {
        call("POST", "/_stub/data?app_code=" + enc(appCode), jsonOverride);
    }

    /** Clears all data overrides and posted forms in the stand-in. */
    public static void resetStub() {
        call("POST", "/_stub/reset", "");
    }

    /** The param maps posted to the endpoint (last path segment, e.g. "mailing_list_save.php"). */
    public static JSONArray posted(String endpoint) {
        try {
            return new JSONArray(call("GET", "/_stub/posted?endpoint=" + enc(endpoint), null));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static String call(String method, String path, String body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://localhost" + path).openConnection();
            c.setRequestMethod(method);
            if (body != null) {
                c.setDoOutput(true);
                OutputStream out = c.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            Scanner in = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A");
            return in.hasNext() ? in.next() : "";
        } catch (Exception e) {
            throw new AssertionError("stand-in control " + path + " failed", e);
        }
    }
}
