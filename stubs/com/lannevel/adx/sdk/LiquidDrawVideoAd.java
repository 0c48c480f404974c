// Stand-in for the adx SDK's draw video ad: built from plain values, it returns them and a plain
// view it made, keeps the listener it is handed and counts render() and startVideo(), so that a
// test or the example plays the SDK's part by calling that listener.
package com.lannevel.adx.sdk;

import android.content.Context;
import android.view.View;

public class LiquidDrawVideoAd {
    private final String id;
    private final String title;
    private final double duration;
    private final View view;
    public InteractionListener interactionListener;
    public int renderCount;
    public int startVideoCount;
    public boolean destroyed;

    /**
     * @param duration seconds
     */
    public LiquidDrawVideoAd(Context context, String id, String title, double duration) {
        this.id = id;
        this.title = title;
        this.duration = duration;
        view = new View(context);
    }

    public interface InteractionListener {
        void onAdShow(View view, int type);

        void onAdClicked(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public double getDuration() {
        return duration;
    }

    public View getView() {
        return view;
    }

    public void setInteractionListener(InteractionListener listener) {
        this.interactionListener = listener;
    }

    public void render() {
        renderCount++;
    }

    public void startVideo() {
        startVideoCount++;
    }

    public void destroy() {
        destroyed = true;
    }
}
