package com.mobile.app.download.core;

/**
 * The download store's handle as DownloadService takes it when it starts; the service keeps the
 * instance and calls nothing on it, so it holds no state.
 */
public class WriteBlockManager {

    /**
     * Created with the class, so every caller gets the same instance without locking.
     */
    private static final WriteBlockManager instance = new WriteBlockManager();

    private WriteBlockManager() {
    }

    public static WriteBlockManager getInstance() {
        return instance;
    }
}
