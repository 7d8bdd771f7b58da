/*
 * Builds the query parameters, headers and bodies that app requests send. buildAppCommonParams
 * gathers channel, version, locale, network, filter and device values into a new map on each call.
 * buildAppParamsUrl lays caller params over that map and appends it to the server URL.
 * buildPortalCommonParams adds identity fields and a signx digest. The mcc value is read once,
 * from a file on external storage, when the class loads; the header map is built once and then
 * reused.
 */
package com.mobile.indiapp.net;

import android.os.Environment;
import android.text.TextUtils;

import com.mobile.indiapp.common.AppGlobals;
import com.mobile.indiapp.common.util.ChannelProvider;
import com.mobile.indiapp.common.util.DeviceInfo;
import com.mobile.indiapp.common.util.EncryptUtil;
import com.mobile.indiapp.common.util.GpChannel;
import com.mobile.indiapp.common.util.NetworkUtil;
import com.mobile.indiapp.common.util.PrefsUtil;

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
 * Http工具类
 */
public final class HttpUtil {

    /**
     * Shared by every caller of buildCommonHeader; it is filled on the first call and rebuilt only
     * if it is found null or empty.
     */
    private static Map<String, String> mHeaders;
    public static final int SC_OK = 200;
    public static final String UTF_8 = "UTF-8";

    /**
     * Set once at class load from getMcc, so edits to the file take effect only after the process
     * restarts; it is null when the file cannot be read.
     */
    public static final String MCC = getMcc();

    /**
     * Returns a new HashMap on each call, so callers may add or overwrite keys without touching
     * other requests.
     */
    private static Map<String, String> buildAppCommonParams() {
        Map<String, String> params = new HashMap<String, String>();
        // 平台id
        params.put("platformId", "1");

        // 渠道bid
        params.put("app", ChannelProvider.getBidValue());

        // 渠道um_ch
        params.put("um_ch", ChannelProvider.getChannelValue());

        // 客户端版本号
        params.put("versionName", String.valueOf(DeviceInfo.getVersionName(AppGlobals.getAppContext())));
        
        // 客户端版本号
        params.put("versionCode", String.valueOf(DeviceInfo.getVersionCode(AppGlobals.getAppContext())));

        params.put("gp", GpChannel.isGpEligible(AppGlobals.getAppContext()) ? "1" : "0");
        // mcc
        params.put("mcc", MCC);
        // 设置的语言
        params.put("langCode", Locale.getDefault().getLanguage());
        // 版本
        params.put("v", NEED_GZIP);

        // 是否是新用户的标识
        params.put("newUser", DeviceInfo.getNewUserFlag());

        // 网络类型信息
        params.put("netWorkType", NetworkUtil.getNetworkType(AppGlobals.getAppContext()));

        // 是否过滤成人应用的标识
        params.put("isAdult", String.valueOf(PrefsUtil.getIntPref(AppGlobals.getAppContext(), "KEY_ADULT", 0)));

        // 设备id的摘要片段，作为rnd字段
        String deviceId = DeviceInfo.getDeviceId(AppGlobals.getAppContext());

        // rnd is sent only when a device id exists; substring(8, 24) keeps 16 characters, so the
        // digest string must be at least 24 characters long.
        if (!TextUtils.isEmpty(deviceId)) {
            String id = EncryptUtil.digest(deviceId.getBytes());
            params.put("rnd", id.substring(8, 24));
        }
        params.put("appPackageName", DeviceInfo.getAppPackageName(AppGlobals.getAppContext()));
        return params;
    }

    /**
     * 构造访问URL
     */
    public static String buildAppParamsUrl(String serverurl, String uri, Map<String, String> params) {
        if (TextUtils.isEmpty(serverurl)) {
            serverurl = OkHttpClientWrapperFactory.getServerUrl();
        }
        // A null uri means the server URL is used as is; an empty serverurl with uri "/list" gives
        // getServerUrl() + "/list". Caller params are put last, so they replace common values
        // under the same key.
        String url = uri == null ? serverurl : serverurl + uri;
        Map<String, String> appCommonParams = buildAppCommonParams();
        if (params != null) {
            appCommonParams.putAll(params);
        }
        return UrlParamUtils.buildGetQuery(url, appCommonParams);
    }

    /**
     * 构造访问URL
     */
    public static String buildAppParamsUrl(String serverUrl, String uri, Map<String, String> params, boolean needGzip, boolean needEncrypt, String encryptType) {
        // A non-null map from the caller is changed in place, not copied.
        if (params == null) {
            params = new HashMap<String, String>();
        }
        // gzip is "2" when needGzip is true and "0" otherwise; encryptType is added only when
        // needEncrypt is true.
        if (needGzip) {
            params.put("gzip", NEED_GZIP);
        } else {
            params.put("gzip", NOT_NEED_GZIP);
        }
        if (needEncrypt) {
            params.put("encryptType", encryptType);
        }

        return buildAppParamsUrl(serverUrl, uri, params);
    }

    /**
     * 用于构造通用请求里面的请求头信息
     */
    public static Map<String, String> buildCommonHeader() {
        Map<String, String> headers;
        // Later calls return this same map instance, so a caller that changes it changes the
        // headers of every later caller.
        if (mHeaders == null || mHeaders.isEmpty()) {
            headers = new HashMap<String, String>();
            headers.put("User-Agent", DeviceInfo.getUserAgent());
            headers.put("Accept-Encoding", "gzip");
            mHeaders = headers;
        } else {
            headers = mHeaders;
        }
        return headers;
    }

    /**
     * 构造字符串参数
     * isPublic为true时生成JSON字符串，否则生成以`分隔的key=value串
     */
    public static String buildParamsString(Map<String, String> params, boolean isPublic) {
        String str = "";
        JSONObject ob = new JSONObject();
        // Otherwise each entry becomes key=value followed by a backtick: {a=1, b=2} gives
        // "a=1`b=2`" in HashMap order. A null map gives "{}" in JSON mode and an empty string
        // otherwise.
        if (isPublic) {
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    try {
                        ob.put(entry.getKey(), entry.getValue());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            str = ob.toString();
        } else {
            if (params != null) {
                for (String key : params.keySet()) {
                    str += key + "=" + params.get(key) + "`";
                }
            }
        }

        return str;
    }


    /**
     * 构造带签名的通用请求参数
     */
    public static Map<String, String> buildPortalCommonParams(Map<String, String> params) {
        Map<String, String> mParams = buildAppCommonParams();
        // Caller params go in before imei, partner and ver, so those three keys replace caller
        // values of the same name.
        if (params != null) {
            mParams.putAll(params);
        }

        // 设备的IMEI号码
        String deviceId = DeviceInfo.getDeviceId(AppGlobals.getAppContext());
        if (!TextUtils.isEmpty(deviceId)) {
            mParams.put("imei", deviceId);
        } else {
            mParams.put("imei", DeviceInfo.getUid(AppGlobals.getAppContext()));
        }

        // 渠道号
        mParams.put("partner", "storeClient");

        // 获取到客户端版本名字
        mParams.put("ver", String.valueOf(DeviceInfo.getVersionName(AppGlobals.getAppContext())));

        // The signature covers every entry present here, including imei, partner and ver; any key
        // added to the returned map after signx is not covered.
        String signString = EncryptUtil.buildSignString(mParams);
        String signKey = EncryptUtil.digest(signString.getBytes());
        mParams.put("signx", signKey);

        return mParams;
    }


    /**
     * 编码参数
     */
    public static byte[] encodeParameters(Map<String, String> params, String paramsEncoding) {
        StringBuilder encodedParams = new StringBuilder();
        try {
            // Each key and value is URL-encoded and followed by '&', so {a=1} gives "a=1&" with
            // the trailing separator kept; an empty map gives an empty array.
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

    /**
     * 从sdcard获取mcc
     */
    private static String getMcc() {
        //手动设置外置sdcard的文件mcc.txt里面的内容
        //获取到mcc文件
        File file = new File(Environment.getExternalStorageDirectory(), "//mcc.txt");
        FileInputStream fis = null;//获取到文件的输入流
        try {
            fis = new FileInputStream(file);
            // The buffer is sized by available() and filled by one read; the bytes are decoded
            // with the platform default charset and not trimmed, so a trailing newline stays in
            // mcc.
            byte[] buffer = new byte[fis.available()];
            int len = fis.read(buffer);//将文件里面的字节数组放进buff数字中
            if (len > 0) {
                return new String(buffer);
            }

        } catch (Exception e) {
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                }
            }
        }
        // Reached when the file is missing or empty, or when any exception is thrown while reading
        // it.
        return null;
    }

    public static boolean needZip(String data) {
        // 1000 characters gives false and 1001 gives true; null or empty gives false.
        return !TextUtils.isEmpty(data) && data.length() > 1000;
    }

    /**
     * NEED_GZIP is also the value of the common "v" parameter.
     */
    private static final String NEED_GZIP = "2";
    private static final String NOT_NEED_GZIP = "0";


}
