package com.mobile.app.net;

import b.s;
import b.x;
import b.z;

import com.mobile.app.util.Logger;

import java.io.IOException;

public class LoggingInterceptor implements s{

	@Override
	public z intercept(s.a_2 chain) throws IOException {
		x request = chain.a();

		long t1 = System.nanoTime();
		z response = chain.a(request);
		long t2 = System.nanoTime();

		// Nanoseconds to milliseconds: 2500000 ns gives 2.5 ms.
		double time = (t2 - t1) / 1e6d;

		// Logs the method, URL and elapsed time only.
		Logger.logDebug(TAG,String.format(F_REQUEST_BODY,request.b(),request.a(),time));

		return response;
	}

	private static final String F_TIME = " in %.1fms";
	private static final String F_BREAK = " %n";
	private static final String F_URL = " %s";
	private static final String F_REQUEST_BODY = "Method: %s %n %s %n in %.1fms";
	private static final String F_METHOD = "Method: %s";
	private static final String TAG = "LoggingInterceptor";
}
