/*
 * Stand-in for the SecurityGuard SDK's key store interface (see SecurityGuardManager).
 */
package com.taobao.wireless.security.sdk.staticdatastore;

public interface IStaticDataStoreComponent {
    int getKeyType(String key);

    String getAppKeyByIndex(int index);

    String getExtraData(String key);
}
