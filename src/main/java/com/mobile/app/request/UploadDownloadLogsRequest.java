/*
 * Encrypts download logs with AppUtils.encryptLogs, posts them to the download statistics endpoint
 * and returns the server's top-level "code".
 */
package com.mobile.app.request;

import android.content.Context;

import okhttp3.Response;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mobile.app.util.AppUtils;
import com.mobile.app.util.Logger;
import com.mobile.app.net.BaseAppRequest;
import com.mobile.app.net.BaseRequestWrapper;

public class UploadDownloadLogsRequest extends BaseAppRequest<Integer> {

    public UploadDownloadLogsRequest(Builder builder) {
        super(builder);
    }

    /**
     * 上传下载日志接口
     */
    public static UploadDownloadLogsRequest createRequest(Context context,
            String uploadContent, BaseRequestWrapper.ResponseListener<Integer> listener) {

        if (uploadContent.length() > 1000) {
        }
        // Unlike UploadAccessLogsRequest, this encrypts the body before the builder sees it and
        // does not ask for MD5 verification.
        Builder builder = new Builder<Integer>().method(Method.POST)
                .suffixUrl(ConnectionUrl.STAT_DOWNLOAD_REQUEST_URL)
                .body(AppUtils.encryptLogs(context, uploadContent))
                .encrypt(true).listener(listener);
        return new UploadDownloadLogsRequest(builder);
    }

    @Override
    protected Integer parseResponse(Response response, String content) throws Exception {
        Logger.logDebug(content);
        JsonElement json = mJsonParser.parse(content);
        JsonObject obj = json.getAsJsonObject();
        // Parses the reply the same way as the access-log request: it takes the top-level "code"
        // as an int and throws if the field is missing.
        return obj.get("code").getAsInt();
    }

}
