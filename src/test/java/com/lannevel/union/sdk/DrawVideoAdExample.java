/*
 * Runs one tt draw ad through the calls an app makes. It inits with a local report server, builds
 * an activity, wraps the ad with its AdInfo and attaches a listener that prints each callback. It
 * then sets the draw view as content and renders. Next it fires the SDK's show callback and
 * advances the main looper six seconds. Finally it prints the button and detail card state, the
 * show and exposure reports and the preloader's requests, then saves a screenshot.
 */
package com.lannevel.union.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.lannevel.union.sdk.banner.AdInfo;
import com.lannevel.union.sdk.banner.DrawVideoAdImpl;
import com.lannevel.union.sdk.preload.AdPreloadManager;
import com.lannevel.union.sdk.report.ReportServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.Map;

/**
 * The example: plays the app's part with one stand-in tt draw ad. Run it alone with
 * {@code mvn test -Dtest=DrawVideoAdExample}; it writes target/draw-video-ad-example.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DrawVideoAdExample {

    @Test
    public void run() throws Exception {
        ReportServer server = new ReportServer();
        // init comes first: the reporter reads its URL from it, and it registers the activity
        // tracker before the activity is built.
        AdUnionTool.getAdTool().init(RuntimeEnvironment.getApplication(), server.url());
        // With the choreographer paused, frame timing follows the manual looper steps below.
        ShadowChoreographer.setPaused(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        TTDrawFeedAd ad = new TTDrawFeedAd(activity, "Mountain Sea", "Old beasts wait for you", "View", null, null, 15, 3);
        AdInfo info = new AdInfo();
        info.unitId = "example-unit";
        info.source = "tt";
        info.adId = "example-ad";
        info.cpm = "10";
        info.wfSort = "1";
        // videoDuration is in milliseconds, so 15000 is a 15 s video.
        info.videoDuration = 15000;
        DrawVideoAdImpl drawAd = new DrawVideoAdImpl(ad, info, new UnionAdSlot(0));
        drawAd.setInteractionListener(new UnionDrawVideoAd.InteractionListener() {
            @Override
            public void onAdClick(View view, int type) {
                System.out.println("app: ad clicked");
            }

            @Override
            public void onAdShow(View view, int type) {
                System.out.println("app: ad shown");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                System.out.println("app: render failed " + code + " " + msg);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                System.out.println("app: render success, view " + view.getClass().getSimpleName());
            }
        });
        activity.setContentView(drawAd.getDrawView());
        drawAd.render();

        // The tt SDK's part: the ad is on screen.
        ad.adInteractionListener.onAdShow(ad);
        // 600 steps of 10 ms advance the main looper clock by 6 s in small increments.
        for (int step = 0; step < 600; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        View button = drawAd.getDrawView().findViewById(R.id.btn_video_ad_action);
        View card = drawAd.getDrawView().findViewById(R.id.rl_ad_detail_card);
        System.out.println("after 6 s: button shown " + (button.getVisibility() == View.VISIBLE)
                + ", selected " + button.isSelected() + ", detail card shown " + (card.getVisibility() == View.VISIBLE));
        for (String event : new String[]{"show", "exposure"}) {
            // take waits up to 5 s for each event, since reports go out on the reporter's own
            // thread.
            Map<String, String> report = server.take(event, 5000);
            System.out.println("report server received: " + report);
        }
        // Prints the slots the preloader was asked for by the time the ad was shown; get(0) throws
        // if none was requested.
        System.out.println("preloader asked for " + AdPreloadManager.getInstance().preloadedSlots.size()
                + " slot(s), scene " + AdPreloadManager.getInstance().preloadedSlots.get(0).getScene());

        View screen = activity.getWindow().getDecorView();
        // The bitmap matches the decor view, 720 by 1280 px under the 360x640 dp xhdpi config.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/draw-video-ad-example.png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen written to " + png.getPath());
        // Shuts the report server down once its reports have been read.
        server.stop();
    }
}
