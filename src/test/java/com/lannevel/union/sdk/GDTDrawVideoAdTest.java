/*
 * Tests DrawVideoAdImpl over the gdt native unified ad, for which the wrapper builds its own
 * layout. The slot's scene decides which parts show: a detail card in scene 0, a reward countdown
 * in scene 1 and a sliding info bar in scene 3. The tests also check which views the wrapper
 * registers with the ad and how its action labels follow the app status. show wraps the ad, sets
 * the listeners, attaches the draw view and runs 100 ms of clock, so that posted layout work is
 * done before a test looks. Tests then drive the listeners the wrapper registered on the ad.
 */
package com.lannevel.union.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.lannevel.union.sdk.banner.AdInfo;
import com.lannevel.union.sdk.banner.DrawVideoAdImpl;
import com.lannevel.union.sdk.preload.AdPreloadManager;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import org.junit.Test;

import java.util.Arrays;

public class GDTDrawVideoAdTest extends DrawVideoAdTestBase {
    /**
     * No image exists at this URL; the tests only compare the string.
     */
    static final String ICON = "file:///nonexistent/icon.png";

    DrawVideoAdImpl show(NativeUnifiedADData ad, AdInfo info, UnionAdSlot slot) {
        // The slot's own scene is passed as the scene argument, so the wrapper and the slot agree
        // on the layout.
        DrawVideoAdImpl drawAd = new DrawVideoAdImpl(ad, info, slot.getScene(), slot);
        drawAd.setVideoListener(videoListener);
        drawAd.setInteractionListener(interactionListener);
        activity.setContentView(drawAd.getDrawView());
        idle(100);
        return drawAd;
    }

    static String text(View root, int id) {
        // Throws ClassCastException if the view is not a TextView, and NullPointerException if the
        // id is not in the layout.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void scene0ShowsDetailCardWithAppNameFallbackAndForwardsEvents() throws Exception {
        NativeUnifiedADData ad = new NativeUnifiedADData("星辰大海", ICON, true, 2);
        UnionAdSlot slot = new UnionAdSlot(0);
        // For this ad the wrapper reports render with width and height 0, as the expected list
        // shows.
        View view = show(ad, adInfo("gdt"), slot).getDrawView();
        assertSame(view, renderedView);
        View card = view.findViewById(R.id.rl_ad_detail_card);
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.adInfoContainer).getVisibility());
        // The ad carries no app info here, so the app name comes from AdInfo.appName.
        assertEquals("山海经游戏", text(view, R.id.tv_app_name));
        assertEquals("星辰大海", text(view, R.id.tv_app_desc));
        assertEquals("立即下载", text(view, R.id.tv_video_ad_action));
        // The wrapper registers layout_container_ad as the container, the action text as the only
        // click view, the icon as the only custom click view, and video_layout as the media view.
        assertSame(view.findViewById(R.id.layout_container_ad), ad.container);
        assertEquals(Arrays.asList(view.findViewById(R.id.tv_video_ad_action)), ad.clickViews);
        assertEquals(Arrays.asList(view.findViewById(R.id.iv_app_icon)), ad.customClickViews);
        assertSame(view.findViewById(R.id.video_layout), ad.mediaView);
        assertEquals(1, ad.videoOption.autoPlayPolicy);
        assertFalse(ad.videoOption.autoPlayMuted);
        assertTrue(ad.videoOption.detailPageMuted);
        assertFalse(ad.videoOption.needProgressBar);

        // The close button hides only the detail card.
        view.findViewById(R.id.iv_close).performClick();
        assertEquals(View.GONE, card.getVisibility());

        ad.eventListener.onADExposed();
        view.findViewById(R.id.tv_video_ad_action).performClick();
        ad.eventListener.onADError(new AdError(5004, "no ad"));
        ad.mediaListener.onVideoLoaded(15);
        // Exposure, a click on the action view and an AdError map to show 0, click 0 and fail with
        // the error's message and code; the 15 passed to onVideoLoaded does not reach the
        // listener.
        assertEquals(Arrays.asList("render 0.0x0.0", "show 0", "click 0", "fail no ad 5004", "video load"), calls);
        assertAdReport("show", "gdt");
        assertAdReport("exposure", "gdt");
        assertAdReport("click", "gdt");
        assertEquals(Arrays.asList(slot), AdPreloadManager.getInstance().preloadedSlots);
        ad.mediaListener.onVideoError(new AdError(6000, "decode"));
        // A media error is reported as code:message, here 6000:decode.
        assertEquals("6000:decode", report("error").get("msg"));
    }

    @Test
    public void appNameFromAdDataAndActionLabelsFollowAppStatus() {
        NativeUnifiedADData ad = new NativeUnifiedADData("星辰大海", ICON, true, 2);
        // When the ad has app info, its name takes precedence over AdInfo.appName.
        ad.appMiitInfo = new NativeUnifiedADData.AppMiitInfo("星辰");
        View view = show(ad, adInfo("gdt"), new UnionAdSlot(0)).getDrawView();
        assertEquals("星辰", text(view, R.id.tv_app_name));

        // Each status value paired with the label expected on both action views. Status 0 and 32
        // share a label, and the status-4 label carries the progress of 40 set below.
        Object[][] labels = {{0, "立即下载"}, {1, "立即打开"}, {4, "下载40%"}, {8, "安装"}, {16, "下载失败，重新下载"},
                {32, "立即下载"}, {64, "查看详情"}};
        ad.progress = 40;
        for (Object[] label : labels) {
            ad.appStatus = (Integer) label[0];
            ad.eventListener.onADStatusChanged();
            assertEquals(label[1], text(view, R.id.ad_action));
            assertEquals(label[1], text(view, R.id.tv_video_ad_action));
        }

        // With false as the third argument, status 1 gives the same label as status 64, not the
        // status-1 label checked above.
        NativeUnifiedADData webAd = new NativeUnifiedADData("星辰大海", ICON, false, 2);
        View webView = show(webAd, adInfo("gdt"), new UnionAdSlot(3)).getDrawView();
        webAd.appStatus = 1;
        webAd.eventListener.onADStatusChanged();
        assertEquals("查看详情", text(webView, R.id.ad_action));
    }

    @Test
    public void scene3UsesInfoBarAndSlidesItInAfterExposure() {
        NativeUnifiedADData ad = new NativeUnifiedADData("星辰大海", ICON, false, 1);
        AdInfo info = adInfo("gdt");
        View view = show(ad, info, new UnionAdSlot(3)).getDrawView();
        assertEquals(View.GONE, view.findViewById(R.id.rl_ad_detail_card).getVisibility());
        assertEquals("星辰大海", text(view, R.id.ad_title));
        assertEquals("星辰大海", text(view, R.id.tv_ad_desc));
        assertEquals("查看详情", text(view, R.id.ad_action));
        // The wrapper copies the ad's icon URL into AdInfo.
        assertEquals(ICON, info.iconUrl);
        assertEquals(Arrays.asList(view.findViewById(R.id.layoutAction)), ad.clickViews);
        assertEquals(Arrays.asList(view.findViewById(R.id.layoutTitle)), ad.customClickViews);
        assertEquals(null, ad.mediaListener);

        View infoBar = view.findViewById(R.id.adInfoContainer);
        assertEquals(View.GONE, infoBar.getVisibility());
        // The bar slides in after exposure: it is still hidden 3400 ms later and visible by 3600
        // ms.
        ad.eventListener.onADExposed();
        idle(3400);
        assertEquals(View.GONE, infoBar.getVisibility());
        idle(200);
        assertEquals(View.VISIBLE, infoBar.getVisibility());
    }

    @Test
    public void rewardCountdownPausesAndGoesOnAfterResume() throws Exception {
        NativeUnifiedADData ad = new NativeUnifiedADData("星辰大海", ICON, false, 2);
        View view = show(ad, adInfo("gdt"), new UnionAdSlot(1)).getDrawView();
        TextView time = view.findViewById(R.id.ad_video_time);
        assertEquals(View.VISIBLE, time.getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.adInfoContainer).getVisibility());
        assertEquals(view.getResources().getString(R.string.ad_draw_reward_desc), text(view, R.id.tv_ad_desc));

        ad.mediaListener.onVideoStart();
        // The countdown starts from the 15000 of AdInfo.videoDuration. It shows 10s after 5100 ms
        // of play, holds at 10s through three seconds of pause, and shows 7s after 2100 ms more of
        // play, so paused time is not counted.
        idle(5100);
        assertEquals("10s", time.getText().toString());
        ad.mediaListener.onVideoPause();
        idle(3000);
        assertEquals("10s", time.getText().toString());
        ad.mediaListener.onVideoResume();
        idle(2100);
        assertEquals("7s", time.getText().toString());
        ad.mediaListener.onVideoCompleted();
        assertEquals("0s", time.getText().toString());
        // Drains the report from the earlier pause, so that the next read returns the one sent by
        // the pause after completion.
        reportedPlayDuration();
        ad.mediaListener.onVideoPause();
        assertTrue(reportedPlayDuration() < 60000);
        assertAdReport("video_complete", "gdt");
    }

    @Test
    public void rewardSceneWithoutDurationHidesCountdown() {
        NativeUnifiedADData ad = new NativeUnifiedADData("星辰大海", ICON, false, 2);
        AdInfo info = adInfo("gdt");
        info.videoDuration = 0;
        View view = show(ad, info, new UnionAdSlot(1)).getDrawView();
        TextView time = view.findViewById(R.id.ad_video_time);
        // With a duration of 0 the countdown stays hidden and gets no text, even after play
        // starts.
        assertEquals(View.GONE, time.getVisibility());
        ad.mediaListener.onVideoStart();
        idle(2000);
        assertEquals("", time.getText().toString());
    }
}
