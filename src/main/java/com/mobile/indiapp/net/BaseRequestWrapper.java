/*
 * Runs one OkHttp call and hands the outcome to a ResponseListener on the UI thread. sendRequest
 * builds the Request from the url, tag, optional body, headers and cache control, sets isRunning
 * and enqueues it with this object as callback. onResponse maps non-2xx codes and parse errors to
 * onResponseFailure and parsed results to onResponseSuccess; onFailure reports transport errors.
 * parseNetworkResponse unzips gzip data, decodes with the response charset and hands the text to
 * the subclass's parseResponse. Both callbacks clear isRunning.
 */
package com.mobile.indiapp.net;

import android.text.TextUtils;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.mobile.app.net.NoCacheException;
import com.mobile.indiapp.common.util.DebugLog;
import com.mobile.indiapp.common.util.GzipUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Map;

public abstract class BaseRequestWrapper<T> extends OkHttpRequest {

	public static final MediaType MEDIA_TYPE_TEXT = MediaType.parse("text/html; charset=utf-8");
    protected final Gson mGson = new Gson();
    protected final JsonParser mJsonParser = new JsonParser();

    protected Request mRequest;

    protected boolean isRunning;																		// 是否正在执行中

	protected CacheControl mCache;               																// 缓存数据
    /**
     * Set only in the constructor; each posted runnable checks it again before calling.
     */
    private ResponseListener<T> mResponseListener;
    protected boolean mClearCache;                                                                  // 是否清除缓存

    public BaseRequestWrapper(int method, String url, ResponseListener<T> listener) {
        this(method, url, OkHttpClientWrapperFactory.getInstance().getDefaultHttpClientWrapper(), listener);
    }

    public BaseRequestWrapper(int method, String url, OkHttpClientWrapper httpClientWrapper, ResponseListener<T> listener) {
		super(method, url, httpClientWrapper);

        this.mResponseListener = listener;
    }

	@Override
	public void onFailure(Call call, final IOException e) {
		// The listener runs through runOnUiThread, and anything it throws is logged rather than
		// rethrown.
		if (mResponseListener != null) {
			mHttpClientWrapper.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (mResponseListener != null) {
						try {
							mResponseListener.onResponseFailure(e, tag);
						} catch (Exception e2) {
							DebugLog.logInfo("network onFailure exception=" + e2.getMessage());
						}
					}
				}
			});
		}
		// Cleared at once, before the posted listener call runs.
		isRunning = false;
	}

	@Override
	public void onResponse(Call call, final Response response) throws IOException {
		try {

			// isSuccessful covers codes 200–299. Any other code becomes a failure and parsing is
			// skipped.
			if (!response.isSuccessful()) {

				if (mResponseListener != null) {
					mHttpClientWrapper.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// OkHttp answers a cache-only request that has no stored entry with a
							// 504 and this message. That case is reported as NoCacheException
							// instead of a generic IOException.
							if (response.code() == HttpURLConnection.HTTP_GATEWAY_TIMEOUT && "Unsatisfiable Request (only-if-cached)".equals(response.message())){
								if (mResponseListener != null) {
									try {
										mResponseListener.onResponseFailure(new NoCacheException("Unexpected: No local cache"), tag);
									} catch (Exception exception) {
										DebugLog.logInfo("network response exception=" + exception.getMessage());
									}
								}
							} else {
								if (mResponseListener != null) {
									try {
										mResponseListener.onResponseFailure(new IOException("Unexpected code " + response),tag);
									} catch (Exception exception) {
										DebugLog.logInfo("network response exception=" + exception.getMessage());
									}
								}
							}
						}
					});
				}

				return;
			}

			// Parsing runs on the calling thread; only the listener call is posted.
			final T result = parseNetworkResponse(response);
			if (mResponseListener != null) {
				mHttpClientWrapper.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (mResponseListener != null) {
							try {
								// fromCache is true whenever the response carries a cache
								// response, as for a cache hit or a revalidated entry.
								mResponseListener.onResponseSuccess(result, tag, response.cacheResponse() != null);
							} catch (Exception e2) {
								DebugLog.logInfo("network response exception=" + e2.getMessage());
							}
						}
					}
				});
			}
		} catch (final Exception e) {
			DebugLog.logInfo("network response exception=" + e.getMessage());
			if (mResponseListener != null) {
				mHttpClientWrapper.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (mResponseListener != null) {
							try {
								mResponseListener.onResponseFailure(e, tag);
							} catch (Exception e2) {
								DebugLog.logInfo("network response exception=" + e2.getMessage());
							}
						}
					}
				});
			}
		} finally {
			// The body is closed on every path, including the early return for non-success codes.
			// The posted runnables read only the code and message, not the body.
			if (response != null) {
				response.body().close();
			}
			isRunning = false;
		}
	}

	protected T parseNetworkResponse(Response response) throws Exception {
		T result = null;

		// A null response or null body() gives a null result without throwing.
		if (response == null || response.body() == null) {
			return result;
		}

		String res = null;
		byte[] data = null;

		// Only an exact "gzip" Content-Encoding triggers decompression. A null from decompress
		// returns a null result, which onResponse hands to onResponseSuccess.
		if ("gzip".equals(response.headers().get("Content-Encoding"))) {
		    data = GzipUtil.decompress(response.body().bytes());
            if (data == null) {
                return result;
            }

		} else {
			data = response.body().bytes();
		}

        if (data != null) {
			// An Error while decoding or parsing is passed on as an Exception; Exceptions propagate
			// to onResponse and become failures.
			try {
				res = new String(data, getResponseCharSet(response));
				DebugLog.logInfo(res);
				result = parseResponse(response, res);

			}catch(Error ex) {
				throw new Exception(ex);
			}

        }

		return result;
	}


	public String getResponseCharSet(Response response){
		// Kept when there is no Content-Type or its charset cannot be read. For example,
		// "application/json" has no charset, charset() gives null, the resulting exception is
		// swallowed and "UTF-8" stays; "text/html; charset=GBK" yields "GBK".
		String charSet = "UTF-8";
		Headers headers = response.headers();
		if (headers != null){
			String con = headers.get("Content-Type");
			if (!TextUtils.isEmpty(con)){
				try {
					MediaType t = MediaType.parse(con);
					charSet = t.charset().name();
				}catch (Exception e){}
			}
		}
		return charSet;
	}

	/**
	 * 处理获取的数据，子类可以重写该方法，根据需求做返回处理
	 */
	protected abstract T parseResponse(Response response, String content) throws Exception;

    @Override
    public void sendRequest() {
		DebugLog.logInfo("getUrl==" + url);

		if (mClearCache) {
			mHttpClientWrapper.removeCache(tag);
		}

        try {
            Request.Builder builder = new Request.Builder();
            builder.url(url);
            builder.tag(tag);

			// getBody runs on every send, so any zipping and encryption a subclass does happens
			// here. It is called even for GET, but its bytes are attached only to POST.
			byte[] body = getBody();

            // A POST whose body is null, as when encryption returns null, gets no body, and the
            // builder keeps its default GET method.
            if (Method.POST == method && body != null){
                builder.post(RequestBody.create(MEDIA_TYPE_TEXT, body));
			}

			if (buildHeaders() != null) {
				builder.headers(buildHeaders());
			}

			if (mCache != null) {
				builder.cacheControl(mCache);
			}

            mRequest = builder.build();

			// Set before enqueue, so that onFailure and onResponse, which reset it, may come at
			// once.
			isRunning = true;
			mHttpClientWrapper.enqueue(mRequest, this);

        } catch (Exception e) {
            // Any failure while building reaches the listener as onResponseFailure, with its cause.
            onFailure(null, new IOException(e));
        }
    }





	public void setCache(CacheControl cache) {
		mCache = cache;
	}

	@Override
	public void setUrl(String url) {
		this.url = url;
	}


	@Override
	public void addParams(Map<String, String> params) {
		// Null or empty maps are ignored; a key already present is overwritten by the new value.
		if (params != null && !params.isEmpty()) {
			mParams.putAll(params);
		}
	}

	@Override
	public void addHeaders(Map<String, String> headers) {
		if (headers != null && !headers.isEmpty()) {
			mHeaders.putAll(headers);
		}
	}

	public CacheControl getCache() {
		return mCache;
	}

	/**
	 * 取消请求
	 */
	@Override
	public void cancel() {
        super.cancel();
	}

	public boolean isRunning() {
		return isRunning;
	}


    /**
     * Both methods are called through runOnUiThread, with the request's tag; fromCache reflects
     * whether the response has a cache response.
     */
    public interface ResponseListener<T> {
        void onResponseSuccess(T response, Object tag, boolean fromCache);
        void onResponseFailure(Exception e, Object tag);
    }
}
