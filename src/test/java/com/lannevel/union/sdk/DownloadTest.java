/*
 * Drives the download path of draw ads. Clicking the title opens the confirmation dialog on the
 * current activity. Confirming clicks the ad and reports the click; cancelling does neither. SDK
 * download callbacks must yield one start and one finish report, then a single install intent when
 * the APK exists.
 */
package com.lannevel.union.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.lannevel.union.sdk.banner.AdInfo;
import com.lannevel.union.sdk.banner.DrawVideoAdImpl;
import com.qq.e.ads.nativ.NativeUnifiedADData;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;

public class DownloadTest extends DrawVideoAdTestBase {

    /**
     * Attaches the base class's recording listeners so the tests can compare the expected call
     * lists.
     */
    DrawVideoAdImpl join(DrawVideoAdImpl drawAd) {
        drawAd.setCustomItemClickListener(itemClickListener);
        drawAd.setInteractionListener(interactionListener);
        return drawAd;
    }

    /** The SDK repeats progress and may repeat the finish: each is reported once. */
    static void downloadTwiceReportsOnce(TTAppDownloadListener listener) throws InterruptedException {
        listener.onDownloadActive(100, 10, "game.apk", "山海经");
        listener.onDownloadActive(100, 60, "game.apk", "山海经");
        listener.onDownloadFinished(100, "game.apk", "山海经");
        listener.onDownloadFinished(100, "game.apk", "山海经");
        assertAdReport("download_start", "tt");
        assertAdReport("download_finish", "tt");
        // take waits up to 300 ms, so null here means no duplicate arrived within that window.
        assertNull(server.take("download_start", 300));
        assertNull(server.take("download_finish", 300));
    }

    static Intent nextStartedActivity() {
        // Pops the oldest activity start recorded on the application, or returns null when none is
        // left, so a second call can show that only one install started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void ttTitleClickConfirmsThenClicksActionReportsAndInstallsOnce() throws Exception {
        TTDrawFeedAd ad = new TTDrawFeedAd(activity, "山海经", "上古神兽", "立即下载", null, null, 15, 4);
        AdInfo info = adInfo("tt");
        // A real temp file, so the installer's isFile check passes and an install intent is
        // expected.
        info.downloadFile = File.createTempFile("game", ".apk").getPath();
        View view = join(new DrawVideoAdImpl(ad, info, new UnionAdSlot(1))).getDrawView();
        View title = view.findViewById(R.id.layoutTitle);
        // The title is kept out of the ad's click views, so its click goes to the confirmation
        // dialog instead of straight to the SDK.
        assertFalse(ad.clickViews.contains(title));
        assertEquals("立即下载", ((TextView) view.findViewById(R.id.ad_action)).getText().toString());

        title.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's context wraps the foreground activity that the tracker supplied.
        assertSame(activity, ((ContextWrapper) dialog.getContext()).getBaseContext());
        // The dialog shows the AdInfo's appName, not the ad's title.
        assertEquals("山海经游戏", ((TextView) dialog.findViewById(R.id.tv_dialog_app_name)).getText().toString());
        dialog.findViewById(R.id.btn_dialog_download).performClick();
        assertFalse(dialog.isShowing());
        // Order matters: the title click comes first, then the ad click and the download callback
        // once the user confirms.
        assertEquals(Arrays.asList("render 0.0x0.0", "title click 4", "click 0", "download"), calls);
        assertAdReport("click", "tt");

        downloadTwiceReportsOnce(ad.downloadListener);
        Intent install = nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(info.downloadFile, install.getData().getPath());
        assertTrue((install.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The repeated finish must not start a second install.
        assertNull(nextStartedActivity());
    }

    @Test
    public void gdtCancelSkipsDownloadAndFinishingActivityGetsNoDialog() {
        NativeUnifiedADData ad = new NativeUnifiedADData("星辰大海", "file:///nonexistent/icon.png", true, 2);
        View view = join(new DrawVideoAdImpl(ad, adInfo("gdt"), 1, new UnionAdSlot(1))).getDrawView();
        View title = view.findViewById(R.id.layoutTitle);
        title.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_dialog_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("render 0.0x0.0", "title click 2", "cancel"), calls);

        // After finish no new dialog appears, though the title click still reaches the listener.
        activity.finish();
        title.performClick();
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertEquals(Arrays.asList("render 0.0x0.0", "title click 2", "cancel", "title click 2"), calls);
    }

    @Test
    public void expressDownloadReportsOnceAndMissingApkIsNotInstalled() throws Exception {
        TTNativeExpressAd ad = new TTNativeExpressAd(activity, 4);
        AdInfo info = adInfo("tt");
        // A path to a missing file makes the installer log and return, so no activity start is
        // recorded.
        info.downloadFile = "/nonexistent/game.apk";
        join(new DrawVideoAdImpl(ad, info, new UnionAdSlot(0)));
        downloadTwiceReportsOnce(ad.downloadListener);
        assertNull(nextStartedActivity());
    }
}
