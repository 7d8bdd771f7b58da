/*
 * Builds a GET request for one list page, with type and page as query parameters and the common
 * headers added. It then queues the request on the shared OkHttp client, so send returns at once
 * and the reply or failure reaches the callback.
 */
package com.peldaren.guide.request;

import android.content.Context;

import com.mobile.indiapp.net.HttpUtil;
import com.mobile.indiapp.net.OkHttpClientWrapperFactory;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Callback;
import okhttp3.Request;

/**
 * One page of the hot apps (type 0) or hot games (type 1) list, from the app's API server.
 */
public class TopAppListRequest {

    public static final String SUFFIX_URL = "/apps/top.json";

    public static void send(Context context, int type, int page, Callback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", String.valueOf(type));
        params.put("page", String.valueOf(page));
        Request.Builder builder = new Request.Builder()
                .url(HttpUtil.buildAppParamsUrl(null, SUFFIX_URL, params));
        for (Map.Entry<String, String> header : HttpUtil.buildCommonHeader().entrySet()) {
            // header replaces any earlier value with the same name, so each common header appears
            // once.
            builder.header(header.getKey(), header.getValue());
        }
        OkHttpClientWrapperFactory.getInstance().getDefaultHttpClientWrapper().enqueue(builder.build(), callback);
    }
}
