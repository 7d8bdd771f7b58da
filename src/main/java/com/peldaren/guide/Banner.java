/*
 * Builds a Banner from one JSON object using the org.json opt accessors. A missing or mistyped key
 * leaves 0 or an empty string instead of throwing.
 */
package com.peldaren.guide;

import org.json.JSONObject;

public class Banner {

    public long id;
    public String picture;
    public String title;
    public String jumpUrl;
    public String detail;
    public int bannerType;
    public long specialId;
    public String urlTag;
    public String type;

    public static Banner parse(JSONObject jo) {
        Banner banner = new Banner();
        banner.id = jo.optLong("id");
        banner.picture = jo.optString("picture");
        banner.title = jo.optString("title");
        banner.jumpUrl = jo.optString("jumpUrl");
        banner.detail = jo.optString("detail");
        // specialId is read from the "publishId" key, and urlTag below from the lowercase "urltag"
        // key, so a field's name does not match its JSON key.
        banner.specialId = jo.optLong("publishId");
        banner.bannerType = jo.optInt("bannerType");
        banner.urlTag = jo.optString("urltag");
        banner.type = jo.optString("type");
        return banner;
    }
}
