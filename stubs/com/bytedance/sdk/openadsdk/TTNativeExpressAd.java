// Stand-in for the tt ad SDK's express (SDK-rendered) ad: it returns a plain view it made and
// keeps every listener and option it is handed; render() only counts, and a test or the example
// plays the SDK's part by calling the kept listeners.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

public class TTNativeExpressAd {
    private final int interactionType;
    private final View expressAdView;
    public boolean canInterruptVideoPlay;
    public ExpressAdInteractionListener expressInteractionListener;
    public ExpressVideoAdListener videoAdListener;
    public TTAppDownloadListener downloadListener;
    public int renderCount;
    public boolean destroyed;

    public TTNativeExpressAd(Context context, int interactionType) {
        this.interactionType = interactionType;
        expressAdView = new View(context);
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface ExpressVideoAdListener {
        void onVideoLoad();

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay();

        void onVideoAdPaused();

        void onVideoAdContinuePlay();

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete();

        void onClickRetry();
    }

    public int getInteractionType() {
        return interactionType;
    }

    public View getExpressAdView() {
        return expressAdView;
    }

    public void setCanInterruptVideoPlay(boolean canInterruptVideoPlay) {
        this.canInterruptVideoPlay = canInterruptVideoPlay;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.expressInteractionListener = listener;
    }

    public void setVideoAdListener(ExpressVideoAdListener listener) {
        this.videoAdListener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        this.downloadListener = listener;
    }

    /**
     * Only counts the call; in the real SDK render() lays out the ad and then reports to the
     * express listener's onRenderSuccess or onRenderFail, which this stub never calls itself.
     */
    public void render() {
        renderCount++;
    }

    public void destroy() {
        destroyed = true;
    }
}
