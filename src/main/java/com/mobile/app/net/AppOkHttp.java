/*
 * Holds one process-wide OkHttp client, built lazily by getInstance, with a disk cache under the
 * app cache directory, fixed timeouts and an interceptor that forces cached answers when the
 * device is offline. Requests come in through enqueue and can later be found again by their tag in
 * cancelTag. hasCache looks up the disk cache by exact URL, and removeCache prunes it by
 * substring. runOnUiThread posts to a main-looper handler, which the request classes use to
 * deliver results.
 */
package com.mobile.app.net;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import com.mobile.app.common.BaseApplication;
import com.mobile.app.common.NamedHandler;
import com.mobile.app.util.Logger;
import com.mobile.indiapp.common.util.NetworkUtil;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

public class AppOkHttp extends OkHttpClient{
	private static volatile AppOkHttp mInstance;
	public static final String TAG = AppOkHttp.class.getSimpleName();
	private OkHttpClient mOkHttpClient;

	/**
	 * Cache limit in bytes: 20 * 1024 * 1024 = 20,971,520. Like the timeouts, it is read only when
	 * the singleton is built, so a change after the first getInstance has no effect.
	 */
	public static int CACHE_SIZE = 20 * 1024 * 1024;
	private static final String HTTP_CACHE_FILENAME = "httpCache";

	/**Socket connection timeout */
	public static int CONNECT_TIMEOUT = 10;   //10s
	public static int WRITE_TIMEOUT = 10;
	public static int READ_TIMEOUT = 30;

	/**
	 * Added with addInterceptor, so it runs before OkHttp's cache layer. When FORCE_CACHE finds no
	 * stored entry, OkHttp answers with a 504, which BaseRequestWrapper turns into
	 * NoCacheException.
	 */
	private final Interceptor REWRITE_CACHE_CONTROL_INTERCEPTOR = new Interceptor(){

		@Override
		public Response intercept(Interceptor.Chain chain) throws IOException {
			Request request = chain.request();
			// Without connectivity the outgoing request is rewritten with FORCE_CACHE before it
			// proceeds; with a network it passes through unchanged.
			if (!NetworkUtil.isNetworkAvailable(BaseApplication.getAppContext())) {
				request = request.newBuilder()
						.cacheControl(CacheControl.FORCE_CACHE)
						.build();
				Logger.logDebug("dev","no network");
			}
			return chain.proceed(request);
		}
	};

	private AppOkHttp() {
		OkHttpClient.Builder builder = new OkHttpClient.Builder();

		File cacheFile = new File(BaseApplication.getAppContext().getCacheDir().getAbsolutePath(),HTTP_CACHE_FILENAME);
		Cache cache = new Cache(cacheFile,CACHE_SIZE);
		builder.cache(cache);
		builder.addInterceptor(REWRITE_CACHE_CONTROL_INTERCEPTOR);
		builder.connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS);
		builder.writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS);
		builder.readTimeout(READ_TIMEOUT, TimeUnit.SECONDS);
		mOkHttpClient = builder.build();

		mHandler = new NamedHandler("AppOkHttpHandler", Looper.getMainLooper());
	}

	/**
	 * Double-checked locking: the unlocked check skips the monitor once the instance exists, and
	 * the locked check stops two threads that both saw null from building two clients; volatile
	 * makes the published instance fully constructed for readers.
	 */
	public static AppOkHttp getInstance(){
		if (mInstance == null) {
			synchronized (AppOkHttp.class) {
				if (mInstance == null) {
					mInstance = new AppOkHttp();
				}
			}
		}
		return mInstance;
	}

	/**
	 * Scans both the dispatcher's queue and its running set, so a call is cancelled whatever stage
	 * it has reached. Tags are matched with equals, and a null tag throws NullPointerException.
	 */
	public void cancelTag(Object tag) {
		for (Call call : mOkHttpClient.dispatcher().queuedCalls()) {
			if (tag.equals(call.request().tag()))
				call.cancel();
		}
		for (Call call : mOkHttpClient.dispatcher().runningCalls()) {
			if (tag.equals(call.request().tag()))
				call.cancel();
		}
	}

	public void enqueue(Request request, Callback callback){
		mOkHttpClient.newCall(request).enqueue(callback);
	}

	public boolean hasCache(String url){
		if(TextUtils.isEmpty(url)){
			return false;
		}
		Iterator<String> iterable;
		try {
			iterable = mOkHttpClient.cache().urls();
			while(iterable.hasNext()){
				String urlString=iterable.next();
				if(TextUtils.isEmpty(urlString)) continue;
				if(urlString.equals(url)) return true;
			}
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * When the request's class directly extends BaseAppRequest, every cached URL containing its
	 * suffix URL is evicted, which covers every query variant of that endpoint; an empty suffix
	 * evicts nothing. Any other request uses its full url as the substring. Iterator.remove
	 * deletes the cache entry itself.
	 */
	public synchronized void removeCache(final OkHttpRequest okHttpRequest){
		try {
			//获取包含url的缓存，并移除
			Iterator<String> iterable;
			String superName = okHttpRequest.getClass().getSuperclass().getName();
				iterable = mOkHttpClient.cache().urls();
				if(!TextUtils.isEmpty(superName) && BaseAppRequest.class.getName().equals(superName)){
					String suffixUrl = ((BaseAppRequest<?>) okHttpRequest).getSuffixUrl();
					if(!TextUtils.isEmpty(suffixUrl)){
						while(iterable.hasNext()){
							String urlString = iterable.next();
							if(TextUtils.isEmpty(urlString)) continue;
							if(urlString.contains(suffixUrl)) {
								Logger.logDebug("dev","清除内部缓存:"+urlString);
								iterable.remove();
							}
						}
					}
				}else{
					final String url = okHttpRequest.url;
					while(iterable.hasNext()){
					String urlString = iterable.next();
						if(TextUtils.isEmpty(urlString)) continue;
					if(urlString.contains(url)) {
						Logger.logDebug("dev","清除外部缓存:"+urlString);
						iterable.remove();
					}
				}
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * BaseRequestWrapper routes every listener callback through here, so listeners run on the main
	 * thread rather than on OkHttp's worker threads.
	 */
	public void runOnUiThread(Runnable r){
		mHandler.post(r);
	}

	private Handler mHandler;
}
