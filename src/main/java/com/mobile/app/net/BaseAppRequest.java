/*
 * A request to the app's own API. Its builder collects the server, suffix path, parameters, body
 * string, cache control and encryption flags. The constructor turns these into a URL that carries
 * HttpUtil's common parameters, and adds the common headers. For POST, the URL is rebuilt with
 * gzip and encryption markers and, when asked for, a digest of the body. The body bytes are built
 * once and kept in mBodyData, so the bytes that are digested are the bytes that are sent.
 * parseResponse returns null here.
 */
package com.mobile.app.net;

import okhttp3.CacheControl;
import okhttp3.Response;

import com.mobile.app.util.GzipUtil;
import com.mobile.indiapp.common.util.EncryptUtil;
import com.uc.M9Secure;

import java.util.Map;

public class BaseAppRequest<T> extends BaseRequestWrapper<T> {

	private String mStrBody;
	private String mSuffixUrl = null;
	private byte[] mBodyData = null;
	private boolean mNeedEncrypt;
	private String mEncryptType = ENCRYPT_TYPE_ATLAS;
	public static final String ENCRYPT_TYPE_ATLAS = "ATLAS";
	public static final String ENCRYPT_TYPE_AES = "AES";
	private boolean mPostNeedZip = false;
	private boolean mMd5VerifyByPost = false;
	private String postBodyMd5 = null;

	/**
	 * Plain setters only; nothing is checked until the BaseAppRequest constructor reads the
	 * fields. method defaults to GET and encryptType to ENCRYPT_TYPE_ATLAS.
	 */
	public static class Builder<T>{
		private String serverUrl;
		private String suffixUrl = null;
		private Map<String,String> params;
		private String strBody;
		private CacheControl cache;

		private boolean encrypt;
		private boolean md5VerifyByPost; //如果请求方式是post，是否上报参数的md5
		private boolean clearCache = false;// 是否在访问前就把原先的缓存清除

		private String encryptType = ENCRYPT_TYPE_ATLAS;
		private int method = Method.GET;

		private ResponseListener<T> listener;

		public Builder<T> body(String strBody){
			this.strBody=strBody;
			return this;
		}

		public Builder<T> cache (CacheControl cache) {
			this.cache = cache;
			return this;
		}
		public Builder<T> clearCache (boolean clearCache) {
			this.clearCache = clearCache;
			return this;
		}

		public Builder<T> encrypt(boolean encrypt){
			this.encrypt = encrypt;
			return this;
		}

		public Builder<T> encryptType(String encryptType){
			this.encryptType=encryptType;
			return this;
		}

		public Builder listener(ResponseListener<T> listener){
			this.listener = listener;
			return this;
		}

		public Builder<T> md5VerifyByPost(boolean md5VerifyByPost) {
			this.md5VerifyByPost = md5VerifyByPost;
			return this;
		}

		public Builder<T> method(int method) {
			this.method = method;
			return this;
		}

		public Builder<T> params(Map<String,String> params){
			this.params=params;
			return this;
		}

		public Builder<T> serverUrl(String serverUrl){
			this.serverUrl=serverUrl;
			return this;
		}

		public Builder<T> suffixUrl(String suffixUrl) {
			this.suffixUrl = suffixUrl;
			return this;
		}

	}

	public BaseAppRequest(Builder builder) {
		// This URL, from the three-argument builder, is kept for every method except POST, which
		// replaces it below.
		super(builder.method, HttpUtil.buildAppParamsUrl(builder.serverUrl, builder.suffixUrl, builder.params),builder.listener);
		this.mStrBody = builder.strBody;
		this.mNeedEncrypt = builder.encrypt;
		// Decided from the body string's length alone; the same flag both marks the URL with
		// gzip=2 and gzips the body.
		this.mPostNeedZip = HttpUtil.needZip(mStrBody);
		this.mSuffixUrl = builder.suffixUrl;
		this.mCache = builder.cache; // 设置缓存控制器
		this.mEncryptType = builder.encryptType;
		this.mMd5VerifyByPost = builder.md5VerifyByPost;
		
		if (Method.POST == method) { // post请求要把参数都放在URL里面去
			if (mMd5VerifyByPost) {
				// getBody fills mBodyData here, so sendRequest later posts the same array whose
				// digest goes into the URL.
				mBodyData = getBody();
				if (mBodyData != null) { // 获取post的body，计算它的MD5，摘要将放在URL后面
					postBodyMd5 = EncryptUtil.digest(mBodyData);
				}
			}
			this.url = HttpUtil.buildAppParamsUrl(builder.serverUrl, builder.suffixUrl, builder.params, 
					mPostNeedZip, mNeedEncrypt, mEncryptType, postBodyMd5);
		} else {
			// clearCache is not taken for POST, so a POST built here does not evict cache entries
			// before sending.
			this.mClearCache = builder.clearCache;
		}
		addHeaders(HttpUtil.buildCommonHeader());
	}

	/**
	 * Steps in order: string to bytes with the platform default charset, then gzip when needZip,
	 * then M9Secure.m9Encode when encrypt. A null strBody gives null.
	 */
	public static byte[] genPostBodyDataByStr(String strBody, boolean needZip, boolean encrypt, String encryptType) {
		byte[] body = null;
		if (strBody != null) {
			body = strBody.getBytes();  // body为body的byte数组
		}
		if (needZip && strBody != null) {  //需要压缩
			body = GzipUtil.compress(body);
		}
		if (encrypt && body != null) { //是否需要加密
			body = M9Secure.m9Encode(body);
		}
		return body;
	}

	@Override
	public byte[] getBody() {
		// The body is built on the first call and reused afterwards. A null result is not stored,
		// so it is rebuilt, still null, on each call.
		byte[] bodyData = null;
		if (mBodyData != null) {
			bodyData =  mBodyData;
		} else {
			bodyData = genPostBodyDataByStr(mStrBody, mPostNeedZip, mNeedEncrypt, mEncryptType);
			mBodyData = bodyData;
		}
		return bodyData;
	}
	
	public String getPostBodyMd5() {
		return postBodyMd5;
	}
	
	public String getSuffixUrl() {
		return mSuffixUrl;
	}
	
	public boolean isPostNeedZip() {
		return mPostNeedZip;
	}

	@Override
	protected T parseResponse(Response response, String result)
			throws Exception {
		return null;
	}

}
