package com.mobile.indiapp.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class UrlParamUtils {

    /**
     * Appends the params to the URL as an encoded query, after '?' or after the URL's own query.
     * Pairs with a null value are left out.
     */
    public static String buildGetQuery(String url, Map<String, String> params) {
        StringBuilder sb = new StringBuilder(url);
        char separator = url.indexOf('?') < 0 ? '?' : '&';
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getValue() == null) {
                    continue;
                }
                // Keys and values are form-encoded, with spaces as '+', in the map's iteration
                // order.
                sb.append(separator).append(URLEncoder.encode(entry.getKey(), HttpUtil.UTF_8))
                        .append('=').append(URLEncoder.encode(entry.getValue(), HttpUtil.UTF_8));
                separator = '&';
            }
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        return sb.toString();
    }
}
