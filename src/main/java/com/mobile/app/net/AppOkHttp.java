package com.mobile.app.net;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import b.c_2;
import b.d;
import b.e;
import b.f;
import b.s;
import b.u;
import b.x;
import b.z;

import com.mobile.app.common.BaseApplication;
import com.mobile.app.common.NamedHandler;
import com.mobile.app.util.DeviceUtils;
import com.mobile.app.util.Logger;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

/**
 * Process-wide singleton reached through getInstance(); all requests share one client, one disk
 * cache and one main-thread handler.
 */
public class AppOkHttp extends u{
	private static AppOkHttp mInstance;
	public static final String TAG = AppOkHttp.class.getSimpleName();
	private u mOkHttpClient;

	/**
	 * Upper bound on the disk cache in bytes: 20 * 1024 * 1024 = 20971520 (20 MiB).
	 */
	public static int CACHE_SIZE = 20 * 1024 * 1024;
	private static final String HTTP_CACHE_FILENAME = "httpCache";

	/**Socket connection timeout */
	public static int CONNECT_TIMEOUT = 10;   //10s
	public static int WRITE_TIMEOUT = 10;
	public static int READ_TIMEOUT = 30;

	private final s REWRITE_CACHE_CONTROL_INTERCEPTOR = new s(){

		@Override
		public z intercept(s.a_2 chain) throws IOException {
			x request = chain.a();
			// Without connectivity the outgoing request is rewritten with d.b_4 before it
			// proceeds; with a network it passes through unchanged.
			if (!DeviceUtils.isNetworkAvailable(BaseApplication.getAppContext())) {
				request = request.f()
						.a(d.b_4)
						.a();
				Logger.logDebug("dev","no network");
			}
			return chain.a(request);
		}
	};

	private AppOkHttp() {
		u.a_2 builder = new u.a_2();

		// The cache lives in the app cache directory under "httpCache", so the system may clear
		// it.
		File cacheFile = new File(BaseApplication.getAppContext().getCacheDir().getAbsolutePath(),HTTP_CACHE_FILENAME);
		c_2 cache = new c_2(cacheFile,CACHE_SIZE);
		builder.a(cache);
		builder.a(CONNECT_TIMEOUT, TimeUnit.SECONDS);
		builder.c(WRITE_TIMEOUT, TimeUnit.SECONDS);
		builder.b(READ_TIMEOUT, TimeUnit.SECONDS);
		mOkHttpClient = builder.a();

		// Bound to the main looper so callbacks posted through runOnUiThread run on the UI thread.
		mHandler = new NamedHandler("AppOkHttpHandler", Looper.getMainLooper());
	}

	/**
	 * Double-checked locking; creation happens at most once, inside the class lock.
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
	 * Walks both dispatcher call lists and cancels every call whose request tag equals the given
	 * tag; tag must not be null.
	 */
	public void cancelTag(Object tag) {
		for (e call : mOkHttpClient.dispatcher().b()) {
			if (tag.equals(call.a().e()))
				call.b();
		}
		for (e call : mOkHttpClient.dispatcher().c()) {
			if (tag.equals(call.a().e()))
				call.b();
		}
	}

	public void enqueue(x request, f callback){
		mOkHttpClient.newCall(request).a(callback);
	}

	/**
	 * Only an exact URL match counts; an empty url, or an IOException while reading the cache,
	 * yields false.
	 */
	public boolean hasCache(String url){
		if(TextUtils.isEmpty(url)){
			return false;
		}
		Iterator<String> iterable;
		try {
			iterable = mOkHttpClient.cache().a();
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
	 * Synchronized so two removals do not iterate and delete cache entries at once.
	 */
	public synchronized void removeCache(final OkHttpRequest okHttpRequest){
		try {
			//获取包含url的缓存，并移除
			Iterator<String> iterable;
			// Only a direct subclass of BaseAppRequest is matched by suffix; deeper subclasses
			// fall to the full-URL branch.
			String superName = okHttpRequest.getClass().getSuperclass().getName();
				iterable = mOkHttpClient.cache().a();
				if(!TextUtils.isEmpty(superName) && BaseAppRequest.class.getName().equals(superName)){
					String suffixUrl = ((BaseAppRequest<?>) okHttpRequest).getSuffixUrl();
					if(!TextUtils.isEmpty(suffixUrl)){
						while(iterable.hasNext()){
							String urlString = iterable.next();
							if(TextUtils.isEmpty(urlString)) continue;
							// Substring match, so every cached URL containing the suffix is
							// removed, whatever its parameters.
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

	public void runOnUiThread(Runnable r){
		mHandler.post(r);
	}

	private Handler mHandler;
}
