package com.prisalor.api;

/**
 * Receives the outcome of a request made through AppHttpUtils, on the main thread.
 */
public abstract class AsyncCallback<T> {

    public abstract void onResult(T result);

    public void onError(String message, Throwable exception) {
        if (exception != null) {
            exception.printStackTrace();
        }
    }
}
