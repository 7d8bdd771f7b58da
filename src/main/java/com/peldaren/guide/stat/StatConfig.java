/*
 * Implements the stats SDK's host hooks, which WaConfig calls. It stores and reads raw bytes,
 * passes bytes unchanged through encrypt and decrypt, and gzips with compress. Uploads go out in
 * request as a POST that returns the status code and body. loadFile and request both read their
 * streams with readAll. The SDK's header line gets the package name as app key, the device uid and
 * the app version; no user id or upload service is given.
 */
package com.peldaren.guide.stat;

import android.util.Log;

import com.mobile.indiapp.common.util.DeviceInfo;
import com.mobile.indiapp.common.util.GzipUtil;
import com.mobile.indiapp.common.util.NetworkUtil;
import com.peldaren.guide.R;
import com.wa.base.wa.component.WaStatService;
import com.wa.base.wa.core.WaConfig;
import com.wa.base.wa.data.EventQueue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * The app's host for the stats SDK: files as they are under the app's files dir, gzip, no
 * encryption, uploads posted to the stats endpoint (R.string.stats_url) while there is a network.
 */
public class StatConfig extends WaConfig {

    // How often the stored stats are uploaded
    public static final long UPLOAD_INTERVAL = 10 * 60 * 1000L;


    // Writes the events queued so far to their file
    @Override
    public void flush() {
        EventQueue.flush(true);
    }

    @Override
    public void log(String info) {
        Log.w("StatConfig", info);
    }

    @Override
    public boolean isDebug() {
        return false;
    }

    @Override
    public boolean isReady() {
        return NetworkUtil.isNetworkAvailable(getContext());
    }

    @Override
    public boolean saveFile(byte[] data, File file) {
        // Missing parent folders are created first; the result of mkdirs is not checked, so a
        // failure shows up as the IOException from opening the file.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            // Write errors are logged and returned as false instead of being thrown.
            log(e.toString());
            return false;
        }
    }

    @Override
    public byte[] loadFile(File file) {
        try (InputStream in = new FileInputStream(file)) {
            return readAll(in);
        } catch (IOException e) {
            // A missing or unreadable file gives null; an empty file gives an empty array.
            log(e.toString());
            return null;
        }
    }

    @Override
    public byte[] decrypt(byte[] data) {
        return data;
    }

    @Override
    public byte[] encrypt(byte[] data) {
        return data;
    }

    @Override
    public byte[] compress(byte[] data) {
        return GzipUtil.compress(data);
    }

    /**
     * Null when the server cannot be reached.
     */
    @Override
    public Response request(String url, byte[] data) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // The header only labels the body; the bytes are written as given, so they should
            // already have gone through compress.
            connection.setRequestProperty("Content-Encoding", "gzip");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(data);
            }
            Response response = new Response();
            response.code = connection.getResponseCode();
            // Codes of 400 and above carry their body on the error stream; if there is none,
            // getErrorStream returns null, which becomes an empty body.
            InputStream in = response.code < 400 ? connection.getInputStream() : connection.getErrorStream();
            response.data = in == null ? new byte[0] : readAll(in);
            response.length = response.data.length;
            return response;
        } catch (IOException e) {
            log(e.toString());
            return null;
        } finally {
            if (connection != null) {
                // Runs on success and on failure alike, so each call releases its connection.
                connection.disconnect();
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Copies in 4096-byte chunks until the end of the stream; 10000 bytes take reads of 4096,
        // 4096 and 1808.
        for (int count; (count = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, count);
        }
        // readAll closes the stream itself, so request's response stream is closed too; loadFile's
        // try-with-resources closes it a second time.
        in.close();
        return out.toByteArray();
    }

    @Override
    public String getAppKey() {
        return getContext().getPackageName();
    }

    @Override
    public String getDeviceId() {
        return DeviceInfo.getUid(getContext());
    }

    @Override
    public String getUserId() {
        // A null user id means ReportSetup.header leaves the ui field out.
        return null;
    }

    @Override
    public String[] getUrls() {
        return new String[] {getContext().getString(R.string.stats_url)};
    }

    @Override
    public HashMap<String, String> getHeaders() {
        HashMap<String, String> headers = new HashMap<>();
        // This map is merged into the upload header line next to ak, di and ss.
        headers.put("ver", DeviceInfo.getVersionName(getContext()));
        return headers;
    }

    @Override
    public Class<? extends WaStatService> getServiceClass() {
        // No service is named, so the uploads do not run through a WaStatService subclass.
        return null;
    }
}
