/*
 * Keeps one process-wide instance that holds the application Context and the event report URL.
 * init fills both, and other classes read them through getAdTool(). Both getters return null until
 * init has run.
 */
package com.lannevel.union.sdk;

import android.app.Application;
import android.content.Context;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

/**
 * 聚合SDK入口，应用启动时调用一次 {@link #init(Application, String)}
 */
public final class AdUnionTool {
    private static final AdUnionTool adTool = new AdUnionTool();
    private Context context;
    private String reportUrl;

    private AdUnionTool() {
    }

    public static AdUnionTool getAdTool() {
        return adTool;
    }

    /**
     * @param reportUrl 事件上报地址
     */
    public void init(Application application, String reportUrl) {
        this.context = application.getApplicationContext();
        this.reportUrl = reportUrl;
        // The dialog finds its host activity through this tracker, and the tracker learns of
        // activities only through these callbacks.
        application.registerActivityLifecycleCallbacks(UnionActivityUtils.getInstance());
        AdTool.getAdTool().init(context);
    }

    public Context getContext() {
        return context;
    }

    public String getReportUrl() {
        return reportUrl;
    }
}
