/*
 * Holds one app's listing data as read from the server's JSON by Gson, where @SerializedName maps
 * snake_case keys onto camelCase fields and every other field is matched by its own name. The same
 * object moves between Android components as a Parcelable: writeToParcel writes the values and the
 * Parcel constructor reads them back in the identical order and with the same types, so both lists
 * must change together. A few getters derive flags or fallbacks from raw fields, and clone gives a
 * shallow copy.
 */
package com.mobile.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Cloneable is what lets super.clone() in clone succeed instead of throwing
 * CloneNotSupportedException.
 */
public class AppDetails implements Parcelable, Cloneable {
	// 应用的包名
	@SerializedName("package_name")
	private String packageName;
	// 应用名
	private String title;
	// 应用类别名称
	private String category;
	private String type;
	// 应用简介
	private String description;
	// 应用更新日志
	private String changelog;
	private String requirements;
	// 应用的文件大小
	private String size;
	// 应用icon地址
	private String icon;
	// 相关截图
	private String screenshots;
	// 大图展示
	@SerializedName("big_screenshots")
	private String bigScreenshots;
	// 最后升级时间
	@SerializedName("update_time")
	private String updatetime;
	// 版本名称
	@SerializedName("version_name")
	private String versionName;
	// 版本号
	@SerializedName("version_code")
	private String versionCode;
	// 应用价格
	private String price;
	@SerializedName("app_type")
	private String appType;
	// 下载地址
	@SerializedName("download_address")
	private String downloadAddress;
	/**
	 * Gson builds instances through the public no-arg constructor, so this "0" survives when the
	 * JSON has no download_total key; a Parcel copy instead takes whatever was written, null
	 * included.
	 */
	@SerializedName("download_total")
	private String downloadCount = "0";
	// 数据源
	@SerializedName("data-source")
	private String dataSource = "";
	// 签名信息
	private String signature = "";
	private String subscript = "";
	// 评分数
	@SerializedName("rate_score")
	private float rateScore = 0.0f;
	private int hadRated;
	String aWordDetail;
    int todayDownload;

    private String shareUrl;
    /**
     * Starts as an empty string, but the Parcel constructor overwrites it, so a null written on
     * one side comes back as null.
     */
    private String apkDownloadUrl = "";
	@SerializedName("replace_package_name")
	String replacePackage;
	@SerializedName("traffic_ratio")
	String trafficRatio;
	@SerializedName("is_free_traffic")
	int isFreeTraffic;

	/**
	 * Treated as a flag by isRecommendApp: only the value 1 means recommended, so 2 or -1 count as
	 * not recommended.
	 */
	int isRecommand;
	/**
	 * Any positive value makes isSilence return true; 0 and negative values do not.
	 */
	int silence;
	/**
	 * Kept as a long and parceled with writeLong, unlike size and extraFileSize, which are
	 * strings.
	 */
	long fileSize;
	//apk文件的md5值
	String fileMd5;
	int position;

	@SerializedName("extra_file")
	private String extraFile;
	@SerializedName("extra_file_id")
	private String extraFileId;
	@SerializedName("extra_filesize")
	private String extraFileSize;



	/**
	 * A null app returns false instead of throwing; otherwise the result is getIsRecommand() == 1.
	 */
	public static boolean isRecommendApp(AppDetails app) {
		if (null != app) {
			return app.getIsRecommand() == 1;
		}
		return false;
	}

	/**
	 * Builds a relative JSON path by plain concatenation with no escaping: "com.example.game"
	 * gives "/app/com.example.game.json", and null gives "/app/null.json".
	 */
	public static String getSouceDateByPageName(String pageName) {
		return "/app/" + pageName + ".json";
	}

	/**
	 * The copy is shallow: sharing the immutable strings is harmless, but the level array is
	 * shared, so changing an element through the clone also changes the original.
	 */
	@Override
	protected Object clone() throws CloneNotSupportedException {
		// 1 直接调用 object对象的clone()方法
		return super.clone();
	}

	/**
	 * Rebuilds an instance only from data written by writeToParcel, reading each value at the
	 * position it was written; a read out of order or of the wrong type shifts every later field.
	 * Each read replaces the field initializer, so defaults such as packType = 1 do not apply
	 * here.
	 */
	protected AppDetails(Parcel in) {
		packageName = in.readString();
		title = in.readString();
		category = in.readString();
		price = in.readString();
		description = in.readString();
		changelog = in.readString();
		requirements = in.readString();
		size = in.readString();
		icon = in.readString();
		screenshots = in.readString();
		bigScreenshots = in.readString();
		type = in.readString();
		updatetime = in.readString();
		versionName = in.readString();
		versionCode = in.readString();
		appType = in.readString();
		downloadAddress = in.readString();
		downloadCount = in.readString();
		dataSource = in.readString();
		signature = in.readString();
		subscript = in.readString();
		rateScore = in.readFloat();
		hadRated = in.readInt();
		gpUrl355 = in.readString();
		apkDownloadUrl = in.readString();
		googlePlay = in.readString();
		increSize = in.readString();
		incrementAddress = in.readString();
		packType = in.readInt();
		publishId = in.readLong();
		rff = in.readString();
		shareUrl = in.readString();
		isFreeTraffic = in.readInt();
		trafficRatio = in.readString();
		aWordDetail = in.readString();
		todayDownload = in.readInt();
		isRecommand = in.readInt();
		silence = in.readInt();
		fileSize = in.readLong();
		fileMd5 = in.readString();
		position = in.readInt();
		extraFile = in.readString();
		extraFileId = in.readString();
		extraFileSize = in.readString();
		// createTypedArray pairs with writeTypedArray and rebuilds each element through
		// AppLevel.CREATOR; a null array written on the other side comes back as null.
		level = in.createTypedArray(AppLevel.CREATOR);
		ratingNum = in.readInt();
		replacePackage = in.readString();
		source = in.readInt();
	}

	/**
	 * Parcelable requires this static CREATOR; Android calls createFromParcel when unpacking an
	 * AppDetails from an Intent or Bundle, and newArray for arrays of them.
	 */
	public static final Creator<AppDetails> CREATOR = new Creator<AppDetails>() {
		@Override
		public AppDetails createFromParcel(Parcel in) {
			return new AppDetails(in);
		}

		@Override
		public AppDetails[] newArray(int size) {
			return new AppDetails[size];
		}
	};

	/**
	 * Used by Gson and by callers that fill fields through setters; the field initializers run
	 * here, unlike in the Parcel path where every read overwrites them.
	 */
	public AppDetails() {
	}

	@Override
	public int describeContents() {
		// 0 means the parcel carries no file descriptors.
		return 0;
	}

    /**
     * showType is neither written by writeToParcel nor read by the Parcel constructor, so a copy
     * made through a Parcel has it at 0.
     */
    private int showType;

    public String getApkDownloadUrl() {
        return apkDownloadUrl;
    }

    public String getAppType() {
		return appType;
	}

	public String getBigScreenshots() {
		return bigScreenshots;
	}

	public String getCategory() {
		return category;
	}

	public String getChangelog() {
		return changelog;
	}

	public String getDataSource() {
		return dataSource;
	}

	public String getDescription() {
		return description;
	}

	public String getDownloadAddress() {
		return downloadAddress;
	}

	public String getDownloadCount() {
		return downloadCount;
	}

	public String getExtraFile() {
		return extraFile;
	}

	public String getExtraFileId() {
		return extraFileId;
	}

	public String getExtraFileSize() {
		return extraFileSize;
	}

	public String getFileMd5() {
		return fileMd5;
	}

	public long getFileSize() {
		return fileSize;
	}

	public String getGooglePlay() {
		return googlePlay;
	}

	public String getGpUrl355() {
		return gpUrl355;
	}

	public int getHadRated() {
		return hadRated;
	}

	public String getIcon() {
		return icon;
	}

	public String getIncreSize() {
		return increSize;
	}

	public String getIncrementAddress() {
		return incrementAddress;
	}

	public int getIsFreeTraffic() {
		return isFreeTraffic;
	}

	public int getIsRecommand() {
		return isRecommand;
	}

	public AppLevel[] getLevel() {
		return level;
	}

	public int getPackType() {
		return packType;
	}

	public String getPackageName() {
		return packageName;
	}

	public int getPosition() {
		return position;
	}

	public String getPrice() {
		return price;
	}

    // publishId 未设置时退回下载地址
    public String getPublishId(){
        // For example, publishId 1024 returns "1024"; with publishId 0 the method returns
        // downloadAddress, which may itself be null.
        if(0L != publishId){
            return String.valueOf(publishId);
        }
        return downloadAddress;
    }


	public float getRateScore() {
		return rateScore;
	}

	public int getRatingNum() {
		return ratingNum;
	}

	public String getReplacePackage() {
		return replacePackage;
	}

	public String getRequirements() {
		return requirements;
	}

    public String getRff() {
        return rff;
    }

	public String getScreenshots() {
		return screenshots;
	}

	public String getShareUrl() {
		return shareUrl;
	}

    public int getShowType() {
        return showType;
    }

    public String getSignature() {
		return signature;
	}

	public String getSize() {
		return size;
	}

	public int getSource() {
		return source;
	}

	public String getSubscript() {
		return subscript;
	}

	public String getTitle() {
		return title;
	}

	public int getTodayDownload() {
		return todayDownload;
	}

	public String getTrafficRatio() {
		return trafficRatio;
	}

	public String getType() {
		return type;
	}

	public String getUpdatetime() {
		return updatetime;
	}
	
	public String getVersionCode() {
		return versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public String getaWordDetail() {
		return aWordDetail;
	}

    /**
     * True only for exactly 1, matching the int read from is_free_traffic.
     */
    public boolean isFreeTraffic(){
        return isFreeTraffic == 1;
    }
    /**
     * Uses > 0 rather than == 1, so any positive silence value counts.
     */
    public boolean isSilence() {
        return silence > 0;
    }
    
    public void setApkDownloadUrl(String apkDownloadUrl) {
        this.apkDownloadUrl = apkDownloadUrl;
    }

	public void setAppType(String appType) {
		this.appType = appType;
	}

	public void setBigScreenshots(String bigScreenshots) {
		this.bigScreenshots = bigScreenshots;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setChangelog(String changelog) {
		this.changelog = changelog;
	}

	public void setDataSource(String dataSource) {
		this.dataSource = dataSource;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDownloadAddress(String downloadAddress) {
		this.downloadAddress = downloadAddress;
	}

	public void setDownloadCount(String downloadCount) {
		this.downloadCount = downloadCount;
	}

	public void setExtraFile(String extraFile) {
		this.extraFile = extraFile;
	}

	public void setExtraFileId(String extraFileId) {
		this.extraFileId = extraFileId;
	}

	public void setExtraFileSize(String extraFileSize) {
		this.extraFileSize = extraFileSize;
	}

	public void setFileMd5(String fileMd5) {
		this.fileMd5 = fileMd5;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public void setGooglePlay(String googlePlay) {
		this.googlePlay = googlePlay;
	}

	public void setGpUrl355(String gpUrl355) {
		this.gpUrl355 = gpUrl355;
	}

	public void setHadRated(int hadRated) {
		this.hadRated = hadRated;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setIncreSize(String increSize) {
		this.increSize = increSize;
	}

	public void setIncrementAddress(String incrementAddress) {
		this.incrementAddress = incrementAddress;
	}

	public void setIsFreeTraffic(int isFreeTraffic) {
		this.isFreeTraffic = isFreeTraffic;
	}

	public void setIsRecommand(int isRecommand) {
		this.isRecommand = isRecommand;
	}

	public void setLevel(AppLevel[] level) {
		this.level = level;
	}

	public void setPackType(int packType) {
		this.packType = packType;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setPrice(String price) {
		this.price = price;
	}

    public void setPublishId(long publishId){
        this.publishId = publishId;
    }

	public void setRateScore(float rateScore) {
		this.rateScore = rateScore;
	}

	public void setRatingNum(int ratingNum) {
		this.ratingNum = ratingNum;
	}

	public void setReplacePackage(String replacePackage) {
		this.replacePackage = replacePackage;
	}

	public void setRequirements(String requirements) {
		this.requirements = requirements;
	}

    public void setRff(String rff) {
        this.rff = rff;
    }

	public void setScreenshots(String screenshots) {
		this.screenshots = screenshots;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

    public void setShowType(int showType){
        this.showType = showType;
    }

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public void setSilence(int silence) {
        this.silence = silence;
    }

	public void setSize(String size) {
		this.size = size;
	}

	public void setSubscript(String subscript) {
		this.subscript = subscript;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTodayDownload(int todayDownload) {
		this.todayDownload = todayDownload;
	}

	public void setTrafficRatio(String trafficRatio) {
		this.trafficRatio = trafficRatio;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public void setaWordDetail(String aWordDetail) {
		this.aWordDetail = aWordDetail;
	}

	/**
	 * Writes values in the order the Parcel constructor reads them, with showType left out; flags
	 * is passed on to the AppLevel elements.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(packageName);
		dest.writeString(title);
		dest.writeString(category);
		dest.writeString(price);
		dest.writeString(description);
		dest.writeString(changelog);
		dest.writeString(requirements);
		dest.writeString(size);
		dest.writeString(icon);
		dest.writeString(screenshots);
		dest.writeString(bigScreenshots);
		dest.writeString(type);
		dest.writeString(updatetime);
		dest.writeString(versionName);
		dest.writeString(versionCode);
		dest.writeString(appType);
		dest.writeString(downloadAddress);
		dest.writeString(downloadCount);
		dest.writeString(dataSource);
		dest.writeString(signature);
		dest.writeString(subscript);
		dest.writeFloat(rateScore);
		dest.writeInt(hadRated);
		dest.writeString(gpUrl355);
		dest.writeString(apkDownloadUrl);
		dest.writeString(googlePlay);
		dest.writeString(increSize);
		dest.writeString(incrementAddress);
		dest.writeInt(packType);
		dest.writeLong(publishId);
		dest.writeString(rff);
		dest.writeString(shareUrl);
		dest.writeInt(isFreeTraffic);
		dest.writeString(trafficRatio);
		dest.writeString(aWordDetail);
		dest.writeInt(todayDownload);
		dest.writeInt(isRecommand);
		dest.writeInt(silence);
		dest.writeLong(fileSize);
		dest.writeString(fileMd5);
		dest.writeInt(position);
		dest.writeString(extraFile);
		dest.writeString(extraFileId);
		dest.writeString(extraFileSize);
		// writeTypedArray records the length and then each element through AppLevel.writeToParcel;
		// a null array is recorded so it reads back as null.
		dest.writeTypedArray(level, flags);
		dest.writeInt(ratingNum);
		dest.writeString(replacePackage);
		dest.writeInt(source);
	}

	public static final String NORMAL = "0";
	public static final String HOT = "1";
	public static final String NEW = "2";
	// 应用类型为软件
	public static final String TYPE_APP_SOFT = "soft";
	// 应用类型为游戏
	public static final String TYPE_APP_GAME = "game";

	private String gpUrl355;
	// 升级包下载地址
	@SerializedName("increment_address")
	private String incrementAddress = "";
	// 升级大小
	@SerializedName("increment_size")
	private String increSize = "";
	@SerializedName("google_play")
	private String googlePlay;
	/**
	 * The default 1 holds for Gson objects when pack_type is absent and for new AppDetails(), but
	 * not for Parcel copies.
	 */
	@SerializedName("pack_type")
	private int packType = 1;
    private long publishId;

    // 评分人数
	@SerializedName("rate_num")
	private int ratingNum;
	private int source;

    private String rff;
	/**
	 * Parceled as a typed array of AppLevel and shared, not copied, by clone.
	 */
	private AppLevel[] level;
}
