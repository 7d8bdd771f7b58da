/*
 * Times each call from its hand-off down the OkHttp chain until the response returns, then logs
 * the method, the URL and the elapsed milliseconds at debug level.
 */
package com.mobile.indiapp.net;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import com.mobile.indiapp.common.util.DebugLog;

import java.io.IOException;

public class LoggingInterceptor implements Interceptor {

    private static final String TAG = "LoggingInterceptor";

    //%s 代表占位符  %.1f  保留一位小数的浮点型
    private static final String F_BREAK = " %n";
    private static final String F_URL = " %s";
    private static final String F_TIME = " in %.1fms";
    private static final String F_METHOD = "Method: %s";
    /**
     * %n puts the method, the URL and the time on separate lines.
     */
    private static final String F_REQUEST_BODY = F_METHOD + F_BREAK + F_URL + F_BREAK + F_TIME;

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {

        Request request = chain.request();
        long t1 = System.nanoTime();//请求发起的时间
        Response response = chain.proceed(request);
        long t2 = System.nanoTime();//收到响应的时间

		// Nanoseconds become milliseconds: 1,500,000 ns gives 1.5, printed as "in 1.5ms".
		double millis = (t2 - t1) / 1000000.0;
		DebugLog.logDebug(TAG, String.format(F_REQUEST_BODY,request.method(), request.url(), millis));

        return response;

    }

}
