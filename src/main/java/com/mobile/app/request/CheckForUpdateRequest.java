/*
 * Asks the server for the latest version record of this app's package and turns the JSON reply
 * into a WallpaperVersion. createRequest sends the app's own package name as the only parameter
 * and forces a network fetch. parseResponse reads only the reply's "data" object.
 */
package com.mobile.app.request;

import android.content.Context;

import okhttp3.CacheControl;
import okhttp3.Response;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mobile.app.bean.WallpaperVersion;
import com.mobile.app.net.BaseAppRequest;
import com.mobile.app.net.BaseRequestWrapper;

import java.util.HashMap;
import java.util.Map;

public class CheckForUpdateRequest extends BaseAppRequest<WallpaperVersion> {

    public CheckForUpdateRequest(Builder builder) {
        super(builder);
    }

    public static CheckForUpdateRequest createRequest(Context context,
            BaseRequestWrapper.ResponseListener<WallpaperVersion> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("packageName", context.getPackageName());

        // FORCE_NETWORK tells OkHttp to skip its cache, so a stored reply is not reused for a
        // version check.
        Builder builder = new Builder<WallpaperVersion>().suffixUrl(
                ConnectionUrl.CHECK_FOR_UPDATE_REQUEST_URL).params(params).listener(listener)
                .cache(CacheControl.FORCE_NETWORK);
        return new CheckForUpdateRequest(builder);
    }

    @Override
    protected WallpaperVersion parseResponse(Response response, String content) throws Exception {
        JsonElement json = mJsonParser.parse(content);
        JsonObject mainJson = json.getAsJsonObject();
        JsonObject dataJson = mainJson.getAsJsonObject("data");
        // A reply without a "data" object yields null rather than an empty WallpaperVersion, so
        // listeners must handle null.
        if (dataJson == null) {
            return null;
        } else {
            return mGson.fromJson(dataJson, WallpaperVersion.class);
        }
    }

}
