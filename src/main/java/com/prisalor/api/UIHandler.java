package com.prisalor.api;

import android.os.Handler;
import android.os.Looper;

/**
 * The main thread's handler: request callbacks are posted through it.
 */
public class UIHandler {
    private static Handler handler;

    public static synchronized Handler get() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }
}
