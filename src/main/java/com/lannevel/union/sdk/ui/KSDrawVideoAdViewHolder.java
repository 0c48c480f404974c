/*
 * Has no constructor lookup, so the single field stays null until some code assigns it.
 */
package com.lannevel.union.sdk.ui;

import android.widget.TextView;

/**
 * 快手Draw视频流广告的奖励倒计时
 */
public class KSDrawVideoAdViewHolder {
    public TextView ad_video_time;
}
