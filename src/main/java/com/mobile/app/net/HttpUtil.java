/*
 * Static helpers that assemble what the app's requests send: a map of common device and app
 * parameters, URLs with those parameters, a shared header map, and signed parameter sets. The
 * longer buildAppParamsUrl overloads only add gzip, encryptType and postMd5 entries to params and
 * then call the three-argument form. That form merges the caller's parameters over the common ones
 * and builds the query string. MCC is read once, when the class loads, from a file on external
 * storage.
 */
package com.mobile.app.net;

import android.os.Environment;
import android.text.TextUtils;

import com.mobile.app.R;
import com.mobile.app.common.BaseApplication;
import com.mobile.app.manager.DeviceIdManager;
import com.mobile.indiapp.common.util.ChannelProvider;
import com.mobile.indiapp.common.util.DeviceInfo;
import com.mobile.indiapp.common.util.EncryptUtil;
import com.mobile.indiapp.net.UrlParamUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求通用类
 * 
 */
public final class HttpUtil {
	private static Map<String,String> mHeaders;
	private static final String NOT_NEED_GZIP = "0";
	private static final String NEED_GZIP = "2";

	/**
	 * Set during class initialization. It is null when the file is missing or unreadable, and the
	 * mcc entry is then null.
	 */
	public static final String MCC = getMcc();

	/**
	 * 获取公用参数
	 * 
	 * @return 包含公用参数的Map
	 */
	public static Map<String, String> buildAppCommonParams() {
		// A new map on each call, so callers may add to it. Every value except MCC is fetched from
		// the device and channel helpers at call time.
		Map<String, String> commonParams = new HashMap<String, String>();
		commonParams.put("platformId", "1");
		commonParams.put("app", ChannelProvider.getBidValue());
		commonParams.put("um_ch", ChannelProvider.getChannelValue());
		commonParams.put("versionName", String.valueOf(DeviceInfo.getVersionName(BaseApplication.getAppContext())));
		commonParams.put("versionCode", String.valueOf(DeviceInfo.getVersionCode(BaseApplication.getAppContext())));
		commonParams.put("mcc", MCC);
		commonParams.put("langCode", Locale.getDefault().getLanguage());
		commonParams.put("newUser", DeviceInfo.getNewUserFlag());
		commonParams.put("netWorkType", DeviceIdManager.getInstance().getNetworkType());
		
		String imei = DeviceInfo.getDeviceId(BaseApplication.getAppContext());
		if (!TextUtils.isEmpty(imei)) {
			// Takes characters 8 through 23 of the digest string. When there is no device id, the
			// key is left out rather than sent empty.
			String rnd = EncryptUtil.digest(imei.getBytes()).substring(8, 24); // 从imei的MD5中截取16位
			commonParams.put("rnd", rnd);
		}
		commonParams.put("appPackageName", DeviceInfo.getAppPackageName(BaseApplication.getAppContext()));

		return commonParams;
	}
	
	public static String buildAppParamsUrl(String server, String suffixUrl, Map<String, String> params) {
		// An empty server falls back to the app's API server (the server_url setting); suffixUrl, when
		// given, is appended as is.
		String url = (TextUtils.isEmpty(server) ? BaseApplication.getAppContext().getString(R.string.server_url) : server);
		url += suffixUrl == null ? "" : suffixUrl;

		Map<String, String> commonParams = buildAppCommonParams();
		if (params != null) {
			// Caller params go in after the common ones, so a caller key such as langCode replaces
			// the common value.
			commonParams.putAll(params);
		}
		
		return UrlParamUtils.buildGetQuery(url, commonParams); // 使用UrlParamUtils重新构造URL
	}
	
	/**
	 * A map passed in by the caller is written to directly, so the caller sees the added entries.
	 * gzip is "2" when needZip is set and "0" otherwise, and encryptType is added only when
	 * encrypt is true.
	 */
	public static String buildAppParamsUrl(String server, String suffixUrl, Map<String, String> params, boolean needZip, boolean encrypt, String encryptType) {
		if (params == null) {
			params = new HashMap<String, String>();
		}
		if (needZip) {
			params.put("gzip", NEED_GZIP);
		} else {
			params.put("gzip", NOT_NEED_GZIP);
		}
		if (encrypt) {
			params.put("encryptType", encryptType);
		}
		
		return buildAppParamsUrl(server, suffixUrl, params);
	}

	/**
	 * @param postMd5 post请求情况下请求体的MD5，校验该MD5，如果不是POST方式传null值或者空字符串
	 */
	public static String buildAppParamsUrl(String server, String suffixUrl, Map<String, String> params, boolean needZip, boolean encrypt, String encryptType, String postMd5) {
		if (params == null) {
			params = new HashMap<String, String>();
		}
		if (needZip) {
			params.put("gzip", NEED_GZIP);
		} else {
			params.put("gzip", NOT_NEED_GZIP);
		}
		if (encrypt) {
			params.put("encryptType", encryptType);
		}
		if (!TextUtils.isEmpty(postMd5)) {
			params.put("postMd5", postMd5);
		}
		return buildAppParamsUrl(server, suffixUrl, params);
	}

	/** 构建通用的header */
	public static Map<String,String> buildCommonHeader(){
		// Built on the first call; after that the same map is returned.
		// BaseRequestWrapper.addHeaders copies it with putAll into each request's own map.
		if(mHeaders!=null&&!mHeaders.isEmpty()) return mHeaders;
		mHeaders = new HashMap<String,String>();
		mHeaders.put("User-Agent", DeviceInfo.getUserAgent());
		mHeaders.put("Accept-Encoding","gzip");
		return mHeaders;
	}

	/**
	 * @param params 要构造成json的参数列表
	 * @param json  true 按照json格式构造，否则按照正常请求构造
     */
	public static String buildParamsString(Map<String, String> params, boolean json){
		String jsonStr = "";
		JSONObject jsonObject = new JSONObject();
		if(json){
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					String key = entry.getKey();
					String value = entry.getValue();
					try {
						jsonObject.put(key, value);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			jsonStr = jsonObject.toString();
		}else{
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					String key = entry.getKey();
					String value = entry.getValue();
					jsonStr += key + "=" + value + "`";
				}
			}
		}
		return jsonStr;
	}

	/**
	 * 获取公用参数及参数签名
	 * 
	 * @param params
	 *            - 特定接口的附加参数
	 * @return 包含公用参数和特定接口参数的Map
	 */
	public static Map<String, String> buildPortalCommonParams(Map<String, String> params) {
		// imei (the device id, or getUid when there is none), partner and ver are set after the
		// caller's params, so they override any caller values. signx is computed last, over every
		// other entry, with EncryptUtil.buildSignString and then digest.
		Map<String, String> commonParams = buildAppCommonParams();
		if (params != null) {
			commonParams.putAll(params);
		}
		String imei = DeviceInfo.getDeviceId(BaseApplication.getAppContext());
		if (!TextUtils.isEmpty(imei)) {
			commonParams.put("imei", imei);
		} else {
			String imeiSignature = DeviceInfo.getUid(BaseApplication.getAppContext());
			commonParams.put("imei", imeiSignature);
		}

		commonParams.put("partner", "portalClient");
		commonParams.put("ver", String.valueOf(DeviceInfo.getVersionName(BaseApplication.getAppContext())));

		String signature = EncryptUtil.buildSignString(commonParams);
		commonParams.put("signx", EncryptUtil.digest(signature.getBytes()));

		return commonParams;
	}

	/**
	 * 将参数信息封装成URL编码的参数列表转换为byte数组
	 * @param params 用户POST请求上传的参数
	 * @param paramsEncoding 参数列表编码字符集
	 * @return byte[]
	 */
	public static byte[] encodeParameters(Map<String, String> params, String paramsEncoding) {
		// Each pair is URL-encoded and followed by '&', so {a="b c"} gives "a=b+c&", with a
		// trailing separator. A null map, key or value throws NullPointerException, and an unknown
		// charset name becomes a RuntimeException.
		StringBuilder encodedParams = new StringBuilder();
		try {
			// 参数之间使用&分割，参数由key=value封装
			for (Map.Entry<String, String> entry : params.entrySet()) {
				encodedParams.append(URLEncoder.encode(entry.getKey(), paramsEncoding));
				encodedParams.append('=');
				encodedParams.append(URLEncoder.encode(entry.getValue(), paramsEncoding));
				encodedParams.append('&');
			}
			return encodedParams.toString().getBytes(paramsEncoding);
		} catch (UnsupportedEncodingException uee) {
			throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
		}
	}

	private static String getMcc() {
		String strMcc = null;
		File mccFile = new File(Environment.getExternalStorageDirectory(), "//mcc.txt");
		FileInputStream is = null;
		try {
			is = new FileInputStream(mccFile);
			int len;
			byte[] buf = new byte[512];
			StringBuilder sb = new StringBuilder();
			while ((len = is.read(buf)) > 0) {
				String readStr = new String(buf, 0, len);
				sb.append(readStr);
			}
			// Newlines are removed, so a file holding "123\n" yields "123". The bytes are decoded
			// with the platform charset.
			strMcc = sb.toString().replace("\n", "");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return strMcc;
	}

	/* 是否需要压缩POST请求数据 */
	public static boolean needZip(String strBody) { // strBody长度大于1000时需要压缩
		// Counts characters, not encoded bytes: null, empty or up to 1000 characters gives false,
		// and 1001 or more gives true.
		return !TextUtils.isEmpty(strBody) && strBody.length() > 1000;
	}
	
	public static final String UTF_8 = "UTF-8";
	public static final int SC_OK = 200;
}
