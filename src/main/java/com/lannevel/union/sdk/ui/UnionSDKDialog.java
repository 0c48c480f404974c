/*
 * Builds the download confirmation dialog and returns it without showing it. The host window comes
 * from the foreground-activity tracker. The app name and icon come from AdInfo. Each button
 * dismisses the dialog first and then calls the matching listener method.
 */
package com.lannevel.union.sdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lannevel.union.sdk.R;
import com.lannevel.union.sdk.banner.AdInfo;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

public final class UnionSDKDialog {

    public interface OnDownloadDialogBtnClickListener {
        void onDownload();

        void onCancel();
    }

    private UnionSDKDialog() {
    }

    /**
     * 下载确认弹窗，由调用方决定何时show。有前台Activity时建在它上面，弹窗需要Activity的窗口。
     *
     * @param context 应用Context，图标用它加载
     */
    public static Dialog showDownloadSureDialog(Context context, final OnDownloadDialogBtnClickListener listener, AdInfo adInfo) {
        Activity activity = UnionActivityUtils.getInstance().getCurrentActivity();
        final Dialog dialog = new Dialog(activity != null ? activity : context);
        // The inflater comes from the dialog's own context, so the layout takes the host
        // activity's theme when there is one.
        View view = LayoutInflater.from(dialog.getContext()).inflate(R.layout.union_dialog_download_sure, null);
        ImageView appIcon = view.findViewById(R.id.iv_dialog_app_icon);
        TextView appName = view.findViewById(R.id.tv_dialog_app_name);
        if (adInfo != null) {
            appName.setText(adInfo.appName);
            if (!TextUtils.isEmpty(adInfo.iconUrl)) {
                // The icon loads through the Context passed in rather than the activity, so the
                // request is not tied to the activity's lifecycle; a null or empty URL leaves the
                // layout's default image.
                Glide.with(context).load(adInfo.iconUrl).into(appIcon);
            }
        }
        view.findViewById(R.id.btn_dialog_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing runs before the callback, so a listener that opens another dialog or
                // starts a download finds this one already gone.
                dialog.dismiss();
                listener.onDownload();
            }
        });
        view.findViewById(R.id.btn_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onCancel();
            }
        });
        dialog.setTitle(R.string.download_sure_title);
        dialog.setContentView(view);
        return dialog;
    }
}
