/*
 * An OkHttp interceptor that times each call from proceed to response and logs the method, URL and
 * elapsed milliseconds at debug level. The response passes through unchanged.
 */
package com.mobile.app.net;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import com.mobile.app.util.Logger;

import java.io.IOException;

public class LoggingInterceptor implements Interceptor {

	@Override
	public Response intercept(Interceptor.Chain chain) throws IOException {
		Request request = chain.request();

		long t1 = System.nanoTime();
		Response response = chain.proceed(request);
		long t2 = System.nanoTime();

		// Nanoseconds to milliseconds: 2,500,000 ns gives 2.5, logged as "2.5ms".
		double time = (t2 - t1) / 1e6d;

		Logger.logDebug(TAG,String.format(F_REQUEST_BODY,request.method(),request.url(),time));

		return response;
	}

	private static final String F_TIME = " in %.1fms";
	private static final String F_BREAK = " %n";
	private static final String F_URL = " %s";
	private static final String F_REQUEST_BODY = "Method: %s %n %s %n in %.1fms";
	private static final String F_METHOD = "Method: %s";
	private static final String TAG = "LoggingInterceptor";
}
