// Stand-in for the ks ad SDK's draw ad: it returns a plain view it made and keeps the listener it
// is handed, so that a test plays the SDK's part by calling it.
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

public class KsDrawAd {
    private View drawView;
    public AdInteractionListener adInteractionListener;

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onVideoPlayStart();

        void onVideoPlayPause();

        void onVideoPlayResume();

        void onVideoPlayEnd();

        void onVideoPlayError();
    }

    public View getDrawView(Context context) {
        if (drawView == null) {
            drawView = new View(context);
        }
        return drawView;
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.adInteractionListener = listener;
    }
}
