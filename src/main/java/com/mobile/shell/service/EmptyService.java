/*
 * A service with no work of its own: startEmptyService starts it, and onBind returns null, so it
 * cannot be bound.
 */
package com.mobile.shell.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class EmptyService extends Service {

    public static void startEmptyService(Context context){
        context.startService(new Intent(context, EmptyService.class));
    }

    public EmptyService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
