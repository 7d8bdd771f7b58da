/*
 * Holds the endpoint path suffixes as constants. Request builders such as CheckForUpdateRequest
 * pass one to suffixUrl to choose the endpoint a request goes to.
 */
package com.mobile.app.request;

public class ConnectionUrl {

    /**
     * The share, nearby, frequency, multi-password and valid-password paths sit under the
     * wallpaper prefix, while connect and speed test sit under helper.
     */
    public static final String WIFI_SHARE_REQUEST_URL      = "/wallpaper.share";
    public static final String WIFI_CONNECT_REQUEST_URL    = "/helper.connect";
    // 附近的网络：/wallpaper.list
    public static final String WIFI_NEARBY_REQUEST_URL     = "/wallpaper.list";
    public static final String WIFI_FREQUENCY_REQUEST_URL  = "/wallpaper.fpwList";
    public static final String WIFI_SECRETKEY_REQUEST_URL  = "/wallpaper.multiPw";
    // 测速结果：/helper.networkTestUrl
    public static final String WIFI_SPEED_TEST_REQUEST_URL = "/helper.networkTestUrl";
    // 密码验证：/wallpaper.reportValidPw
    public static final String WIFI_VALID_PW_REQUEST_URL   = "/wallpaper.reportValidPw";

    // 版本检测接口
    public static final String CHECK_FOR_UPDATE_REQUEST_URL = "/package.getVersion";

    // 获取素材详细信息
    public static final String PUBLISH_INFO_URL = "/share";

    // 访问日志上传
    public static final String STAT_VISIT_REQUEST_URL = "/stat/visit";

    // 下载日志上传
    public static final String STAT_DOWNLOAD_REQUEST_URL = "/stat/download";

    /**
     * This differs from STAT_VISIT_REQUEST_URL, which is the path UploadAccessLogsRequest posts
     * visit logs to.
     */
    public static final String STAT_VISIT_LOG_URL = "/logger/visitLog";

    /**
     * 自升级接口
     */
    public static final String USER_APP_CHECK_FOR_UPDATE = "/user/check-increment-update" +
            ".json";

}
