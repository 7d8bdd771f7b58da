/*
 * Stand-in for the SecurityGuard SDK's manager, a native encryption library that cannot be had
 * here. It hands out the components SecurityGuardWrapper calls; their "encryption" is a plain
 * reversible Base64 of the text's bytes, not the SDK's cipher.
 */
package com.taobao.wireless.security.sdk;

import android.content.Context;
import android.util.Base64;

import com.taobao.wireless.security.sdk.atlasencrypt.IAtlasEncryptComponent;
import com.taobao.wireless.security.sdk.initialize.IInitializeComponent;
import com.taobao.wireless.security.sdk.staticdataencrypt.IStaticDataEncryptComponent;
import com.taobao.wireless.security.sdk.staticdatastore.IStaticDataStoreComponent;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class SecurityGuardManager {

    private static final Charset LATIN1 = Charset.forName("ISO-8859-1");
    private static final SecurityGuardManager INSTANCE = new SecurityGuardManager();
    private static final Initializer INITIALIZER = new Initializer();

    public static IInitializeComponent getInitializer() {
        return INITIALIZER;
    }

    /**
     * Null until initialization has finished, as the SDK gives no manager before.
     */
    public static SecurityGuardManager getInstance(Context context) {
        return INITIALIZER.done ? INSTANCE : null;
    }

    static String encode(String data) {
        return data == null ? null : Base64.encodeToString(data.getBytes(LATIN1), Base64.NO_WRAP);
    }

    static String decode(String data) {
        return data == null ? null : new String(Base64.decode(data, Base64.NO_WRAP), LATIN1);
    }

    public IStaticDataEncryptComponent getStaticDataEncryptComp() {
        return new IStaticDataEncryptComponent() {
            // The type and key are ignored here, so every key gives the same text and any key
            // decrypts it, unlike the SDK, whose static cipher works with the key it is named.
            @Override
            public String staticSafeEncrypt(int type, String key, String data) {
                return encode(data);
            }

            @Override
            public String staticSafeDecrypt(int type, String key, String data) {
                return decode(data);
            }
        };
    }

    public IAtlasEncryptComponent getAtlasEncryptComp() {
        return new IAtlasEncryptComponent() {
            @Override
            public String atlasSafeEncrypt(String data) {
                return encode(data);
            }
        };
    }

    /**
     * The stand-in holds no keys: every lookup finds none.
     */
    public IStaticDataStoreComponent getStaticDataStoreComp() {
        return new IStaticDataStoreComponent() {
            @Override
            public int getKeyType(String key) {
                return -1;
            }

            @Override
            public String getAppKeyByIndex(int index) {
                return null;
            }

            @Override
            public String getExtraData(String key) {
                return null;
            }
        };
    }

    private static class Initializer implements IInitializeComponent {
        private final List<IInitFinishListener> listeners = new ArrayList<IInitFinishListener>();
        private volatile boolean done;

        @Override
        public synchronized void registerInitFinishListener(IInitFinishListener listener) {
            listeners.add(listener);
        }

        @Override
        public void initializeAsync(Context context) {
            new Thread("SecurityGuardInit") {
                @Override
                public void run() {
                    done = true;
                    List<IInitFinishListener> copy;
                    synchronized (Initializer.this) {
                        copy = new ArrayList<IInitFinishListener>(listeners);
                    }
                    for (IInitFinishListener listener : copy) {
                        listener.onSuccess();
                    }
                }
            }.start();
        }
    }
}
