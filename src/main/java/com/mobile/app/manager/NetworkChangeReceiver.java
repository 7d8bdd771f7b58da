package com.mobile.app.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mobile.indiapp.common.util.NetworkUtil;

/**
 * Hands the system's connectivity changes to DeviceIdManager: the new network type, then a change
 * to its listeners while a network is up and a loss when none is.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        DeviceIdManager manager = DeviceIdManager.getInstance();
        String type = NetworkUtil.getNetworkType(context);
        // The type is stored first, so it is already current when either notification goes out.
        manager.setNetworkType(type);
        // "none" is what NetworkUtil returns when no network is connected.
        if (!"none".equals(type)) {
            manager.notifyNetworkChanged(type);
        } else {
            manager.notifyNetworkLost();
        }
    }
}
