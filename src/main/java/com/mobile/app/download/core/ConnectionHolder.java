package com.mobile.app.download.core;

/**
 * The shared connection source of the segment downloaders. Each download opens its own
 * HttpURLConnection (the platform pools them), so taking one here has no effect and nothing is
 * handed back.
 */
public class ConnectionHolder {

    /**
     * Created with the class, so getInstance needs no lock and always returns this one object.
     */
    private static final ConnectionHolder instance = new ConnectionHolder();

    private ConnectionHolder() {
    }

    public static ConnectionHolder getInstance() {
        return instance;
    }

    public void get() {
    }
}
