/*
 * Stand-in for the SecurityGuard SDK's Atlas cipher interface (see SecurityGuardManager).
 */
package com.taobao.wireless.security.sdk.atlasencrypt;

public interface IAtlasEncryptComponent {
    String atlasSafeEncrypt(String data);
}
