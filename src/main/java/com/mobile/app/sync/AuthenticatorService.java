/*
 * Creates one Authenticator per service instance and returns that same binder on every bind.
 */
package com.mobile.app.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Hands the system the app's account authenticator.
 */
public class AuthenticatorService extends Service {
    private Authenticator authenticator;

    @Override
    public void onCreate() {
        super.onCreate();
        // onCreate runs before onBind, so the field is set by the time a client binds.
        authenticator = new Authenticator(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return authenticator.getIBinder();
    }
}
