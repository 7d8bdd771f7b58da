/*
 * Stand-in for the SecurityGuard SDK's static-key cipher interface (see SecurityGuardManager).
 */
package com.taobao.wireless.security.sdk.staticdataencrypt;

public interface IStaticDataEncryptComponent {
    String staticSafeEncrypt(int type, String key, String data);

    String staticSafeDecrypt(int type, String key, String data);
}
