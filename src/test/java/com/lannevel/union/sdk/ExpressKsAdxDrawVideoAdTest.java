/*
 * Tests DrawVideoAdImpl over three ad kinds that draw their own view: the tt express ad, the ks
 * draw ad and the adx LiquidDrawVideoAd. Each test wraps an ad object, sets the listeners, then
 * calls the listeners the wrapper handed to that object, as the ad SDK would. It checks the
 * ordered calls list and the reports that reach the server, and for the ks and adx ads also checks
 * which slot the preloader received.
 */
package com.lannevel.union.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsDrawAd;
import com.lannevel.adx.sdk.LiquidDrawVideoAd;
import com.lannevel.union.sdk.banner.DrawVideoAdImpl;
import com.lannevel.union.sdk.preload.AdPreloadManager;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Map;

public class ExpressKsAdxDrawVideoAdTest extends DrawVideoAdTestBase {

    /**
     * The wrapper must hand back the ad's own express view as its draw view, with nothing wrapped
     * around it; the 3 is passed to the ad object as it stands.
     */
    TTNativeExpressAd expressAd(UnionAdSlot slot) {
        TTNativeExpressAd ad = new TTNativeExpressAd(activity, 3);
        DrawVideoAdImpl drawAd = new DrawVideoAdImpl(ad, adInfo("tt"), slot);
        drawAd.setVideoListener(videoListener);
        drawAd.setInteractionListener(interactionListener);
        assertSame(ad.getExpressAdView(), drawAd.getDrawView());
        return ad;
    }

    @Test
    public void expressRendersWithListenersSetAndForwardsSdkCallbacks() throws Exception {
        TTNativeExpressAd ad = expressAd(new UnionAdSlot(0));
        // Setting both listeners leads to exactly one render call, and the wrapper allows the
        // video to be interrupted.
        assertEquals(1, ad.renderCount);
        assertTrue(ad.canInterruptVideoPlay);

        View view = ad.getExpressAdView();
        ad.expressInteractionListener.onRenderSuccess(view, 360, 640);
        ad.expressInteractionListener.onAdClicked(view, 2);
        ad.expressInteractionListener.onRenderFail(view, "timeout", 107);
        ad.videoAdListener.onVideoLoad();
        ad.videoAdListener.onProgressUpdate(1000, 15000);
        // Every SDK callback reaches the caller unchanged and in firing order, including click
        // type 2 and fail code 107.
        assertEquals(Arrays.asList("render 360.0x640.0", "click 2", "fail timeout 107", "video load",
                "progress 1000/15000"), calls);
        assertAdReport("click", "tt");
    }

    @Test
    public void showAsksPreloaderForTheSameSlot() throws Exception {
        UnionAdSlot slot = new UnionAdSlot(0);
        TTNativeExpressAd ad = expressAd(slot);
        ad.expressInteractionListener.onAdShow(ad.getExpressAdView(), 1);
        // onAdShow passes the very slot the ad was built with to the preloader, which records it
        // once.
        assertEquals(Arrays.asList(slot), AdPreloadManager.getInstance().preloadedSlots);
        assertTrue(calls.contains("show 1"));
        assertAdReport("show", "tt");
        assertAdReport("exposure", "tt");
    }

    @Test
    public void videoEventsReachReportServer() throws Exception {
        TTNativeExpressAd ad = expressAd(new UnionAdSlot(0));
        ad.videoAdListener.onVideoAdStartPlay();
        ad.videoAdListener.onVideoAdPaused();
        // Each pause sends a play_duration report; the value depends on real elapsed time, so the
        // test only bounds it below 60000.
        assertTrue(reportedPlayDuration() < 60000);
        ad.videoAdListener.onVideoAdContinuePlay();
        ad.videoAdListener.onVideoAdPaused();
        assertTrue(reportedPlayDuration() < 60000);
        ad.videoAdListener.onVideoAdComplete();
        assertAdReport("video_complete", "tt");
        ad.videoAdListener.onVideoError(3, 7);
        Map<String, String> error = report("error");
        assertEquals("unit-7", error.get("unit_id"));
        assertEquals("tt", error.get("source"));
        // A video error is reported under code 60009, with the SDK's two codes joined as
        // errorCode:extraCode, here 3:7.
        assertEquals("60009", error.get("code"));
        assertEquals("3:7", error.get("msg"));
        assertEquals(Arrays.asList("video start", "video paused", "video continue", "video paused",
                "video complete", "video error 3 7"), calls);
    }

    /**
     * A 360 by 640 dp screen at xxhdpi, which is 1080 by 1920 px; the render callback must carry
     * the screen size in dp, not in pixels.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void ksRendersWithScreenSizeInDpAndReportsCallbacks() throws Exception {
        KsDrawAd ad = new KsDrawAd();
        UnionAdSlot slot = new UnionAdSlot(0);
        DrawVideoAdImpl drawAd = new DrawVideoAdImpl(ad, adInfo("ks"), 0, slot);
        drawAd.setVideoListener(videoListener);
        drawAd.setInteractionListener(interactionListener);
        // Render has already reached the listener by the time it is set, with no SDK callback
        // fired.
        assertEquals(Arrays.asList("render 360.0x640.0"), calls);
        // The view passed to onRenderSuccess is the one the ks ad builds for this activity, and
        // the wrapper hands out that same view.
        assertSame(ad.getDrawView(activity), renderedView);
        assertSame(renderedView, drawAd.getDrawView());

        // ks callbacks carry no view or type, so the wrapper passes type 0, as show 0 and click 0
        // in the expected list show.
        ad.adInteractionListener.onAdShow();
        ad.adInteractionListener.onAdClicked();
        assertAdReport("show", "ks");
        assertAdReport("exposure", "ks");
        assertAdReport("click", "ks");
        assertEquals(Arrays.asList(slot), AdPreloadManager.getInstance().preloadedSlots);
        ad.adInteractionListener.onVideoPlayStart();
        ad.adInteractionListener.onVideoPlayPause();
        // Drains the first pause's report, so that the next read returns the report of the second
        // pause.
        reportedPlayDuration();
        ad.adInteractionListener.onVideoPlayResume();
        ad.adInteractionListener.onVideoPlayPause();
        assertTrue(reportedPlayDuration() < 60000);
        ad.adInteractionListener.onVideoPlayEnd();
        assertAdReport("video_complete", "ks");
        ad.adInteractionListener.onVideoPlayError();
        Map<String, String> error = report("error");
        assertEquals("ks", error.get("source"));
        // A ks play error carries no codes, so the report and the listener both get 403 for each
        // of them.
        assertEquals("403:403", error.get("msg"));
        assertEquals(Arrays.asList("render 360.0x640.0", "show 0", "click 0", "video start", "video paused",
                "video continue", "video paused", "video complete", "video error 403 403"), calls);
    }

    @Test
    public void adxRendersAfterListenerStartsVideoOnRenderAndForwardsCallbacks() throws Exception {
        LiquidDrawVideoAd ad = new LiquidDrawVideoAd(activity, "adx-9", "星辰", 12.5);
        UnionAdSlot slot = new UnionAdSlot(0);
        DrawVideoAdImpl drawAd = new DrawVideoAdImpl(ad, adInfo("adx"), slot);
        drawAd.setInteractionListener(interactionListener);
        // Setting the interaction listener alone triggers one render of the adx ad.
        assertEquals(1, ad.renderCount);
        View view = ad.getView();
        ad.interactionListener.onRenderSuccess(view, 360, 640);
        assertSame(view, renderedView);
        assertSame(view, drawAd.getDrawView());
        assertEquals("adx-9", drawAd.getId());
        assertEquals("星辰", drawAd.getTitle());
        // The wrapper's getters read the id, title and 12.5 duration that were given to the adx
        // ad's constructor.
        assertEquals(12.5, drawAd.getVideoDuration(), 0);

        drawAd.render();
        // render posts the video start instead of calling it: nothing has run right after render,
        // and exactly one start has run after 100 ms of clock.
        assertEquals(0, ad.startVideoCount);
        idle(100);
        assertEquals(1, ad.startVideoCount);

        ad.interactionListener.onAdShow(view, 1);
        ad.interactionListener.onAdClicked(view, 1);
        ad.interactionListener.onRenderFail(view, "no fill", 204);
        assertEquals(Arrays.asList("render 360.0x640.0", "show 1", "click 1", "fail no fill 204"), calls);
        assertAdReport("show", "adx");
        assertAdReport("exposure", "adx");
        assertAdReport("click", "adx");
        assertEquals(Arrays.asList(slot), AdPreloadManager.getInstance().preloadedSlots);
    }
}
