/*
 * Holds one download task: plain fields for identity, URLs, paths, sizes, state and priority, plus
 * a Bundle of typed extras stored under the fixed key arrays below. serialize flattens those
 * extras into one "key-->value" string joined by "<>" and keeps it in serialized, and deserialize
 * loads such a string back into the Bundle. The Parcel constructor and writeToParcel copy every
 * field, extras and speeds included, in one fixed order. compareTo puts higher priority first, and
 * isDownloading, isFinished and isFailed read state codes 1 or 2, 5 and 6.
 */
package com.mobile.app.download.core;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 下载任务对象
 *
 */
public class DownloadTaskInfo implements Parcelable, Comparable {
    /**
     * The array a key sits in fixes the Bundle type that serialize reads and deserialize writes
     * for it, so any setter for one of these keys must put that same type, or the typed getter
     * returns its default instead of the value.
     */
    private static final String[] stringKeys = {"package_name", "version_name", "sticker_shareUrl", "sticker_updatetime", "sticker_share_home_Url", "app_type", "file_md5" , "seg_info", "header_info", "server_md5","download_version", "origin_download_url"};
    private static final String[] intKeys = {"version_code", "action_type", "source_type", "msg_id" , "retry_count"};
    private static final String[] longKeys = {"public_id", "pre_download_size"};
    private static final String[] booleanKeys = {"wifi_only", "free_download", "free_business","silence_download","chunked_download", "auto_download", "unzip_data_package"};
    private static final String[] doubleKeys = {"download_speed"};
    int priority = 0;
    long taskId;//任务ID
    String uniqueId;//任务的唯一键
    String downloadUrl;//下载的路径
    String iconUrl;
    int fileSize;//文件大小
    int downloadSize; //已下载大小
    String savePath;// 保存文件位置
    String tempPath;//临时文件位置
    String fileName;// 文件的名称
    int downloadType; //下载类型
    int state;//下载状态
    long createTime;//创建时间
    boolean resumeSupported;//断点续传支持
    /**
     * Last result of serialize; deserialize does not update it, and only the parcel carries it.
     */
    String serialized;
    Bundle extras;
    /**
     * Speed samples travel through the parcel but are not part of the serialize string.
     */
    ArrayList<Integer> speeds;
    int errorCode;//错误码

    public DownloadTaskInfo() {
        priority = 0;
        extras = new Bundle();
        speeds = new ArrayList<Integer>();
    }

    /**
     * String keys are written only when non-empty, but every int, long, boolean and double key is
     * always written, as 0, false or 0.0 when absent, so a task holding only package_name "a"
     * gives "package_name-->a<>version_code-->0<>action_type-->0<>..." through download_speed. The
     * "<>" separator goes in only once sb already holds text, so there is none at the start.
     */
    public String serialize() {
        StringBuilder sb = new StringBuilder();
        for (String key : stringKeys) {
            String value = extras.getString(key);
            if (!TextUtils.isEmpty(value)) {
                if (sb.length() > 0) {
                    sb.append("<>");
                }
                // Nothing is escaped, so a value must not contain "<>" or "-->" if it is to come
                // back intact through deserialize.
                sb.append(key).append("-->").append(value);
            }
        }
        for (String key : intKeys) {
            int value = extras.getInt(key);
            if (sb.length() > 0) {
                sb.append("<>");
            }
            sb.append(key).append("-->").append(value);
        }
        for (String key : longKeys) {
            long value = extras.getLong(key);
            if (sb.length() > 0) {
                sb.append("<>");
            }
            sb.append(key).append("-->").append(value);
        }
        for (String key : booleanKeys) {
            boolean value = extras.getBoolean(key);
            if (sb.length() > 0) {
                sb.append("<>");
            }
            sb.append(key).append("-->").append(value);
        }
        for (String key : doubleKeys) {
            double value = extras.getDouble(key);
            if (sb.length() > 0) {
                sb.append("<>");
            }
            sb.append(key).append("-->").append(value);
        }
        String result = sb.toString();
        setSerialized(result);
        return result;
    }

    /**
     * Keeps only pieces that split into exactly two parts; "version_code-->" splits into one
     * element, since split drops trailing empty strings, and is skipped. Only keys named in the
     * arrays reach extras, each parsed by its array's type; keys missing from the string leave
     * their current extras untouched, and null or empty input changes nothing.
     */
    public void deserialize(String value) {
        if (!TextUtils.isEmpty(value)) {
            Map<String, String> map = new HashMap<String, String>();
            String[] serializables = value.split("<>");
            for (String str : serializables) {
                String[] keyValue = str.split("-->");
                if (keyValue.length == 2) {
                    map.put(keyValue[0], keyValue[1]);
                }
            }

            for (String str : stringKeys) {
                String val = map.get(str);
                if (val != null) {
                    extras.putString(str, val);
                }
            }
            for (String str : intKeys) {
                String val = map.get(str);
                if (val != null) {
                    // Integer.valueOf throws NumberFormatException on non-numeric text, which
                    // stops the load partway; the long and double parses below behave the same.
                    extras.putInt(str, Integer.valueOf(val));
                }
            }
            for (String str : longKeys) {
                String val = map.get(str);
                if (val != null) {
                    extras.putLong(str, Long.valueOf(val));
                }
            }
            for (String str : booleanKeys) {
                String val = map.get(str);
                if (val != null) {
                    // Boolean.valueOf yields true only for "true" in any letter case; any other
                    // text becomes false.
                    extras.putBoolean(str, Boolean.valueOf(val));
                }
            }
            for (String str : doubleKeys) {
                String val = map.get(str);
                if (val != null) {
                    extras.putDouble(str, Double.valueOf(val));
                }
            }
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side alone shifts
     * every later read. The extras and speeds set first are replaced by the values read from the
     * parcel.
     */
    protected DownloadTaskInfo(Parcel in) {
        priority = 0;
        extras = new Bundle();
        speeds = new ArrayList<Integer>();

        taskId = in.readLong();
        uniqueId = in.readString();
        downloadUrl = in.readString();
        iconUrl = in.readString();
        fileSize = in.readInt();
        downloadSize = in.readInt();
        savePath = in.readString();
        tempPath = in.readString();
        fileName = in.readString();
        downloadType = in.readInt();
        state = in.readInt();
        createTime = in.readLong();
        errorCode = in.readInt();
        resumeSupported = in.readByte() != 0;
        serialized = in.readString();
        priority = in.readInt();
        extras = in.readBundle();
        speeds = new ArrayList<Integer>();
        // Integer's class loader lets readList rebuild the boxed speed samples.
        in.readList(speeds, Integer.class.getClassLoader());
    }

    public static final Creator<DownloadTaskInfo> CREATOR = new Creator<DownloadTaskInfo>() {
        @Override
        public DownloadTaskInfo createFromParcel(Parcel in) {
            return new DownloadTaskInfo(in);
        }

        @Override
        public DownloadTaskInfo[] newArray(int size) {
            return new DownloadTaskInfo[size];
        }
    };

    /**
     * Returns the other priority minus this one, so higher priority sorts first: with this at 1
     * and other at 3 the result is 2, placing this task after the other.
     */
    public int comparePriority(final DownloadTaskInfo other) {
        return other.getPriority() - priority;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setVersionCode(int versionCode){
        extras.putInt("version_code", versionCode);
    }

    public int getVersionCode(){
        return extras.getInt("version_code");
    }

    public void setVersionName(String versionName){
        extras.putString("version_name", versionName);
    }

    public String getVersionName(){
        return extras.getString("version_name");
    }

    public void setPackageName(String packageName){
        extras.putString("package_name", packageName);
    }

    public String getPackageName(){
        return extras.getString("package_name");
    }

    public void setDownloadSpeed(double downloadSpeed){
        extras.putDouble("download_speed", downloadSpeed);
    }
    public void setSilenceDownload(boolean silenceDownload){
        extras.putBoolean("silence_download", silenceDownload);
    }
    public boolean isSilenceDownload(){
        return extras.getBoolean("silence_download", false);
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public void setActionType(int actionType) {
        extras.putInt("action_type", actionType);
    }

    /**
     * Tests the code passed in, not this task's state; only 5 counts as finished.
     */
    public boolean isFinishedState(final int state) {
        boolean result = false;
        switch (state) {
            case 5:
                result = true;
                break;
        }
        return result;
    }

    /**
     * Both state 1 and state 2 count as downloading.
     */
    public boolean isDownloading() {
        boolean result = false;
        switch (getState()) {
            case 1:
            case 2:
                result = true;
                break;
        }
        return result;

    }

    public boolean isFinished() {
        return getState() == 5;
    }
    public boolean isFailed() {
        return getState() == 6;
    }
    public String getTempPath() {
        return tempPath;
    }

    public void setChunkedDownload(boolean alreadyChunckedDownload) {
        extras.putBoolean("chunked_download", alreadyChunckedDownload);
    }
    public boolean isChunkedDownload() {
        return extras.getBoolean("chunked_download");
    }
    public void setUniqueId(final String value) {
        uniqueId = value;
    }

    public void setSerialized(String value) {
        serialized = value;
    }

    public void setResumeSupported(boolean value) {
        resumeSupported = value;
    }

    public boolean isWifiOnly() {
        return extras.getBoolean("wifi_only", false);
    }
    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadSize(int value) {
        downloadSize = value;
    }

    public void setCreateTime(long value) {
        createTime = value;
    }

    public void setDownloadUrl(String value) {
        downloadUrl = value;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setDownloadType(int type) {
        downloadType = type;
    }

    public void setHeaderInfo(String headerInfo){
        extras.putString("header_info",headerInfo);
    }

    public String getHeaderInfo(){
        return extras.getString("header_info");
    }

    public void setSegInfo(String segInfo){
        extras.putString("seg_info",segInfo);
    }

    /**
     * Put as a long because pre_download_size is in longKeys; an int here would make serialize's
     * getLong return 0.
     */
    public void setPreDownloadSize(int preDownloadSize){
        extras.putLong("pre_download_size",preDownloadSize);
    }


    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    @Override
    public int compareTo(Object another) {
        // The argument is cast, so comparing with an object of any other type throws
        // ClassCastException.
        return comparePriority((DownloadTaskInfo)another);
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setSavePath(String value) {
        savePath = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getDownloadSize() {
        return downloadSize;
    }

    public void setErrorCode(int value) {
        errorCode = value;
    }

    public void setTempPath(String value) {
        tempPath = value;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setPriority(int value) {
        priority = value;
    }

    public void setFileName(String value) {
        fileName = value;
    }

    public String getFileName() {
        return fileName;
    }
    public int getDownloadType() {
        return downloadType;
    }
    public int getState() {
        return state;
    }

    public void setOriginDownloadUrl(String originDownloadUrl) {
        extras.putString("origin_download_url", originDownloadUrl);
    }
    public void addSpeed(int speed) {
        // Zero and negative speeds are never recorded.
        if (speed > 0) {
            speeds.add(speed);
        }
    }

    public String getFileMd5() {
        return extras.getString("file_md5");
    }
    public void setFileMd5(String fileMd5){
        extras.putString("file_md5",fileMd5);
    }

    public void setServerMd5(String serverMd5) {
        extras.putString("server_md5",serverMd5);
    }

    public String getServerMd5() {
        return extras.getString("server_md5");
    }


    public long getCreateTime() {
        return createTime;
    }

    public int getErrorCode() {
        return errorCode;
    }


    /**
     * Needs tempPath set, and savePath too when deleteSavedFile is true, since new File(null)
     * throws NullPointerException. The results of delete are ignored, so a file that cannot be
     * removed stays without any signal.
     */
    public void deleteFiles(boolean deleteSavedFile) {
        File tmpFile = new File(getTempPath());
        if (tmpFile.exists()) {
            tmpFile.delete();
        }
        if (deleteSavedFile) {
            File saveFile = new File(getSavePath());
            if (saveFile.exists()) {
                saveFile.delete();
            }
        }
    }

    public void setDownloadVersion(String downloadVersion) {
        extras.putString("download_version", downloadVersion);
    }

    public boolean isResumeSupported() {
        return resumeSupported;
    }
    public int getPriority() {
        return priority;
    }

    /**
     * Field order here must match the Parcel constructor; resumeSupported goes as one byte, 1 for
     * true and 0 for false.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(taskId);
        dest.writeString(uniqueId);
        dest.writeString(downloadUrl);
        dest.writeString(iconUrl);
        dest.writeInt(fileSize);
        dest.writeInt(downloadSize);
        dest.writeString(savePath);
        dest.writeString(tempPath);
        dest.writeString(fileName);
        dest.writeInt(downloadType);
        dest.writeInt(state);
        dest.writeLong(createTime);
        dest.writeInt(errorCode);
        dest.writeByte((byte) (resumeSupported ? 1 : 0));
        dest.writeString(serialized);
        dest.writeInt(priority);
        dest.writeBundle(extras);
        dest.writeList(speeds);
    }
}
