/*
 * Shared setup for the draw video ad tests. One ReportServer serves the whole test class. Before
 * each test, its queue and the preloader's recorded slots are cleared, the SDK is initialised
 * against the server's URL, and a fresh activity is set up and brought up. The three listeners
 * each append one line per callback to calls, so a test can compare the whole ordered sequence in
 * one assertion; onRenderSuccess also keeps its view in renderedView. Subclasses wrap an ad object
 * in DrawVideoAdImpl, fire that object's listeners, then read reports back through report or
 * assertAdReport.
 */
package com.lannevel.union.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.lannevel.union.sdk.banner.AdInfo;
import com.lannevel.union.sdk.preload.AdPreloadManager;
import com.lannevel.union.sdk.report.ReportServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Joins the SDK as an app does: the report server stand-in, the SDK's init and an activity in front.
 * Records what reaches the caller's listeners in {@link #calls}.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class DrawVideoAdTestBase {
    static ReportServer server;
    ActivityController<Activity> activityController;
    Activity activity;
    /**
     * Needs no clearing: JUnit builds a new instance for each test, so the list starts empty every
     * time.
     */
    final List<String> calls = new ArrayList<>();
    View renderedView;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ReportServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void initSdk() {
        // Animation frames come only as a test moves the clock on.
        ShadowChoreographer.setPaused(true);
        // Both the server and the preloader singleton outlive a test, so leftovers from an earlier
        // test would otherwise be taken by report or found in preloadedSlots.
        server.clear();
        AdPreloadManager.getInstance().preloadedSlots.clear();
        AdUnionTool.getAdTool().init(RuntimeEnvironment.getApplication(), server.url());
        activityController = Robolectric.buildActivity(Activity.class).setup();
        activity = activityController.get();
    }

    /**
     * assertAdReport expects unit-7, ad-42, 12.5 and 3 to come back under unit_id, ad_id, cpm and
     * wf_sort; the videoDuration of 15000 is where the reward countdown tests start counting down.
     */
    static AdInfo adInfo(String source) {
        AdInfo info = new AdInfo();
        info.unitId = "unit-7";
        info.source = source;
        info.adId = "ad-42";
        info.title = "山海经";
        info.appName = "山海经游戏";
        info.cpm = "12.5";
        info.wfSort = "3";
        info.proType = 2;
        info.videoDuration = 15000;
        return info;
    }

    /** Moves the clock on in 10 ms steps, so that a task posted by another task runs on time. */
    static void idle(long ms) {
        // With 100 this runs ten idles of 10 ms. A value that is not a multiple of 10 rounds up:
        // 15 runs two steps, 20 ms in all. Zero or a negative value runs none.
        for (long step = 0; step < ms; step += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /** Waits for the report of that event and checks the ad's fields in it. */
    static Map<String, String> report(String event) throws InterruptedException {
        Map<String, String> report = server.take(event, 5000);
        // The failure message names the event whose report never came within the wait.
        assertNotNull("no " + event + " report", report);
        return report;
    }

    static void assertAdReport(String event, String source) throws InterruptedException {
        Map<String, String> report = report(event);
        assertEquals("unit-7", report.get("unit_id"));
        assertEquals(source, report.get("source"));
        assertEquals("ad-42", report.get("ad_id"));
        assertEquals("12.5", report.get("cpm"));
        assertEquals("3", report.get("wf_sort"));
    }

    /**
     * Long.parseLong throws NumberFormatException if the duration field is absent or not a number.
     */
    static long reportedPlayDuration() throws InterruptedException {
        return Long.parseLong(report("play_duration").get("duration"));
    }

    /**
     * Each entry is the callback name followed by its arguments, so a render at 360 by 640 is
     * recorded as render 360.0x640.0 because the sizes are floats.
     */
    final UnionDrawVideoAd.InteractionListener interactionListener = new UnionDrawVideoAd.InteractionListener() {
        @Override
        public void onAdClick(View view, int type) {
            calls.add("click " + type);
        }

        @Override
        public void onAdShow(View view, int type) {
            calls.add("show " + type);
        }

        @Override
        public void onRenderFail(View view, String msg, int code) {
            calls.add("fail " + msg + " " + code);
        }

        @Override
        public void onRenderSuccess(View view, float width, float height) {
            // Kept so a test can check that this is the same object getDrawView returns.
            renderedView = view;
            calls.add("render " + width + "x" + height);
        }
    };

    final UnionDrawVideoAd.VideoListener videoListener = new UnionDrawVideoAd.VideoListener() {
        @Override
        public void onVideoLoad() {
            calls.add("video load");
        }

        @Override
        public void onVideoError(int errorCode, int extraCode) {
            // Both codes are kept, so a test can see that they are passed on unchanged, e.g. video
            // error 3 7.
            calls.add("video error " + errorCode + " " + extraCode);
        }

        @Override
        public void onVideoAdStartPlay() {
            calls.add("video start");
        }

        @Override
        public void onVideoAdPaused() {
            calls.add("video paused");
        }

        @Override
        public void onVideoAdContinuePlay() {
            calls.add("video continue");
        }

        @Override
        public void onProgressUpdate(long current, long duration) {
            calls.add("progress " + current + "/" + duration);
        }

        @Override
        public void onVideoAdComplete() {
            calls.add("video complete");
        }
    };

    final UnionDrawVideoAd.CustomItemClickListener itemClickListener = new UnionDrawVideoAd.CustomItemClickListener() {
        @Override
        public void onTitleClick(int type) {
            calls.add("title click " + type);
        }

        @Override
        public void onDownload() {
            calls.add("download");
        }

        @Override
        public void onCancel() {
            calls.add("cancel");
        }
    };
}
