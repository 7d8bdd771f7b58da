/*
 * Queries an upgrade service using a binary message instead of JSON. Callers first build an
 * UpgParam with a check method, which combines the package, device, component and key-value
 * messages made by the create helpers. They then hand it to createRequest. getBody puts a fixed
 * 16-byte header in front of the serialized message. parseNetworkResponse gunzips the reply when
 * needed, cuts the same 16 bytes and parses the rest as UpgRet.
 */
package com.mobile.app.request;

import android.os.Build;
import android.text.TextUtils;

import okhttp3.Response;

import com.mobile.app.bean.upgrade.Component;
import com.mobile.app.bean.upgrade.KeyValue;
import com.mobile.app.bean.upgrade.MobileInfo;
import com.mobile.app.bean.upgrade.PackInfo;
import com.mobile.app.bean.upgrade.UpgParam;
import com.mobile.app.bean.upgrade.UpgRet;
import com.mobile.app.common.BaseApplication;
import com.mobile.app.util.GzipUtil;
import com.mobile.app.net.BaseRequestWrapper;
import com.mobile.indiapp.common.util.ChannelProvider;
import com.mobile.indiapp.common.util.DeviceInfo;
import com.mobile.indiapp.common.util.ScreenSize;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Locale;

public class UpgradePlatformRequest extends BaseRequestWrapper {

    /**
     * These request type codes go into Component.req_type. checkCrashSoUpgrade uses REQ_TYPE_NEW
     * and checkTrackUpgrade uses REQ_TYPE_UPDATE.
     */
    public static final int REQ_TYPE_NEW        = 1;

    public static final int REQ_TYPE_UPDATE     = 2;

    public static final int REQ_TYPE_UPDATE_ALL = 3;

    /**
     * Both check methods send this as udp_type. It shares the value 3 with REQ_TYPE_UPDATE_ALL but
     * fills a different field.
     */
    public static final int UPD_TYPE_SILEN_UPD  = 3;

    public static final int PRDUCT_ID           = 1;

    private UpgParam        mUpgParam;

    // 构造器
    public UpgradePlatformRequest(UpgParam upgParam, ResponseListener listener) {
        // Unlike the other requests, this one uses a full fixed address rather than a
        // ConnectionUrl suffix, with POST so that getBody's bytes are sent.
        super(Method.POST, "https://puds.ucweb.com/upgrade/index.xhtml?from=pb_query", listener);
        mUpgParam = upgParam;
    }

    public static UpgradePlatformRequest createRequest(UpgParam upgParam, ResponseListener listener) {
        return new UpgradePlatformRequest(upgParam, listener);
    }
    
    public static final String TRACK_DEX_PREFIX= "track" ;
    
    /**
     * Builds a query for the TRACK_DEX_PREFIX component at version code 0. It passes a null
     * version name, so createComponent leaves ver_name unset.
     */
    public static UpgParam checkTrackUpgrade() {
        UpgParam.Builder builder = UpgParam.newBuilder();
        builder.setPack_info(createPackInfo());
        builder.setMobile_info(createMobileInfo());
        builder.setTarget_product("9Apps");
        builder.setUdp_type(UPD_TYPE_SILEN_UPD);
        // requiring a component
        builder.addElementComponents(createComponent(TRACK_DEX_PREFIX, 0, null,
                REQ_TYPE_UPDATE));
        // requiring a key-value
        builder.addElementKey_val(createKeyValue("product", "9apps"));
        return builder.build();
    }

    /**
     * 检测crash 功能so库升级
     */
    public static UpgParam checkCrashSoUpgrade() {
        UpgParam.Builder builder = UpgParam.newBuilder();
        builder.setPack_info(createPackInfo());
        builder.setMobile_info(createMobileInfo());
        builder.setTarget_product("9Apps");
        builder.setUdp_type(UPD_TYPE_SILEN_UPD);
        // requiring a component
        builder.addElementComponents(createComponent("libcrash_" + Build.CPU_ABI + "_1.5.0.0", 1,
                "1.5.0.0", REQ_TYPE_NEW));
        // requiring a key-value
        builder.addElementKey_val(createKeyValue("cpu_arch", Build.CPU_ABI));
        return builder.build();
    }

    public static PackInfo createPackInfo() {
        PackInfo.Builder packBuilder = PackInfo.newBuilder();
        // Fills in the installed version name, the channel bid, fixed platform fields and the
        // language code of the default locale, for example "en".
        packBuilder.setVer(DeviceInfo.getVersionName(BaseApplication.getAppContext()));
        packBuilder.setBid(ChannelProvider.getBidValue());
        packBuilder.setPfid("145");
        packBuilder.setPver("3.1");
        packBuilder.setPrd("9Apps");
        packBuilder.setLang(Locale.getDefault().getLanguage());
        return packBuilder.build();
    }

    public static MobileInfo createMobileInfo() {
        MobileInfo.Builder mobileBuilder = MobileInfo.newBuilder();
        // IMEI and IMSI are added only when the lookup returns a non-empty value; screen width and
        // height are always sent.
        String imei = DeviceInfo.getDeviceId(BaseApplication.getAppContext());
        if (!TextUtils.isEmpty(imei)) {
            mobileBuilder.setImei(imei);
        }
        mobileBuilder.setWidth(ScreenSize.getScreenWidth(BaseApplication.getAppContext()));
        mobileBuilder.setHeight(ScreenSize.getScreenHeight(BaseApplication.getAppContext()));
        String imsi = DeviceInfo.getSubscriberId(BaseApplication.getAppContext());
        if (!TextUtils.isEmpty(imsi)) {
            mobileBuilder.setImsi(imsi);
        }
        return mobileBuilder.build();
    }

    public static Component createComponent(String name, int version_code, String version_name,
            int req_type) {
        Component.Builder componentbuilder = Component.newBuilder();
        // A null name or version name leaves that field unset, while version code and request type
        // are always set; createKeyValue treats null key and value the same way.
        if (null != name) {
            componentbuilder.setName(name);
        }
        componentbuilder.setVer_code(version_code);
        if (null != version_name) {
            componentbuilder.setVer_name(version_name);
        }
        componentbuilder.setReq_type(req_type);
        return componentbuilder.build();
    }

    public static KeyValue createKeyValue(String key, String value) {
        KeyValue.Builder keyvaluebuilder = KeyValue.newBuilder();
        if (null != key) {
            keyvaluebuilder.setKey(key);
        }
        if (null != value) {
            keyvaluebuilder.setValue(value);
        }
        return keyvaluebuilder.build();
    }

    private static String getCpuStr() {
        String arch = DeviceInfo.getCpuAbi();
        if (arch.contains("_")) {
            return arch.replace("_", "");
        }
        return arch;
    }

    @Override
    protected byte[] getBody() {
        if (null != mUpgParam) {
            try {
                // 基础信息
                final int FIX_LEN = 0x10;
                byte[] byteParams = mUpgParam.toByteArray();
                int pbLen = byteParams.length;
                int len = pbLen + FIX_LEN;
                ByteBuffer bf = ByteBuffer.allocate(len);
                byte[] fixData = { (byte) 0x5F, (byte) 0x00, (byte) 0x0A, (byte) 0xCE, 0x00, 0x00
                        , 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 };
                bf.put(fixData);
                bf.put(byteParams);
                return bf.array();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    protected Object parseResponse(Response response, String content) throws Exception {
        // Returns null, because the reply is binary and parseNetworkResponse decodes it instead.
        return null;
    }

    @Override
    protected Object parseNetworkResponse(Response response) throws Exception {
        UpgRet ret = null;
        if (null != response && null != response.body()) {
            byte[] bytes;
            String contentEncoding = response.headers().get("Content-Encoding");
            // Only an exact "gzip" Content-Encoding triggers decompression. If GzipUtil returns
            // null, the result is null and no parse is attempted.
            if ("gzip".equals(contentEncoding)) {
                bytes = GzipUtil.decompress(response.body().bytes());
                if (bytes == null) {
                    return null;
                }
            } else {
                bytes = response.body().bytes();
            }
            // This drops the 16-byte header that mirrors the one getBody prepends. A reply shorter
            // than 16 bytes makes copyOfRange throw IllegalArgumentException.
            bytes = Arrays.copyOfRange(bytes, 0x10, bytes.length);
            ret = UpgRet.parseFrom(bytes);
        }

        return ret;
    }

}
