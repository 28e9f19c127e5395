/*
 * Runs backend calls off the main thread. Each public asynchronous method wraps its HTTP call in a
 * Request and passes it to run(). run() starts a new thread, executes the Request and posts either
 * the result or the exception back through UIHandler to the callback. The HttpUtils behind every
 * call is a static field that setHttp can swap; executeGetSyncRequest uses the same instance but
 * blocks and turns failures into null.
 */
package com.prisalor.api;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Requests to the app's backend. Asynchronous requests run on a worker thread and report to
 * their callback on the main thread (UIHandler).
 */
public class AppHttpUtils {
    /**
     * Shared by all calls and read on the worker thread when the request runs, so a setHttp swap
     * affects any request whose thread has not yet reached http.get or http.post.
     */
    private static HttpUtils http = new HttpUtils();

    public static void setHttp(HttpUtils httpUtils) {
        http = httpUtils;
    }

    public static void executeGetRequest(final String url, final AsyncCallback<String> callback) {
        run(callback, new Request() {
            @Override
            public String execute() throws Exception {
                return http.get(url);
            }
        });
    }

    /**
     * Blocking GET; null when the request fails.
     */
    public static String executeGetSyncRequest(String url) {
        try {
            return http.get(url);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void addToMailingList(AsyncCallback<String> callback, String userName,
                                        String userEmail, String appCode, String tabSpecialId) {
        // A LinkedHashMap keeps insertion order, so the form body is sent as app_code, tab_id,
        // name, email.
        final Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("app_code", appCode);
        params.put("tab_id", tabSpecialId);
        params.put("name", userName);
        params.put("email", userEmail);
        run(callback, new Request() {
            @Override
            public String execute() throws Exception {
                return http.post(AppConstants.MAILING_LIST_SAVE, params);
            }
        });
    }

    private interface Request {
        String execute() throws Exception;
    }

    /**
     * Each request gets its own thread; the callback is never called on that thread, only on the
     * main thread through the posted Runnable, so it may touch views.
     */
    private static void run(final AsyncCallback<String> callback, final Request request) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String result = request.execute();
                    UIHandler.get().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(result);
                        }
                    });
                } catch (final Exception e) {
                    UIHandler.get().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(e.getMessage(), e);
                        }
                    });
                }
            }
        }).start();
    }
}
