/*
 * Carries requests through OkHttp. sendRequest builds an okhttp3 Request from the url, tag, body,
 * headers and cache control, and hands it to the shared AppOkHttp client with this object as the
 * Callback. OkHttp then calls onResponse or onFailure on its own thread. parseNetworkResponse
 * decodes the body and the subclass's parseResponse turns it into T. The result or error is posted
 * to the ResponseListener on the main thread. isRunning is set before enqueue and cleared when a
 * callback finishes.
 */
package com.mobile.app.net;

import android.text.TextUtils;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import com.google.logging.registry.LoggerManager;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.mobile.app.util.GzipUtil;
import com.mobile.app.util.Logger;

import java.io.IOException;
import java.util.Map;

/**
 * 使用方法：重载parseResponse函数，完成response结果解析。如有特殊情况，可重载
 * parseNetworkResponse函数
 */
public abstract class BaseRequestWrapper<T> extends OkHttpRequest {
    /**
     * Used for every POST body sent by sendRequest, whether the bytes are plain, gzipped or
     * encoded.
     */
    public static final MediaType MEDIA_TYPE_TEXT = MediaType
			.parse("text/html; charset=utf-8");

	protected final Gson mGson = new Gson();
	protected final JsonParser mJsonParser = new JsonParser();
    private final ResponseListener<T> mResponseListener; // 数据返回监听器
    protected CacheControl mCache;
	protected Request mRequest;
	protected boolean mClearCache;//是否先在请求前清除缓存
	protected boolean isRunning;

    public interface ResponseListener<T> {
        /**
         * isCache is true when the response has a cacheResponse, that is, when it was served from
         * the disk cache or validated against it.
         */
        void onResponseSuccess(T data, Object tag,boolean isCache);
        void onResponseFailure(Exception e, Object tag);
    }

    public BaseRequestWrapper(int method, String url, ResponseListener<T> listener) {
        super(method,url);
        mResponseListener = listener;
    }

	@Override
	public void addHeaders(Map<String,String> headers){
		if(headers!=null&&!headers.isEmpty())
			mHeaders.putAll(headers);
	}

	@Override
	public void addParams(Map<String,String> params){
		if(params!=null&&!params.isEmpty())
			mParams.putAll(params);
	}

	/**
	 * 获取消息体
     */
	protected byte[] getBody() {
		return null;
	};
	
	/**
	 * Falls back to UTF-8 when Content-Type is absent or has no charset. In that case charset() is
	 * null, and the resulting NullPointerException is swallowed. For example, "text/html;
	 * charset=gbk" gives "GBK".
	 */
	public String getResponseCharSet(Response response) {
		String charSet = "UTF-8"; // 默认返回结果是utf-8
		Headers headers = response.headers();
		if (headers != null) {
			String ret = headers.get("Content-Type");
			if (!TextUtils.isEmpty(ret)) {
				try {
					// 通过返回结果的ContentType解析获取charSet，有字符集则获取返回的字符集
					MediaType type = MediaType.parse(ret);
					charSet = type.charset().name();
				} catch (Exception e) {
					// ignore
				}
			}
		}
		return charSet;
	}

	public boolean isRunning(){
		return isRunning;
	}

	@Override
	public void onFailure(Call call, final IOException e) {
        // 执行回调监听
        if (mResponseListener != null) {
			mOkHttpManager.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mResponseListener.onResponseFailure(e, tag);
				}
			});
		}
		isRunning = false;
	}

	@Override
	public void onResponse(Call call, final Response response) throws IOException {
		try {
			// Non-2xx codes never reach the parser. OkHttp's 504 with the only-if-cached message
			// means a forced-cache request, such as one made offline through AppOkHttp, found no
			// entry; it is reported as NoCacheException.
			if(!response.isSuccessful()){
				if (mResponseListener != null) {
					mOkHttpManager.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (response.code() == 504 && "Unsatisfiable Request (only-if-cached)".equals(response.message()))
								mResponseListener.onResponseFailure(new NoCacheException("Unexpected: No local cache"), tag);
							else
								mResponseListener.onResponseFailure(new IOException("Unexpected code "+response), tag);
						}
					});

				}
				return ;
			}

			// 解析数据
			final T t = parseNetworkResponse(response);
			if (mResponseListener != null) {
				mOkHttpManager.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mResponseListener.onResponseSuccess(t, tag, response.cacheResponse() != null);
					}
				});
			}

		} catch (final Exception e) {
			e.printStackTrace();
            Logger.logInfo("network response exception=" + e.getMessage());
			if (mResponseListener != null) {
				mOkHttpManager.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mResponseListener.onResponseFailure(e, tag);
					}
				});
			}
		} finally {
			// Runs on every path, including the early return for failed codes, so the connection
			// is always released.
			response.body().close();
			isRunning = false;
		}
	}

	/**
	 * 子类覆写此函数可以实现自己的返回结果解析。
	 */
	protected T parseNetworkResponse(Response response) throws Exception {

		if (response!=null && response.body() != null) {
			byte[] body = null;
			String headerType = response.headers().get("Content-Encoding");
			// The caller sets Accept-Encoding itself (see HttpUtil.buildCommonHeader), so OkHttp
			// leaves the body compressed and keeps Content-Encoding, and decompression happens
			// here. If decompress returns null, the listener gets onResponseSuccess with null
			// data.
			if ("gzip".equals(headerType)) {
				body = GzipUtil.decompress(response.body().bytes());
				if (body == null) {
					return null;
				}
			}else{
				body = response.body().bytes();
			}
			String result = null;
			if(body!=null) {
				result = new String(body,getResponseCharSet(response));
				Logger.logInfo(result);
				return parseResponse(response, result);
			}
		}
		return null;
	}

    protected abstract T parseResponse(Response response, String result) throws Exception;

	@Override
	public void sendRequest(){
        LoggerManager.INSTANCE.getRootLogger().debug("BaseRequestWrapper -> sendRequest -> " + url);
		Logger.logInfo("getUrl=="+url);
		// Matching cache entries are removed first (see AppOkHttp.removeCache), so the call that
		// follows cannot be answered from them.
		if(mClearCache)
			mOkHttpManager.removeCache(tag);
		try {
			Request.Builder builder = new Request.Builder();
			builder.url(url);
			builder.tag(tag);
			// 如果是post请求，将消息体获取上去，不为null再放上去
			byte[] body = getBody();
			// Only POST sends a body. getBody is still called for other methods, but its result is
			// dropped.
			if (Method.POST == method && body != null) {
				builder.post(RequestBody.create(MEDIA_TYPE_TEXT, body));
			}
			// buildHeaders gives null for an empty header map, and the builder's defaults are then
			// kept.
			if(buildHeaders()!=null) builder.headers(buildHeaders());
			if (mCache != null) {
				builder.cacheControl(mCache);
			}
			mRequest = builder.build();
			// Set before enqueue, so a fast callback that clears it is not overridden.
			isRunning = true;
			mOkHttpManager.enqueue(mRequest,this);
		}
		catch (Exception e) {
			// A failure while building, such as Request.Builder.url throwing on an unparseable
			// url, goes through onFailure with a null Call. The listener therefore hears of it on
			// the main thread, just like a network error.
			onFailure(null, new IOException(e));
		}
	}

	/**
	 * Takes effect only for a later sendRequest, because the cache control is read when the
	 * Request is built.
	 */
	public void setCache (CacheControl cache) {
		mCache = cache;
	}

	@Override
	public void setUrl(String url){
		this.url = url;
	}

}
