/*
 * Abstract base for one HTTP request. It stores the method code, the URL, params and headers, and
 * the client wrapper that sends it. As an OkHttp Callback it receives the outcome itself.
 * Subclasses supply params, headers, URL handling and sending.
 */
package com.mobile.indiapp.net;

import okhttp3.Callback;
import okhttp3.Headers;

import java.util.HashMap;
import java.util.Map;

public abstract class OkHttpRequest implements Callback {

    public static interface Method {
        int GET = 1;
        int POST = 2;
        int PUT = 3;
        int DELETE = 4;
        int HEAD = 5;
        int OPTIONS = 6;
        int TRACE = 7;
        int PATCH = 8;
    }

    protected OkHttpClientWrapper mHttpClientWrapper;
    // 接口地址
    protected String url;

    // 请求模式
    protected int method;

    protected Map<String, String> mParams;

    protected Map<String, String> mHeaders;

    /**
     * Set to this, and cancel passes this to cancelTag, so a call is cancelled only when its
     * Request carries this object as its tag.
     */
    protected OkHttpRequest tag;

    public OkHttpRequest(int method, String url,
            OkHttpClientWrapper httpClientWrapper) {

        this.method = method;
        this.url = url;
        this.mHttpClientWrapper = httpClientWrapper;
        tag = this;
        mHeaders = new HashMap<>();
        mParams = new HashMap<>();
    }

    /**
     * 添加公共参数
     */
    public abstract void addParams(Map<String, String> params);

    /**
     * 添加公共头信息
     */
    public abstract void addHeaders(Map<String, String> headers);

    /**
     * 发送请求
     */
    public abstract void sendRequest();

    /**
     * 设置url
     */
    public abstract void setUrl(String url);

    public void cancel() {
        //通过TAG取消请求
        mHttpClientWrapper.cancelTag(this);
    }

    /**
     * Headers 构建请求头
     */
    public Headers buildHeaders() {

        Headers.Builder mHeaderBuilder = new Headers.Builder();
        // Returns null when no headers were added, so callers must handle a null Headers.
        if (mHeaders == null || mHeaders.isEmpty()) {
            return null;
        }
        for (String key : mHeaders.keySet()) {
            mHeaderBuilder.add(key, mHeaders.get(key));
        }

        return mHeaderBuilder.build();

    }

    /**
     * 构建请求的body
     *
     */
    protected byte[] getBody() {
        // Null by default, meaning no body; subclasses override it to supply one.
        return null;
    }

    public String getUrl() {
        return url;
    }
}
