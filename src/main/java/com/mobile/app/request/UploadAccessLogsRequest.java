/*
 * Posts visit logs to the statistics endpoint and returns the numeric "code" from the server's
 * reply. buildContentUploadLog wraps the log text together with device parameters into the JSON
 * body, which the caller then passes to createRequest. The request is built with encryption and
 * MD5 verification switched on.
 */
package com.mobile.app.request;

import android.content.Context;

import okhttp3.Response;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mobile.app.util.Logger;
import com.mobile.app.net.BaseAppRequest;
import com.mobile.app.net.BaseRequestWrapper;
import com.mobile.app.service.DeviceParams;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadAccessLogsRequest extends BaseAppRequest<Integer> {

    /**
     * logNums, uploadContent and logFilePath only hold what a caller sets and reads back. The body
     * that is sent is the uploadContent argument given to createRequest.
     */
    private int    logNums       = 0;

    private String uploadContent;
    
    private String logFilePath;

    public UploadAccessLogsRequest(Builder builder) {
        super(builder);
    }

    public static UploadAccessLogsRequest createRequest(Context context,
    		String uploadContent, BaseRequestWrapper.ResponseListener<Integer> listener) {
        Builder builder = new Builder<Integer>().method(Method.POST)
                .suffixUrl(ConnectionUrl.STAT_VISIT_REQUEST_URL)
                .body(uploadContent)
                .encrypt(true)
                .listener(listener)
                .md5VerifyByPost(true);
        return new UploadAccessLogsRequest(builder);
    }

    public int getLogNums() {
        return logNums;
    }

    public void setLogNums(int logNums) {
        this.logNums = logNums;
    }

    public String getUploadContent() {
        return uploadContent;
    }

    public void setUploadContent(String uploadContent) {
        this.uploadContent = uploadContent;
    }

    public String getLogFilePath() {
        return logFilePath;
    }

    public void setLogFilePath(String logFilePath) {
        this.logFilePath = logFilePath;
    }

    /**
     * 构造上传日志接口的Body内容
     */
    public static String buildContentUploadLog(Context context, String logs) {
        JSONObject object = new JSONObject();
        // content stays empty unless every put succeeds, so a JSONException yields "" rather than
        // a partial body.
        String content = "";
        try {
            object.put("header", DeviceParams.buildDeviceParams());
            object.put("logs", logs);
            content = object.toString();
            Logger.logInfo(content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return content;
    }

    @Override
    protected Integer parseResponse(Response response, String content) throws Exception {
        Logger.logDebug(content);
        JsonElement json = mJsonParser.parse(content);
        JsonObject obj = json.getAsJsonObject();
        // Returns the top-level "code" as an int. If the field is missing, get returns null and
        // the call throws.
        return obj.get("code").getAsInt();
    }

}
