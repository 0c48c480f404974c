/*
 * A plain mutable record of one ad's facts, read by the ad wrapper, the event reporter and the
 * installer; every field is public and may be left null or zero.
 */
package com.lannevel.union.sdk.banner;

/**
 * 广告信息
 */
public class AdInfo {
    public String unitId;
    public String source;
    public String adId;
    public String title;
    public String appName;
    public String iconUrl;
    public String cpm;
    public String wfSort;
    public int proType;
    // 视频时长，毫秒
    public double videoDuration;
    // 有效期，毫秒；不大于0时用默认有效期
    public long validTime;
    // 下载完成后待安装的APK路径
    public String downloadFile;
}
