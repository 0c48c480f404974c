/*
 * Hands a downloaded APK to the system package installer by starting an ACTION_VIEW activity on
 * the file's Uri. A null path, or a path that is not an existing regular file, is only logged.
 * init must have run first, because the start goes through the SDK's stored Context.
 */
package com.lannevel.union.sdk.install;

import android.content.Intent;
import android.net.Uri;

import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.banner.AdInfo;

import java.io.File;

/**
 * 下载完成后调起系统安装器
 */
public final class ApkInstaller {
    private ApkInstaller() {
    }

    public static void install(String path, AdInfo adInfo) {
        File apk = path == null ? null : new File(path);
        if (apk == null || !apk.isFile()) {
            BLogger.d("UAD_LOG", "安装包不存在: " + path);
            return;
        }
        BLogger.d("UAD_LOG", "安装 " + (adInfo != null ? adInfo.appName : "") + " " + path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        // The activity is started from the application Context rather than from an activity, and
        // that requires NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AdUnionTool.getAdTool().getContext().startActivity(intent);
    }
}
