/*
 * Describes one downloadable resource as parsed from JSON by Gson, with @SerializedName mapping
 * snake_case keys and the other fields matched by their own names. It is passed through Java
 * serialization rather than Parcel. getPublishId always formats the long id as a decimal string,
 * returning "0" when it was never set, with no fallback to the download address.
 */
package com.mobile.app.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ResourceDetail implements Serializable {
	/**
	 * Fixed at 1 so serialized copies still deserialize after compatible field changes; changing
	 * it makes older serialized forms fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	// 应用的包名
	@SerializedName("package_name")
	private String packageName;
	// icon地址
	private String icon;
	// 应用的文件大小
	private String size;
	/**
	 * The annotation sits above the comment but still binds to versionCode, so the JSON key
	 * version_code fills it.
	 */
	@SerializedName("version_code")
	// 应用版本号
	private String versionCode;
	// 下载地址
	@SerializedName("download_address")
	private String downloadAddress;
	// 此应用的标识
	private long publishId;
	// 资源类型
	private int resType;
	// 签名信息
	private String signature;
	//资源分享Url
	private String shareUrl;
	//资源名字
	@SerializedName("file_name")
	private String fileName;

	public String getDownloadAddress() {
		return downloadAddress;
	}

	public String getFileName() {
		return fileName;
	}

	public String getIcon() {
		return icon;
	}

	public String getPackageName() {
		return packageName;
	}

	/**
	 * For example, 987 gives "987".
	 */
	public String getPublishId(){
        return String.valueOf(publishId);
    }

	public int getResType() {
		return resType;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public String getSignature() {
		return signature;
	}

	public String getSize() {
		return size;
	}

	public String getVersionCode() {
		return versionCode;
	}

	public void setDownloadAddress(String downloadAddress) {
		this.downloadAddress = downloadAddress;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

    public void setPublishId(long publishId){
        this.publishId = publishId;
    }

	public void setResType(int resType) {
		this.resType = resType;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}
}
