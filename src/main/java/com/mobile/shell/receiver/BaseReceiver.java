/*
 * An abstract BroadcastReceiver base that adds no behavior.
 */
package com.mobile.shell.receiver;

import android.content.BroadcastReceiver;

public abstract class BaseReceiver extends BroadcastReceiver {
}
