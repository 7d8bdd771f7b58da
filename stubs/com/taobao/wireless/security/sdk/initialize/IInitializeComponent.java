/*
 * Stand-in for the SecurityGuard SDK's initializer interface (see SecurityGuardManager).
 */
package com.taobao.wireless.security.sdk.initialize;

import android.content.Context;

public interface IInitializeComponent {

    void registerInitFinishListener(IInitFinishListener listener);

    void initializeAsync(Context context);

    interface IInitFinishListener {
        void onSuccess();

        void onError();
    }
}
