/*
 * Each public report method starts its parameters with event(), may add its own, and ends in
 * send(). send reads the report URL at call time and queues one GET on a single shared worker
 * thread. Requests therefore leave one at a time, in the order they were reported. A failure is
 * only logged; it is never retried and never returned to the caller.
 */
package com.lannevel.union.sdk.report;

import android.net.Uri;
import android.text.TextUtils;

import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.banner.AdInfo;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 广告事件上报：每个事件一次GET，参数放在查询串里，在后台线程发送
 */
public final class AdEventReporter {
    private static final String TAG = "UAD_REPORT";
    /**
     * One thread for the life of the process, so a slow or timing-out request delays every later
     * report.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    private AdEventReporter() {
    }

    public static void reportShow(AdInfo adInfo) {
        send(event("show", adInfo));
    }

    public static void reportExposure(AdInfo adInfo) {
        send(event("exposure", adInfo));
    }

    public static void reportClick(AdInfo adInfo) {
        send(event("click", adInfo));
    }

    public static void reportVideoComplete(AdInfo adInfo) {
        send(event("video_complete", adInfo));
    }

    public static void reportPlayDuration(AdInfo adInfo, long duration) {
        send(event("play_duration", adInfo).appendQueryParameter("duration", String.valueOf(duration)));
    }

    public static void reportDownloadStart(AdInfo adInfo) {
        send(event("download_start", adInfo));
    }

    public static void reportDownloadFinish(AdInfo adInfo) {
        send(event("download_finish", adInfo));
    }

    public static void reportError(String unitId, String source, int code, String msg) {
        // Passing null skips the AdInfo fields, so only event and the values below are sent; a
        // null unitId, source or msg is left out.
        Uri.Builder params = event("error", null);
        put(params, "unit_id", unitId);
        put(params, "source", source);
        put(params, "code", String.valueOf(code));
        put(params, "msg", msg);
        send(params);
    }

    /**
     * Parameters keep insertion order; for example event=click&unit_id=u1&source=tt when the other
     * fields are null. Uri.Builder percent-encodes the keys and values.
     */
    private static Uri.Builder event(String event, AdInfo adInfo) {
        Uri.Builder params = new Uri.Builder().appendQueryParameter("event", event);
        if (adInfo != null) {
            put(params, "unit_id", adInfo.unitId);
            put(params, "source", adInfo.source);
            put(params, "ad_id", adInfo.adId);
            put(params, "cpm", adInfo.cpm);
            put(params, "wf_sort", adInfo.wfSort);
        }
        return params;
    }

    /**
     * A null value is dropped rather than sent as the text null; an empty string is still appended
     * as key=.
     */
    private static void put(Uri.Builder params, String key, String value) {
        if (value != null) {
            params.appendQueryParameter(key, value);
        }
    }

    private static void send(Uri.Builder params) {
        // The URL is read at send time, so reports made before init, or with an empty URL, are
        // logged and dropped rather than held back for later.
        final String reportUrl = AdUnionTool.getAdTool().getReportUrl();
        final String query = params.build().getEncodedQuery();
        if (TextUtils.isEmpty(reportUrl)) {
            BLogger.d(TAG, "no report url, dropped " + query);
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    // The query is joined with & when the configured URL already has a query; for
                    // example, a URL ending in ?app=1 gets &event=show after it.
                    URL url = new URL(reportUrl + (reportUrl.contains("?") ? "&" : "?") + query);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    // getResponseCode is what actually sends the GET; only the status is read, and
                    // the body is never fetched.
                    int code = connection.getResponseCode();
                    if (code != HttpURLConnection.HTTP_OK) {
                        BLogger.d(TAG, "report " + query + " answered " + code);
                    }
                } catch (Exception e) {
                    BLogger.d(TAG, "report " + query + " failed: " + e);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }
}
