/*
 * Bound service that gives the sync framework the binder of one SyncAdapter shared across the
 * process. onCreate builds the adapter once under a static lock, and onBind hands out that same
 * adapter's binder. Because the framework calls onCreate before onBind, the adapter exists by the
 * time a binder is requested.
 */
package com.mobile.app.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.mobile.app.util.Logger;

public class SyncService extends Service {
    /**
     * Static, so every instance of this service in the process uses the same lock and adapter.
     */
    private static final Object syncLock = new Object();
    private static SyncAdapter syncAdapter = null;

    @Override
    public IBinder onBind(Intent intent) {
        return syncAdapter.getSyncAdapterBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.logInfo("SyncService", "Service Created");
        // The lock plus the null check ensure at most one SyncAdapter is built, even if the
        // service is created more than once.
        synchronized (syncLock) {
            if (syncAdapter == null) {
                syncAdapter = new SyncAdapter(getApplicationContext(), true);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.logInfo("SyncService", "Service Destroyed");
    }
}
