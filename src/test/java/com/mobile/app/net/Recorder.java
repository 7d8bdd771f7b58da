package com.mobile.app.net;

import com.peldaren.guide.AppHost;

/**
 * A request listener that keeps what reached it; await() runs the main looper until it came.
 */
public class Recorder<T> implements BaseRequestWrapper.ResponseListener<T> {
    /**
     * The callbacks write these fields; succeeded or failed records which of the two ran.
     */
    public T data;
    public Exception error;
    public boolean succeeded;
    public boolean failed;

    @Override
    public void onResponseSuccess(T data, Object tag, boolean isCache) {
        this.data = data;
        succeeded = true;
    }

    @Override
    public void onResponseFailure(Exception e, Object tag) {
        error = e;
        failed = true;
    }

    /**
     * Returns this so a test can read a field in the same expression it waits in.
     */
    public Recorder<T> await() throws InterruptedException {
        AppHost.waitFor(() -> succeeded || failed);
        return this;
    }
}
