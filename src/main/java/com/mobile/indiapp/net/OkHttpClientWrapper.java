/*
 * Wraps one OkHttpClient and adds helpers around it. It enqueues calls and cancels queued and
 * running calls whose request tag equals a given object. It checks the client's response cache by
 * URL and evicts entries from it. It posts work to the main thread through a Handler bound to the
 * main looper.
 */
package com.mobile.indiapp.net;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import com.mobile.indiapp.common.AppGlobals;
import com.mobile.indiapp.common.util.DebugLog;
import com.mobile.indiapp.common.util.NetworkUtil;

import java.io.IOException;
import java.util.Iterator;

/**
 * 基于okhttp封装OkhttpClientWrapper
 */
public class OkHttpClientWrapper {

    public static final String TAG = OkHttpClientWrapper.class.getSimpleName();
    private OkHttpClient mOkHttpClient;
    private Handler mHandler;

    //缓存文件夹
    public static final String HTTP_CACHE_FILENAME = "httpCache";
    //缓存的最大尺寸20 MiB（20 * 1024 * 1024）
    public static int CACHE_SIZE = 20 * 1024 * 1024;

    /**
     * Timeouts in seconds; the factory applies them with TimeUnit.SECONDS.
     */
    public static int DEFAULT_CONNECT_TIMEOUT = 10;
    public static int DEFAULT_WRITE_TIMEOUT = 10;
    public static int DEFAULT_READ_TIMEOUT = 30;

    /**
     * 无网络时改写请求缓存控制的拦截器
     */
    private final Interceptor REWRITE_CACHE_CONTROL_INTERCEPTOR = new Interceptor() {
        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request request = chain.request();
            // When offline, the request is rebuilt with the cache-control value FORCE_CACHE before it is
            // passed on. Online requests go through unchanged.
            if (!NetworkUtil.isNetworkAvailable(AppGlobals.getAppContext())) {
                request = request.newBuilder()
                        .cacheControl(CacheControl.FORCE_CACHE)
                        .build();

                DebugLog.logDebug("NetCache", "no network");
            }
            return chain.proceed(request);
        }
    };


    public OkHttpClientWrapper(OkHttpClient mOkHttpClient) {
        this.mOkHttpClient = mOkHttpClient;
        // Bound to the main looper, so runOnUiThread runs its Runnable on the main thread
        // whichever thread posts it.
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 根据tag取消请求
     */
    public void cancelTag(Object tag) {
        //获取到所有的call 然后就可以取消
        for (Call call : mOkHttpClient.dispatcher().queuedCalls()) {
            // Queued and running calls are both scanned, so a request is dropped whether or not it
            // has started; tag must not be null, since equals is called on it.
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : mOkHttpClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    /**
     * 异步发送请求
     */
    public void enqueue(Request request, Callback callback) {
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(callback);
    }

    public boolean hasCache(String url) {

        if (!TextUtils.isEmpty(url)) {
            try {
                // Matches by exact string equality against the cached URLs; an IOException while
                // reading the cache gives false.
                Iterator iterator = mOkHttpClient.cache().urls();
                while (iterator.hasNext()) {
                    String tempUrl = (String) iterator.next();
                    if (!TextUtils.isEmpty(tempUrl) && tempUrl.equals(url)) {
                        return true;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    public synchronized void removeCache(OkHttpRequest request) {
        try {
            // 脏数据处理

            String superClassName = request.getClass().getSuperclass()
                    .getName();
            // Only a request whose direct superclass is BaseAppRequest takes the suffix branch;
            // any other class, including a deeper subclass, is matched on its url field.
            Iterator it = mOkHttpClient.cache().urls();
            // 走基本的接口
            if (!TextUtils.isEmpty(superClassName)&& BaseAppRequest.class.getName()
                    .equals(superClassName)) {

                String suffix = ((BaseAppRequest) request).getSuffixUrl();
                // An empty suffix removes nothing; otherwise every cached URL containing it is
                // evicted, so suffix "/app/list" also clears ".../app/list?page=2".
                if (!TextUtils.isEmpty(suffix)) {
                    while (it.hasNext()) {

                        String key = (String) it.next();

                        if (!TextUtils.isEmpty(key) && key.contains(suffix)) {
                            DebugLog.logDebug("NetCache","清除内部缓存:"+key);
                            // Removing through the cache's URL iterator evicts that entry from the
                            // cache.
                            it.remove();
                        }

                    }

                }
            } else {
                // Every cached URL that contains this request's url as a substring is evicted.
                String moUrl = request.url;
                while (it.hasNext()) {

                    String key = (String) it.next();

                    if (!TextUtils.isEmpty(key) && key.contains(moUrl)) {
                        DebugLog.logDebug("NetCache","清除外部缓存:"+key);
                        it.remove();
                    }

                }

            }

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * UI线程
     */
    public void runOnUiThread(Runnable runnable) {
        mHandler.post(runnable);
    }

}
