package com.mobile.indiapp.net;

import b.c_2;
import b.d;
import b.s;
import b.u;
import b.x;
import b.z;

import com.mobile.indiapp.common.AppGlobals;
import com.mobile.indiapp.common.util.DebugLog;
import com.mobile.indiapp.common.util.NetworkUtil;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * Lazy singleton with double-checked locking. Because sInstance is not volatile, publishing a
 * fully built instance depends on the memory model.
 */
public class OkHttpClientWrapperFactory {

    private static String sServerUrl;
    private static OkHttpClientWrapperFactory sInstance;
    private OkHttpClientWrapper mDefaultHttpClientWrapper;
    private OkHttpClientWrapper mLoggerHttpsClientWrapper;

    public static OkHttpClientWrapperFactory getInstance() {
        if (sInstance == null) {
            synchronized (OkHttpClientWrapperFactory.class) {
                if (sInstance == null) {
                    sInstance = new OkHttpClientWrapperFactory();
                }
            }
        }
        return sInstance;
    }

    public static String getServerUrl() {
        return sServerUrl;
    }

    public static void setServerUrl(String url) {
        sServerUrl = url;
    }

    /**
     * 无网络时改写请求缓存控制的拦截器
     */
    private final s REWRITE_CACHE_CONTROL_INTERCEPTOR = new s() {
        @Override
        public z intercept(s.a_2 chain) throws IOException {
            x request = chain.a();
            if (!NetworkUtil.isNetworkAvailable(AppGlobals.getAppContext())) {

                request = request.f()
                        .a(d.b_4)
                        .a();

                DebugLog.logDebug("NetCache", "no network");

            }
            return chain.a(request);
        }
    };

    /**
     * Created lazily and without locking, so concurrent first calls may build two clients.
     */
    public OkHttpClientWrapper getDefaultHttpClientWrapper() {
        if (mDefaultHttpClientWrapper == null) {

            u.a_2 builder = new u.a_2();
            File cacheDirectory = new File(AppGlobals.getAppContext().getCacheDir().getAbsolutePath(), OkHttpClientWrapper.HTTP_CACHE_FILENAME);
            // The cache sits under the app's cache directory, so the system may clear it.
            c_2 cache = new c_2(cacheDirectory, OkHttpClientWrapper.CACHE_SIZE);
            builder.a(cache);
            builder.a(OkHttpClientWrapper.DEFAULT_CONNECT_TIMEOUT, TimeUnit.SECONDS);
            builder.c(OkHttpClientWrapper.DEFAULT_WRITE_TIMEOUT, TimeUnit.SECONDS);
            builder.b(OkHttpClientWrapper.DEFAULT_READ_TIMEOUT, TimeUnit.SECONDS);

            mDefaultHttpClientWrapper = new OkHttpClientWrapper(builder.a());
        }
        return mDefaultHttpClientWrapper;
    }
}
