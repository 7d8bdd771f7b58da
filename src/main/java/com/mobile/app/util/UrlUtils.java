/*
 * Offers two URL helpers: a blocking HTTP check that returns true only for a 200 response, and a
 * builder that turns the text after the first '=' into a store details URL.
 */
package com.mobile.app.util;

import android.text.TextUtils;

import com.mobile.app.common.BaseApplication;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class UrlUtils {
    /**
     * 判断URL是否可用
     */
    public static boolean isUrlReachable(String currentURL) {
        boolean isUrlReachable = false;

        HttpURLConnection urlcon = null;

        if (!TextUtils.isEmpty(currentURL)) {
            try {
                // 连接指定的资源
                urlcon = (HttpURLConnection) (new URL(currentURL)).openConnection();

                // 设置超时时间
                int connectTimeout = PreferenceUtils.getInt(BaseApplication.getAppContext(), "web_view_connt_check_time_out", 10 * 1000);
                int readTimeout = PreferenceUtils.getInt(BaseApplication.getAppContext(), "web_view_connt_check_time_out", 10 * 1000);

                urlcon.setConnectTimeout(connectTimeout);
                urlcon.setReadTimeout(readTimeout);
                // 获取状态码
                int responseCode = urlcon.getResponseCode();

                // 一般只要我们设置的连接超时>=服务器从连接到获得响应码的时间间隔就认为此URL有效
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    isUrlReachable = true;
                }

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (urlcon != null) {
                    urlcon.disconnect();
                }
            }
        }
        return isUrlReachable;
    }
    /**
     * 得到带packageName的PlayStore的Url
     *
     * 首先判断url是否为空，为空则返回空字符串，
     * 判断url是否带有“=”，如果没有则返回空字符串，
     * 有则截取“=”之后的packageName并将“https://play.google.com/store/apps/details?id=”拼凑到前端
     */
    public static String getPlayStoreUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        // Everything after the first '=' is kept, so "details?id=com.example.app&hl=en" yields the
        // id "com.example.app&hl=en".
        int indexOfEqual = url.indexOf("=");
        if (indexOfEqual == -1) {
            return "";
        }
        String packageName = url.substring(indexOfEqual + 1);
        return "https://play.google.com/store/apps/details?id=" + packageName;
    }
}
