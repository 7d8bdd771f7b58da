/*
 * Builds app requests whose URL is made from a server URL, a suffix and parameters, and whose POST
 * body may be gzipped and then encrypted. A Builder collects the settings and creates the concrete
 * class by reflection. The constructor decides on zipping from the body text and, for POST,
 * rebuilds the URL with the zip, encrypt and encrypt-type flags. getBody runs when the request is
 * sent and turns the body string into the bytes that are posted.
 */
package com.mobile.indiapp.net;

import okhttp3.CacheControl;
import okhttp3.Response;

import com.mobile.indiapp.common.security.SecurityGuardWrapper;
import com.mobile.indiapp.common.util.GzipUtil;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class BaseAppRequest<T> extends BaseRequestWrapper<T> {

	public static final String ENCRYPT_TYPE_ATLAS = "ATLAS";
	public static final String ENCRYPT_TYPE_AES = "AES";


	private boolean mNeedEncrypt;
	private String mStrBody;
	private String mSuffixUrl = null;
	private String mEncryptType = ENCRYPT_TYPE_ATLAS;
	private boolean mPostNeedZip = false;

	public BaseAppRequest(Builder builder) {
		super(builder.method,  HttpUtil.buildAppParamsUrl(builder.serverUrl,  builder.suffixUrl,  builder.params),
				builder.okHttpClientWrapper, builder.listener);
		mStrBody = builder.strBody;
		mNeedEncrypt = builder.encrypt;
		// Decided once from the body text. The same flag drives both the POST URL and compression
		// in getBody.
		mPostNeedZip = HttpUtil.needZip(mStrBody);
		mSuffixUrl = builder.suffixUrl;

		mCache = builder.cache;
		mEncryptType = builder.encryptType;

		// Only POST URLs carry the zip and encryption flags. clearCache is taken only for non-POST
		// requests and stays false for POST.
		if (Method.POST == method) {
			url = HttpUtil.buildAppParamsUrl(builder.serverUrl, builder.suffixUrl, builder.params, mPostNeedZip, mNeedEncrypt, mEncryptType);
		} else {
			mClearCache = builder.clearCache;
		}

		addHeaders(HttpUtil.buildCommonHeader());
	}

	@Override
	public byte[] getBody() {
		byte[] bodyBefore = null;
		if (mStrBody != null) {
			// Uses the platform default charset.
			bodyBefore = mStrBody.getBytes();
		}

		byte[] result = bodyBefore;

		if (mPostNeedZip && mStrBody != null) {
			result = GzipUtil.compress(result);
		}

		// When zipping is on, encryption works on the compressed bytes.
		if (mNeedEncrypt && result != null){
			byte[] plain = result;

			// An encrypt type other than ATLAS or AES skips encryption; for example "RSA" returns
			// the plain, possibly zipped, bytes.
			if(ENCRYPT_TYPE_ATLAS.equals(mEncryptType)) {
				// no body is sent when encryption fails
				result = null;
				try {
					// ISO-8859-1 maps each byte 0–255 to one char, so binary gzip bytes reach the
					// string-based encryptor intact. A null from the wrapper, as before init,
					// leaves result null.
					String strTemp = SecurityGuardWrapper.getInstance().encryptAtlas(new String (plain, "ISO-8859-1"));
					if(strTemp != null) {
						result = strTemp.getBytes("UTF-8");
					}

				} catch(UnsupportedEncodingException e) {
					e.printStackTrace();
				}

			} else if(ENCRYPT_TYPE_AES.equals(mEncryptType)) {
				// Same null-on-failure rule as the Atlas branch.
				result = null;
				try {
					String strTemp = SecurityGuardWrapper.getInstance().encryptStatic(new String (plain, "ISO-8859-1"));
					if(strTemp != null) {
						result = strTemp.getBytes("UTF-8");
					}

				} catch(UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

		}

		 return result;
	}

	@Override
	protected T parseResponse(Response response, String body) throws Exception {
		// The base returns null; subclasses override this to parse the body.
		return null;
	}

    public String getSuffixUrl(){
        return mSuffixUrl;
    }


	public static class Builder<T> {
		private Map<String, String> params;
		private String serverUrl;
		private String strBody;
		private boolean encrypt;
		private BaseRequestWrapper.ResponseListener<T> listener;
		private OkHttpClientWrapper okHttpClientWrapper;
		private int method;
        private String suffixUrl = null;

		private CacheControl cache;
		private boolean clearCache = false;
		private String encryptType = BaseAppRequest.ENCRYPT_TYPE_ATLAS;


		/**
		 * Defaults are the shared default client wrapper and GET.
		 */
		public Builder() {
			okHttpClientWrapper = OkHttpClientWrapperFactory.getInstance().getDefaultHttpClientWrapper();
			method = Method.GET;
		}


        public Builder<T> suffixUrl(String suffixUrl) {
            this.suffixUrl = suffixUrl;
            return this;
        }

		public Builder<T> params(Map<String, String> params) {
			this.params = params;
			return this;
		}

		public Builder<T> serverUrl(String serverUrl) {
			this.serverUrl = serverUrl;
			return this;
		}

		public Builder<T> body(String strBody) {
			this.strBody = strBody;
			return this;
		}

		public Builder<T> encrypt(boolean encrypt) {
			this.encrypt = encrypt;
			return this;
		}

		public Builder<T> encryptType(String encryptType) {
			this.encryptType = encryptType;
			return this;
		}

		public Builder listener(BaseRequestWrapper.ResponseListener<T> listener) {
			this.listener = listener;
			return this;
		}

		public Builder<T> okHttpClientWrapper(OkHttpClientWrapper okHttpClientWrapper) {
			this.okHttpClientWrapper = okHttpClientWrapper;
			return this;
		}

		public Builder<T> method(int method) {
			this.method = method;
			return this;
		}

		public Builder<T> cache(CacheControl cache) {
			this.cache = cache;
			return this;
		}

		public Builder<T> clearCache(boolean clearCache) {
			this.clearCache = clearCache;
			return this;
		}

		/**
		 * The class needs a public constructor that takes exactly a Builder. Any reflection
		 * failure is printed and null is returned.
		 */
		public BaseAppRequest build(Class<? extends BaseAppRequest> clazz) {
			BaseAppRequest request = null;

			try {
				request = clazz.getConstructor(Builder.class).newInstance(this);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return request;
		}
	}

}
