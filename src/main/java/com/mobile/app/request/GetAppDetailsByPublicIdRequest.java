/*
 * Fetches the detail record of a published resource by its public id and maps it to a
 * ResourceDetail. Before returning the record, it replaces the resource type with one derived from
 * the download address. The two factories build the same request from the "pId" parameter. The
 * only difference is that the second also sets isSilent on the new request.
 */
package com.mobile.app.request;

import okhttp3.Response;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mobile.app.bean.ResourceDetail;
import com.mobile.app.util.FileTypeUtils;
import com.mobile.app.net.BaseAppRequest;
import com.mobile.app.net.BaseRequestWrapper;

import java.util.HashMap;
import java.util.Map;

public class GetAppDetailsByPublicIdRequest extends BaseAppRequest<ResourceDetail> {
	
	/**
	 * Only the three-argument createRequest sets this field, and this class never reads it. It is
	 * false when the request is built by the two-argument factory.
	 */
	public boolean isSilent;

    public GetAppDetailsByPublicIdRequest(Builder builder) {
        super(builder);
    }

    public static GetAppDetailsByPublicIdRequest createRequest(String publicId,
            BaseRequestWrapper.ResponseListener<ResourceDetail> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("pId", publicId);

        Builder builder = new Builder<ResourceDetail>().suffixUrl(ConnectionUrl.PUBLISH_INFO_URL)
                .params(params).listener(listener);
        return new GetAppDetailsByPublicIdRequest(builder);
    }

    public static GetAppDetailsByPublicIdRequest createRequest(String publicId,
            BaseRequestWrapper.ResponseListener<ResourceDetail> listener, boolean isSilent) {
        Map<String, String> params = new HashMap<>();
        params.put("pId", publicId);

        Builder builder = new Builder<ResourceDetail>().suffixUrl(ConnectionUrl.PUBLISH_INFO_URL)
                .params(params).listener(listener);
        GetAppDetailsByPublicIdRequest request = new GetAppDetailsByPublicIdRequest(builder);
        request.isSilent = isSilent;
        return request;
    }

    @Override
    protected ResourceDetail parseResponse(Response response, String content) throws Exception {
        JsonElement json = mJsonParser.parse(content);
        JsonObject mainJson = json.getAsJsonObject();
        // The payload is nested twice: the reply's "data" object wraps a second "data" object that
        // holds the detail fields, as in {"data":{"data":{...}}}.
        JsonObject dataJson = mainJson.getAsJsonObject("data");
        if (dataJson == null) {
            return null;
        } else {
            ResourceDetail detail = mGson.fromJson(dataJson.getAsJsonObject("data"), ResourceDetail.class);
            // This overwrites any type parsed from the JSON with the one FileTypeUtils derives
            // from the download address.
            detail.setResType(FileTypeUtils.getFileType(detail.getDownloadAddress()));
            
            return detail;
        }
    }

}
