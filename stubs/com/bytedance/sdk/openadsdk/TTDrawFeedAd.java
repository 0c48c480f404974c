// Stand-in for the tt ad SDK's native draw ad: built from plain values, it returns them and a
// plain view it made, and keeps every listener and option it is handed, so that a test or the
// example plays the SDK's part by calling those listeners. Clicks on the registered click views
// go to onAdCreativeClick, as the SDK sends them.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class TTDrawFeedAd implements TTFeedAd {
    private final String title;
    private final String description;
    private final String buttonText;
    private final TTImage icon;
    private final TTImage videoCoverImage;
    private final double videoDuration;
    private final int interactionType;
    private final View adView;
    public Bitmap adLogo;
    public boolean canInterruptVideoPlay;
    public ViewGroup container;
    public List<View> clickViews;
    public List<View> creativeViews;
    public TTNativeAd.AdInteractionListener adInteractionListener;
    public TTFeedAd.VideoAdListener videoAdListener;
    public TTAppDownloadListener downloadListener;
    public boolean destroyed;

    /**
     * @param videoDuration seconds
     * @param interactionType 4: download
     */
    public TTDrawFeedAd(Context context, String title, String description, String buttonText, String iconUrl,
                        String coverUrl, double videoDuration, int interactionType) {
        this.title = title;
        this.description = description;
        this.buttonText = buttonText;
        this.icon = iconUrl == null ? null : new TTImage(iconUrl);
        this.videoCoverImage = coverUrl == null ? null : new TTImage(coverUrl);
        this.videoDuration = videoDuration;
        this.interactionType = interactionType;
        // A plain coloured View with no video player, whereas the tt SDK's getAdView returns its
        // video view.
        adView = new View(context);
        adView.setBackgroundColor(Color.rgb(32, 40, 64));
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getButtonText() {
        return buttonText;
    }

    public TTImage getIcon() {
        return icon;
    }

    public TTImage getVideoCoverImage() {
        return videoCoverImage;
    }

    /**
     * Null unless a test sets adLogo, whereas the SDK supplies its own logo bitmap.
     */
    public Bitmap getAdLogo() {
        return adLogo;
    }

    public double getVideoDuration() {
        return videoDuration;
    }

    public int getInteractionType() {
        return interactionType;
    }

    public View getAdView() {
        return adView;
    }

    public void setCanInterruptVideoPlay(boolean canInterruptVideoPlay) {
        this.canInterruptVideoPlay = canInterruptVideoPlay;
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           final TTNativeAd.AdInteractionListener listener) {
        this.container = container;
        this.clickViews = clickViews;
        this.creativeViews = creativeViews;
        this.adInteractionListener = listener;
        for (View view : clickViews) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAdCreativeClick(v, TTDrawFeedAd.this);
                }
            });
        }
    }

    public void setVideoAdListener(TTFeedAd.VideoAdListener listener) {
        this.videoAdListener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        this.downloadListener = listener;
    }

    /**
     * Only sets a flag, whereas the tt SDK's destroy releases the ad.
     */
    public void destroy() {
        destroyed = true;
    }
}
