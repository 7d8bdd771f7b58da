package com.mobile.app.service;

import com.mobile.app.net.HttpUtil;

import org.json.JSONObject;

public class DeviceParams {

    /**
     * The device header of a log upload: the app's common request parameters (channel, version,
     * language, network type, device digest) as a JSON object.
     */
    public static JSONObject buildDeviceParams() {
        // A new object on each call, so fields an upload adds to it reach no other caller.
        return new JSONObject(HttpUtil.buildAppCommonParams());
    }
}
