/*
 * Names the pages the system can launch and the attribute names read from the page-list XML, and
 * holds one page's description. That description is its name, the package and activity that start
 * it, and whether it belongs to the source rotation, the media rotation or both. SourceMgr fills
 * these objects from the XML or from registerSource, keys them by page name, and reads the package
 * and activity back when starting the page.
 */
package com.eltenix.source;

import android.media.AudioManager;

public class Page {
	// for source and media page
	public static final String PAGE_HOME = "home";
	public static final String PAGE_APP = "app";
	public static final String PAGE_MUSIC = "music";
	public static final String PAGE_VIDEO = "video";
	public static final String PAGE_IMAGE = "image";
	public static final String PAGE_A2DP = "a2dp";
	public static final String PAGE_FM = "fm";
	public static final String PAGE_GPS = "gps";
	public static final String PAGE_BACKCAR = "backcar";
	public static final String PAGE_BTDIAL = "btdial";
	public static final String PAGE_BTCALL = "btcall";
	public static final String PAGE_BTPB = "btpb";
	public static final String PAGE_BTSET = "btset";
	public static final String PAGE_SETTING = "setting";
	public static final String PAGE_SYSINFO = "sysinfo";
	public static final String PAGE_WIFI = "wifi";
	public static final String PAGE_DISPLAY = "display";
	public static final String PAGE_EQ = "eq";
	public static final String PAGE_CARSETTING = "carsetting";
	public static final String PAGE_AVIN = "avin";
	public static final String PAGE_DTV = "dtv";
	public static final String PAGE_DVR = "dvr";
    public static final String PAGE_ELINK = "elink";
	public static final String PAGE_SPEECH = "speech";
    public static final String PAGE_DVD = "dvd";
	public static final String PAGE_UNKNOWN = "unknown";
	
	// xml attributes
	public static final String ATTR_NAME = "name";
	public static final String ATTR_SRC = "isSrc";
	public static final String ATTR_MEDIA = "isMedia";
	public static final String ATTR_PACKAGE = "package";
	public static final String ATTR_ACTIVITY = "activity";
	public static final String ATTR_STREAM = "audioStream";
	public static final String ATTR_VOLUME = "defaultVolume";

	private static final int DEFAULT_VOLUME = 15;

	private String pageName;
	private String packageName;
	private String activityName;
	private int audioStream = AudioManager.STREAM_MUSIC;
	private int defaultVolume = DEFAULT_VOLUME;
	/**
	 * True only when the page has a place in the matching SourceMgr rotation list.
	 */
	boolean isSrcPage;
	boolean isMediaPage;
	
	public String getPageName() {
		return pageName;
	}
	public void setPageName(String pageName) {
		this.pageName = pageName;
	}
	public String getPackageName() {
		return packageName;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	public String getActivityName() {
		return activityName;
	}
	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}
	
	public boolean isSrcPage() {
		return isSrcPage;
	}
	public void setSrcPage(boolean isSource) {
		this.isSrcPage = isSource;
	}
	public boolean isMediaPage() {
		return isMediaPage;
	}
	public void setMediaPage(boolean isMedia) {
		this.isMediaPage = isMedia;
	}
	
	/**
	 * One line per page; SourceMgr logs it when loading and when registering pages.
	 */
	@Override
	public String toString() {
		return "Page:" + pageName
				+ " Package:" + packageName
				+ " Activity:" + activityName
				+ " isSrc:" + isSrcPage
				+ " isMedia:" + isMediaPage;
	}
}
