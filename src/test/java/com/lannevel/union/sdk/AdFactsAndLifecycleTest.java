/*
 * Checks how DrawVideoAdImpl reports an ad's facts and how it passes lifecycle calls to each kind
 * of wrapped ad: tt feed, tt express, ks, gdt and adx. Facts are expected to come from the AdInfo,
 * with fixed fallbacks when it is null, and validity follows validTime. After release, no listener
 * call and no countdown change may come through, yet a show from the express ad still produces a
 * show report.
 */
package com.lannevel.union.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsDrawAd;
import com.lannevel.adx.sdk.LiquidDrawVideoAd;
import com.lannevel.union.sdk.banner.AdInfo;
import com.lannevel.union.sdk.banner.DrawVideoAdImpl;
import com.qq.e.ads.nativ.NativeUnifiedADData;

import org.junit.Test;

public class AdFactsAndLifecycleTest extends DrawVideoAdTestBase {
    /**
     * A scene 0 slot shared by the tests that do not depend on the scene.
     */
    final UnionAdSlot slot = new UnionAdSlot(0);

    TTDrawFeedAd ttAd() {
        return new TTDrawFeedAd(activity, "标题", "描述", "查看详情", null, null, 15, 3);
    }

    @Test
    public void adFactsComeFromAdInfo() {
        DrawVideoAdImpl drawAd = new DrawVideoAdImpl(ttAd(), adInfo("tt"), slot);
        assertEquals("ad-42", drawAd.getId());
        assertEquals("山海经", drawAd.getTitle());
        assertEquals(15.0, drawAd.getVideoDuration(), 0);
        assertEquals("12.5", drawAd.getCpm());
        assertEquals("tt", drawAd.source());
        assertEquals(2, drawAd.getProType());
        assertEquals("3", drawAd.getWfSort());
        assertEquals("0", drawAd.getCacheTime());
        assertTrue(drawAd.isValid());

        AdInfo bidding = adInfo("tt_bidding");
        bidding.adId = "ad-43";
        // Replacing the AdInfo changes every fact read from it, including source(), while
        // getSource() still names the wrapped kind, tt.
        drawAd.setAdInfo(bidding);
        assertSame(bidding, drawAd.getAdInfo());
        assertEquals("tt_bidding", drawAd.source());
        assertEquals("tt", drawAd.getSource());
        assertEquals("ad-43", drawAd.getId());
        assertEquals("ks", new DrawVideoAdImpl(new KsDrawAd(), adInfo("ks"), 0, slot).getSource());
        // An adx ad reports adx even with a null AdInfo, so getSource does not depend on the info.
        assertEquals("adx", new DrawVideoAdImpl(new LiquidDrawVideoAd(activity, "x", "t", 1), null, slot).getSource());
    }

    @Test
    public void withoutAdInfoFactsFallBackAndValidityFollowsValidTime() throws Exception {
        // With no AdInfo, each getter is expected to return its own fallback instead of throwing,
        // and the ad counts as valid.
        DrawVideoAdImpl noInfo = new DrawVideoAdImpl(new KsDrawAd(), null, 0, slot);
        assertEquals("", noInfo.getId());
        assertEquals("", noInfo.getTitle());
        assertEquals(0, noInfo.getVideoDuration(), 0);
        assertEquals("0", noInfo.getCpm());
        assertNull(noInfo.source());
        assertEquals(-1, noInfo.getProType());
        assertEquals("", noInfo.getWfSort());
        assertTrue(noInfo.isValid());

        AdInfo info = adInfo("gdt");
        // A validTime of 1 ms has passed after the 20 ms sleep, so isValid must turn false.
        info.validTime = 1;
        DrawVideoAdImpl expiring = new DrawVideoAdImpl(new NativeUnifiedADData("t", null, false, 2), info, 0, slot);
        Thread.sleep(20);
        assertFalse(expiring.isValid());
    }

    @Test
    public void resumeDestroyAndReleaseReachTheAdsAndStopCallbacks() throws Exception {
        NativeUnifiedADData gdtAd = new NativeUnifiedADData("t", null, false, 2);
        DrawVideoAdImpl gdt = new DrawVideoAdImpl(gdtAd, adInfo("gdt"), 1, new UnionAdSlot(1));
        gdt.setInteractionListener(interactionListener);
        gdt.resume();
        assertEquals(1, gdtAd.resumeCount);
        gdt.destroy();
        assertTrue(gdtAd.destroyed);
        // The text shown after 1.1 s of playback must stay the same after release, through 2 s
        // more of idling and a completion event, so release stops both the timer and the media
        // callbacks.
        TextView time = gdt.getDrawView().findViewById(R.id.ad_video_time);
        gdtAd.mediaListener.onVideoStart();
        idle(1100);
        String shown = time.getText().toString();
        gdt.release();
        idle(2000);
        gdtAd.mediaListener.onVideoCompleted();
        assertEquals(shown, time.getText().toString());

        TTDrawFeedAd ttAd = ttAd();
        // destroy reaches the tt feed ad and release reaches the adx ad; in both cases the wrapped
        // ad must end up destroyed.
        new DrawVideoAdImpl(ttAd, adInfo("tt"), slot).destroy();
        assertTrue(ttAd.destroyed);
        LiquidDrawVideoAd adxAd = new LiquidDrawVideoAd(activity, "x", "t", 1);
        new DrawVideoAdImpl(adxAd, adInfo("adx"), slot).release();
        assertTrue(adxAd.destroyed);

        TTNativeExpressAd expressAd = new TTNativeExpressAd(activity, 3);
        DrawVideoAdImpl express = new DrawVideoAdImpl(expressAd, adInfo("tt"), slot);
        express.setInteractionListener(interactionListener);
        // Cleared so that only callbacks arriving after release are counted.
        calls.clear();
        express.release();
        assertTrue(expressAd.destroyed);
        expressAd.expressInteractionListener.onAdShow(new View(activity), 0);
        assertTrue(calls.isEmpty());
        assertAdReport("show", "tt");
    }
}
