// Stand-in for the gdt ad SDK's native ad data: built from plain values, it returns them and keeps
// every view, option and listener it is handed, so that a test plays the SDK's part by calling
// those listeners. Clicks on the bound click views go to onADClicked, as the SDK sends them.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.List;

public class NativeUnifiedADData {
    private final String title;
    private final String iconUrl;
    private final boolean appAd;
    private final int adPatternType;
    public AppMiitInfo appMiitInfo;
    public int appStatus;
    public int progress;
    public NativeAdContainer container;
    public List<View> clickViews;
    public List<View> customClickViews;
    public MediaView mediaView;
    public VideoOption videoOption;
    public NativeADMediaListener mediaListener;
    public NativeADEventListener eventListener;
    public int resumeCount;
    public boolean destroyed;

    /**
     * @param adPatternType 2: video
     */
    public NativeUnifiedADData(String title, String iconUrl, boolean appAd, int adPatternType) {
        this.title = title;
        this.iconUrl = iconUrl;
        this.appAd = appAd;
        this.adPatternType = adPatternType;
    }

    /**
     * The app's facts that the ad data may carry.
     */
    public static class AppMiitInfo {
        private final String appName;

        public AppMiitInfo(String appName) {
            this.appName = appName;
        }

        public String getAppName() {
            return appName;
        }
    }

    public String getTitle() {
        return title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public boolean isAppAd() {
        return appAd;
    }

    public int getAdPatternType() {
        return adPatternType;
    }

    public AppMiitInfo getAppMiitInfo() {
        return appMiitInfo;
    }

    public int getAppStatus() {
        return appStatus;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Context and logoParams are ignored here; the real SDK places its ad logo in the container by
     * logoParams and reports exposure through onADExposed, which this stub never calls.
     */
    public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams logoParams,
                             List<View> clickViews, List<View> customClickViews) {
        this.container = container;
        this.clickViews = clickViews;
        this.customClickViews = customClickViews;
        for (View view : clickViews) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (eventListener != null) {
                        eventListener.onADClicked();
                    }
                }
            });
        }
    }

    /**
     * Only keeps its arguments; the real SDK plays the video in mediaView and reports to the media
     * listener.
     */
    public void bindMediaView(MediaView mediaView, VideoOption videoOption, NativeADMediaListener listener) {
        this.mediaView = mediaView;
        this.videoOption = videoOption;
        this.mediaListener = listener;
    }

    public void setNativeAdEventListener(NativeADEventListener listener) {
        this.eventListener = listener;
    }

    public void resume() {
        resumeCount++;
    }

    public void destroy() {
        destroyed = true;
    }
}
