/*
 * Holds the parsed form of a JSON reply that lists apps: a status code, and a data object whose
 * list has one entry per app with download, checksum, size, version and category fields.
 * AppListFragment fills it with Gson, which matches JSON keys to these private field names, so
 * renaming a field leaves it at its default after parsing. Each level is reached through getters
 * and may be null when the reply omits it. The toString methods exist for logging.
 */
package com.peldaren.guide.bean;

import java.util.List;

public class AppInfo {

    /**
     * Status of the reply; AppListFragment reads the data only when this is 200.
     */
    private int code;
    /**
     * Stays null when the JSON has no data key, since Gson leaves absent keys at their defaults.
     */
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * The data part is printed through DataBean's toString, which DataBean does not override, so
     * it shows the default class name and hash rather than the app list.
     */
    @Override
    public String toString() {
        return "AppInfo{" +
                "code=" + code +
                ", data=" + data +
                '}';
    }

    /**
     * Wrapper for the data object; its only content is the apps list.
     */
    public static class DataBean {

        /**
         * Null when the key is absent and empty when the reply holds an empty array;
         * AppListFragment treats both as the end of the rows.
         */
        private List<AppsBean> apps;

        public List<AppsBean> getApps() {
            return apps;
        }

        public void setApps(List<AppsBean> apps) {
            this.apps = apps;
        }

        /**
         * One app entry; every numeric field is an int, so a key missing from the JSON reads as 0
         * and a missing string key reads as null.
         */
        public static class AppsBean {

            private int categoryId;
            private int categoryType;
            private String downloadAddress;
            private int downloadAmount;
            private int downloadTotal;
            /**
             * Carried as received; nothing in this class checks it against any file.
             */
            private String fileMd5;
            private int fileSize;
            private String icon;
            /**
             * AppListFragment trims this without a null check and drops the entry when the result
             * is in its exclusion list, so entries need a package name to pass that filter.
             */
            private String packageName;
            private int publishId;
            private int rate;
            private String title;
            private int versionCode;
            /**
             * Display string kept apart from the numeric versionCode above; the two are not
             * checked against each other.
             */
            private String versionName;

            public int getCategoryId() {
                return categoryId;
            }

            public int getCategoryType() {
                return categoryType;
            }

            public String getDownloadAddress() {
                return downloadAddress;
            }

            public int getDownloadAmount() {
                return downloadAmount;
            }

            public int getDownloadTotal() {
                return downloadTotal;
            }

            public String getFileMd5() {
                return fileMd5;
            }

            public int getFileSize() {
                return fileSize;
            }

            public String getIcon() {
                return icon;
            }

            public String getPackageName() {
                return packageName;
            }

            public int getPublishId() {
                return publishId;
            }

            public int getRate() {
                return rate;
            }

            public String getTitle() {
                return title;
            }

            public int getVersionCode() {
                return versionCode;
            }

            public String getVersionName() {
                return versionName;
            }

            public void setCategoryId(int categoryId) {
                this.categoryId = categoryId;
            }

            public void setCategoryType(int categoryType) {
                this.categoryType = categoryType;
            }

            public void setDownloadAddress(String downloadAddress) {
                this.downloadAddress = downloadAddress;
            }

            public void setDownloadAmount(int downloadAmount) {
                this.downloadAmount = downloadAmount;
            }

            public void setDownloadTotal(int downloadTotal) {
                this.downloadTotal = downloadTotal;
            }

            public void setFileMd5(String fileMd5) {
                this.fileMd5 = fileMd5;
            }

            public void setFileSize(int fileSize) {
                this.fileSize = fileSize;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public void setPackageName(String packageName) {
                this.packageName = packageName;
            }

            public void setPublishId(int publishId) {
                this.publishId = publishId;
            }

            public void setRate(int rate) {
                this.rate = rate;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setVersionCode(int versionCode) {
                this.versionCode = versionCode;
            }

            public void setVersionName(String versionName) {
                this.versionName = versionName;
            }

            /**
             * String fields are quoted and null ones print as the word null; numeric fields print
             * bare, so a missing key shows as 0.
             */
            @Override
            public String toString() {
                return "AppsBean{" +
                        "title='" + title + '\'' +
                        ", icon='" + icon + '\'' +
                        ", rate=" + rate +
                        ", downloadTotal=" + downloadTotal +
                        ", fileSize=" + fileSize +
                        ", downloadAddress='" + downloadAddress + '\'' +
                        ", publishId=" + publishId +
                        ", packageName='" + packageName + '\'' +
                        ", versionName='" + versionName + '\'' +
                        ", versionCode=" + versionCode +
                        ", fileMd5='" + fileMd5 + '\'' +
                        ", categoryId=" + categoryId +
                        ", categoryType=" + categoryType +
                        ", downloadAmount=" + downloadAmount +
                        '}';
            }
        }
    }
}
