/*
 * Declares what one draw video ad offers the app. It renders into the view from getDrawView and
 * reports clicks, shows and render results through InteractionListener. Playback goes through
 * VideoListener, and the outcome of the download confirmation goes through
 * CustomItemClickListener. resume, destroy and release are passed on to the wrapped ad, and facts
 * such as id, cpm and wf sort come with the AdInfo set on it.
 */
package com.lannevel.union.sdk;

import android.view.View;

import com.lannevel.union.sdk.banner.AdInfo;

/**
 * 一条Draw视频流广告
 */
public interface UnionDrawVideoAd {

    void render();

    View getDrawView();

    void setInteractionListener(InteractionListener listener);

    void setVideoListener(VideoListener listener);

    void setCustomItemClickListener(CustomItemClickListener listener);

    /**
     * In the tests this follows the AdInfo's source and changes with setAdInfo, while getSource
     * keeps naming the wrapped ad's kind: tt stays tt when the info says tt_bidding.
     */
    String source();

    boolean isValid();

    void resume();

    void destroy();

    void release();

    String getCacheTime();

    String getCpm();

    void setAdInfo(AdInfo adInfo);

    AdInfo getAdInfo();

    String getId();

    String getTitle();

    double getVideoDuration();

    String getSource();

    int getProType();

    String getWfSort();

    interface InteractionListener {
        void onAdClick(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    interface VideoListener {
        void onVideoLoad();

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay();

        void onVideoAdPaused();

        void onVideoAdContinuePlay();

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete();
    }

    /**
     * 下载类广告标题点击后的确认弹窗回调
     */
    interface CustomItemClickListener {
        void onTitleClick(int type);

        void onDownload();

        void onCancel();
    }
}
