/*
 * Tests DrawVideoAdImpl over the tt draw feed ad, whose video view the wrapper places inside its
 * own layout. Scene 3 gets a sliding info bar. Scene 0 gets a detail card, and render starts a
 * timed sequence of button and card animations in it. Scene 1 gets a reward countdown. The ad
 * object keeps every listener and view it is handed, and turns clicks on its click views into
 * onAdCreativeClick. Tests therefore both call its listeners directly and click real views. The
 * base class pauses ShadowChoreographer, so each animation step is checked by moving the clock
 * with idle.
 */
package com.lannevel.union.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.lannevel.union.sdk.banner.DrawVideoAdImpl;
import com.lannevel.union.sdk.preload.AdPreloadManager;

import org.junit.Test;

import java.util.Arrays;

public class TTDrawVideoAdTest extends DrawVideoAdTestBase {

    /**
     * Title, description, cover and the 15.5 s duration are the same for every test; the last
     * argument is the interaction type.
     */
    TTDrawFeedAd ad(String buttonText, String iconUrl, int interactionType) {
        return new TTDrawFeedAd(activity, "山海经", "上古神兽等你来战", buttonText, iconUrl,
                "file:///nonexistent/cover.png", 15.5, interactionType);
    }

    DrawVideoAdImpl show(TTDrawFeedAd ad, UnionAdSlot slot) {
        DrawVideoAdImpl drawAd = new DrawVideoAdImpl(ad, adInfo("tt"), slot);
        drawAd.setVideoListener(videoListener);
        drawAd.setCustomItemClickListener(itemClickListener);
        drawAd.setInteractionListener(interactionListener);
        activity.setContentView(drawAd.getDrawView());
        idle(100);
        return drawAd;
    }

    DrawVideoAdImpl show(TTDrawFeedAd ad, int scene) {
        return show(ad, new UnionAdSlot(scene));
    }

    static TextView text(View root, int id) {
        return root.findViewById(id);
    }

    @Test
    public void scene3BindsViewsReportsShowAndSlidesInfoBarIn() throws Exception {
        TTDrawFeedAd ad = ad("查看详情", null, 3);
        UnionAdSlot slot = new UnionAdSlot(3);
        View view = show(ad, slot).getDrawView();

        // Only render has reached the listener so far; show waits for the ad's onAdShow.
        assertEquals(Arrays.asList("render 0.0x0.0"), calls);
        assertSame(view, renderedView);
        // The ad's own video view is placed directly inside video_layout.
        assertSame(view.findViewById(R.id.video_layout), ad.getAdView().getParent());
        assertEquals("山海经", text(view, R.id.ad_title).getText().toString());
        // In scene 3 both title lines show the ad's title, not its description.
        assertEquals("山海经", text(view, R.id.tv_ad_desc).getText().toString());
        assertEquals("查看详情", text(view, R.id.ad_action).getText().toString());
        assertEquals(View.GONE, view.findViewById(R.id.ad_video_time).getVisibility());
        View infoBar = view.findViewById(R.id.adInfoContainer);
        assertEquals(View.GONE, infoBar.getVisibility());
        assertTrue(ad.clickViews.contains(view.findViewById(R.id.layoutTitle)));

        ad.adInteractionListener.onAdShow(ad);
        assertTrue(calls.contains("show 0"));
        assertAdReport("show", "tt");
        assertAdReport("exposure", "tt");
        assertEquals(Arrays.asList(slot), AdPreloadManager.getInstance().preloadedSlots);
        // Same timing as the gdt info bar: still hidden 3400 ms after show and visible by 3600 ms.
        idle(3400);
        assertEquals(View.GONE, infoBar.getVisibility());
        idle(200);
        assertEquals(View.VISIBLE, infoBar.getVisibility());

        // layoutAction is among the click views registered with the ad, so this click goes through
        // onAdCreativeClick to the wrapper's click path.
        view.findViewById(R.id.layoutAction).performClick();
        assertTrue(calls.contains("click 0"));
        assertAdReport("click", "tt");
    }

    @Test
    public void scene0FillsDetailViewsAndPlaysDetailSequence() {
        TTDrawFeedAd ad = ad("查看详情", "file:///nonexistent/icon.png", 3);
        DrawVideoAdImpl drawAd = show(ad, 0);
        View view = drawAd.getDrawView();
        assertEquals("山海经", text(view, R.id.user_nick_name).getText().toString());
        assertEquals("山海经", text(view, R.id.tv_app_name).getText().toString());
        assertEquals("上古神兽等你来战", text(view, R.id.tv_app_desc).getText().toString());
        CharSequence desc = text(view, R.id.tv_desc).getText();
        // The description gets a space and a two-character placeholder, and the placeholder is
        // covered by a single ImageSpan for the logo, starting at length minus 2.
        assertEquals("上古神兽等你来战 ad", desc.toString());
        ImageSpan[] logo = ((Spanned) desc).getSpans(0, desc.length(), ImageSpan.class);
        assertEquals(1, logo.length);
        assertEquals(desc.length() - 2, ((Spanned) desc).getSpanStart(logo[0]));
        Button button = view.findViewById(R.id.btn_video_ad_action);
        // This button text gets a space and an arrow appended; otherButtonTextGetsNoArrow shows
        // that other texts are left as they are.
        assertEquals("查看详情 >", button.getText().toString());
        assertEquals("查看详情 >", text(view, R.id.tv_video_ad_action).getText().toString());
        // The bar's max is the duration in milliseconds: 15.5 s times 1000 is 15500.
        assertEquals(15500, ((ProgressBar) view.findViewById(R.id.pb_ad)).getMax());

        drawAd.render();
        View card = view.findViewById(R.id.rl_ad_detail_card);
        View detail = view.findViewById(R.id.ll_ad_detail);
        // Times from render: the button appears between 2900 and 3100 ms and is selected by 5100
        // ms, with the card still hidden. By 6600 ms the detail has slid to -1000 and the card is
        // shown, and by 7100 ms the card has slid in to 0.
        idle(2900);
        assertEquals(View.GONE, button.getVisibility());
        idle(200);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertFalse(button.isSelected());
        idle(2000);
        assertTrue(button.isSelected());
        assertEquals(View.GONE, card.getVisibility());
        idle(1500);
        assertEquals(-1000f, detail.getTranslationX(), 0.1f);
        assertEquals(View.VISIBLE, card.getVisibility());
        idle(500);
        assertEquals(0f, card.getTranslationX(), 0.1f);

        // Close reverses the slide within 1000 ms: the card moves out to -1000 and the detail
        // returns to 0.
        view.findViewById(R.id.iv_close).performClick();
        idle(1000);
        assertEquals(-1000f, card.getTranslationX(), 0.1f);
        assertEquals(0f, detail.getTranslationX(), 0.1f);
    }

    @Test
    public void otherButtonTextGetsNoArrow() {
        TTDrawFeedAd ad = ad("去看看", null, 3);
        View view = show(ad, 0).getDrawView();
        assertEquals("去看看", text(view, R.id.btn_video_ad_action).getText().toString());
        assertEquals("去看看", text(view, R.id.tv_video_ad_action).getText().toString());
    }

    @Test
    public void releaseAndRenderAgainStopTheRunningDetailSequence() {
        DrawVideoAdImpl drawAd = show(ad("查看详情", null, 3), 0);
        Button button = drawAd.getDrawView().findViewById(R.id.btn_video_ad_action);
        drawAd.render();
        idle(1000);
        // A second render restarts the sequence. Timed from the first render, the button would
        // show by 3100 ms, yet it is still hidden at 3500 ms, which is 2500 ms after the second
        // render, and it shows 3100 ms after the second.
        drawAd.render();
        idle(2500);
        assertEquals(View.GONE, button.getVisibility());
        idle(600);
        assertEquals(View.VISIBLE, button.getVisibility());

        drawAd.getDrawView().findViewById(R.id.iv_close).performClick();
        // After release the sequence no longer runs: 6000 ms later the button is still unselected,
        // although it is selected by 5100 ms after a render.
        drawAd.release();
        idle(6000);
        assertFalse(button.isSelected());
    }

    @Test
    public void progressBarFollowsVideoAndPlayDurationRestartsOnResume() throws Exception {
        TTDrawFeedAd ad = ad("查看详情", null, 3);
        DrawVideoAdImpl drawAd = show(ad, 0);
        // A progress update moves pb_ad to the current position and is also passed on to the
        // caller.
        ad.videoAdListener.onProgressUpdate(4000, 15500);
        assertEquals(4000, ((ProgressBar) drawAd.getDrawView().findViewById(R.id.pb_ad)).getProgress());
        assertTrue(calls.contains("progress 4000/15500"));

        ad.videoAdListener.onVideoAdStartPlay(ad);
        ad.videoAdListener.onVideoAdPaused(ad);
        // Drains the first pause's report, so that the next read returns the second.
        reportedPlayDuration();
        ad.videoAdListener.onVideoAdContinuePlay(ad);
        ad.videoAdListener.onVideoAdPaused(ad);
        assertTrue(reportedPlayDuration() < 60000);
    }

    @Test
    public void rewardCountdownPausesAndGoesOnAfterResume() throws Exception {
        TTDrawFeedAd ad = ad("查看详情", null, 3);
        View view = show(ad, 1).getDrawView();
        TextView time = text(view, R.id.ad_video_time);
        assertEquals(View.VISIBLE, time.getVisibility());
        assertEquals(view.getResources().getString(R.string.ad_draw_reward_desc), text(view, R.id.tv_ad_desc).getText().toString());

        // The same countdown trace as the gdt test: 10s after 5100 ms, held through the pause, and
        // 7s after 2100 ms more.
        ad.videoAdListener.onVideoAdStartPlay(ad);
        idle(5100);
        assertEquals("10s", time.getText().toString());
        ad.videoAdListener.onVideoAdPaused(ad);
        idle(3000);
        assertEquals("10s", time.getText().toString());
        ad.videoAdListener.onVideoAdContinuePlay(ad);
        idle(2100);
        assertEquals("7s", time.getText().toString());
        reportedPlayDuration();
        ad.videoAdListener.onVideoAdPaused(ad);
        assertTrue(reportedPlayDuration() < 60000);
    }
}
