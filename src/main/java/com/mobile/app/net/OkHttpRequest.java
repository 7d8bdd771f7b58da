/*
 * Base for requests. It holds the method code, URL, header and parameter maps, and a tag set to
 * the request itself. It implements OkHttp's Callback, so the same object is passed to enqueue.
 * Each instance grabs the shared AppOkHttp singleton at construction, which builds the client if
 * needed.
 */
package com.mobile.app.net;

import okhttp3.Callback;
import okhttp3.Headers;

import java.util.HashMap;
import java.util.Map;

public abstract class OkHttpRequest implements Callback {

	public static interface Method{
		int GET=1;
		int POST = 2;
		int PUT = 3;
		int DELETE = 4;
		int HEAD = 5;
		int OPTIONS = 6;
		int TRACE = 7;
		int PATCH = 8;
	}

	public static interface PostType{
		int JSON=0;
		int FORM=1;
	}

	protected int method;
	protected String url;
	protected OkHttpRequest tag;
	protected Map<String,String> mHeaders;
	protected Map<String,String> mParams;
	protected Map<String,String> mFormParams;  //表单结构的数据
	protected AppOkHttp mOkHttpManager = AppOkHttp.getInstance();

	public OkHttpRequest(int method, String url){
		this.method = method;
		this.url = url;
		this.tag = this;
		mHeaders = new HashMap<String,String>();
		mParams = new HashMap<String,String>();
	}

	public abstract void addHeaders(Map<String,String> headers);

	public abstract void addParams(Map<String,String> params);

	/**
	 * Returns null rather than empty Headers when no header was added. A null value in the map
	 * makes Headers.Builder.add throw.
	 */
	public Headers buildHeaders(){
		Headers.Builder builder = new Headers.Builder();
		Headers headers = null;
		if(mHeaders!=null&&!mHeaders.isEmpty()){
			for(String key:mHeaders.keySet()){
				builder.add(key, mHeaders.get(key));
			}
			headers = builder.build();
		}
		return headers;
	}

	/**
	 * Works because BaseRequestWrapper stores this object as the OkHttp request tag, which
	 * cancelTag matches with equals.
	 */
	public void cancel(){
		mOkHttpManager.cancelTag(this);
	}

	/**
	 * 获取表单结构的参数对
	 */
	protected Map<String,String> getFormBody(){
		return null;
	}

	/**
	 * 获取用字节数组发送的数据
	 */
	protected byte[] getByteBody(){
		return null;
	}

	public String getUrl() {
		return url;
	}

	public abstract void sendRequest();

	public abstract void setUrl(String url);

}
