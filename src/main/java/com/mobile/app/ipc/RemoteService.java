/*
 * Empty marker type extending IInterface that adds no methods of its own.
 */
package com.mobile.app.ipc;

import android.os.IInterface;

public interface RemoteService extends IInterface {
}
