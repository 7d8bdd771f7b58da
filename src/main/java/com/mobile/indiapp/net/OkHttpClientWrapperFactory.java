/*
 * Holds the process-wide server URL and a singleton that lazily builds the shared default client
 * wrapper. The default client keeps a 20 MiB response cache in the httpCache folder of the app's
 * cache directory. It forces cached responses when no network is available. It uses the wrapper's
 * connect, write and read timeouts.
 */
package com.mobile.indiapp.net;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import com.mobile.indiapp.common.AppGlobals;
import com.mobile.indiapp.common.util.DebugLog;
import com.mobile.indiapp.common.util.NetworkUtil;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * Lazy singleton with double-checked locking. Because sInstance is volatile, only a fully built
 * instance is seen.
 */
public class OkHttpClientWrapperFactory {

    /**
     * HttpUtil.buildAppParamsUrl falls back to this when it is given an empty server URL; it stays
     * null until setServerUrl is called.
     */
    private static String sServerUrl;
    private static volatile OkHttpClientWrapperFactory sInstance;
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
    private final Interceptor REWRITE_CACHE_CONTROL_INTERCEPTOR = new Interceptor() {
        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request request = chain.request();
            // FORCE_CACHE lets OkHttp's cache answer without the network; when nothing is stored,
            // OkHttp returns a 504 instead of using the network.
            if (!NetworkUtil.isNetworkAvailable(AppGlobals.getAppContext())) {

                request = request.newBuilder()
                        .cacheControl(CacheControl.FORCE_CACHE)
                        .build();

                DebugLog.logDebug("NetCache", "no network");

            }
            return chain.proceed(request);
        }
    };

    /**
     * Created lazily under the factory's lock, so concurrent first calls build one client.
     */
    public synchronized OkHttpClientWrapper getDefaultHttpClientWrapper() {
        if (mDefaultHttpClientWrapper == null) {

            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // The cache lives in a subfolder of the app's private cache directory.
            File cacheDirectory = new File(AppGlobals.getAppContext().getCacheDir().getAbsolutePath(), OkHttpClientWrapper.HTTP_CACHE_FILENAME);
            Cache cache = new Cache(cacheDirectory, OkHttpClientWrapper.CACHE_SIZE);
            builder.cache(cache);
            // Added as an application interceptor, so it runs before the cache and the cache sees
            // the rewritten cache control.
            builder.addInterceptor(REWRITE_CACHE_CONTROL_INTERCEPTOR);
            builder.connectTimeout(OkHttpClientWrapper.DEFAULT_CONNECT_TIMEOUT, TimeUnit.SECONDS);
            builder.writeTimeout(OkHttpClientWrapper.DEFAULT_WRITE_TIMEOUT, TimeUnit.SECONDS);
            builder.readTimeout(OkHttpClientWrapper.DEFAULT_READ_TIMEOUT, TimeUnit.SECONDS);

            mDefaultHttpClientWrapper = new OkHttpClientWrapper(builder.build());
        }
        return mDefaultHttpClientWrapper;
    }
}
