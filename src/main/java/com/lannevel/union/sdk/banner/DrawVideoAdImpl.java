/*
 * Wraps one draw-style video ad from the tt, ks, gdt or adx source behind the UnionDrawVideoAd
 * interface, so a host handles all of them the same way. Each constructor stores one SDK ad object
 * and sets source, and the other methods branch on source and on which ad field is non-null.
 * setInteractionListener does the binding. It inflates a layout or asks the SDK for a view, wires
 * the SDK's click, exposure, video and download callbacks to the host listeners and
 * AdEventReporter, and signals render success. render() then starts adx playback or the tt detail
 * animation, getDrawView() hands out the view, and release() cancels timers and animations and
 * drops references.
 */
package com.lannevel.union.sdk.banner;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsDrawAd;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.LiquidDrawVideoAd;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.R;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.install.ApkInstaller;
import com.lannevel.union.sdk.preload.AdPreloadManager;
import com.lannevel.union.sdk.report.AdEventReporter;
import com.lannevel.union.sdk.ui.DrawVideoAdViewHolder;
import com.lannevel.union.sdk.ui.GDTDrawVideoAdViewHolder;
import com.lannevel.union.sdk.ui.KSDrawVideoAdViewHolder;
import com.lannevel.union.sdk.ui.TTDrawVideoAdViewHolder;
import com.lannevel.union.sdk.ui.UnionSDKDialog;
import com.lannevel.union.sdk.utils.UIUtils;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance per loaded ad. Only the fields of the chosen source are filled. The view holders
 * are created later by setInteractionListener or createGdtAdView, so methods that touch a holder
 * rely on that call having run. playStartTime, remainingTime and the static downTimer are shared
 * by every callback path that tracks playback, whichever source delivers the callbacks.
 */
@SuppressWarnings({"unused"})
public final class DrawVideoAdImpl implements UnionDrawVideoAd {
    // Host callbacks, set through the setters and cleared by release(). The SDK callbacks below
    // check them for null before each use, so once release() has cleared them the host is no
    // longer called from those callbacks.
    UnionDrawVideoAd.CustomItemClickListener customItemClickListener;
    UnionDrawVideoAd.InteractionListener interactionListener;
    UnionDrawVideoAd.VideoListener videoListener;
    // Template-rendered tt ad. When it is set, the SDK builds the view itself (getExpressAdView)
    // and reports render success asynchronously through its own listener instead of this class
    // reporting it.
    private TTNativeExpressAd ttExpressAd;
    // The view built by setInteractionListener for the self-rendered tt and the gdt paths.
    // getDrawView returns it for those two sources, so it is null until setInteractionListener has
    // run and again after release().
    private View drawView;
    // Per-ad metadata: ids, title, cpm, validity, download file and a video duration in
    // milliseconds. It is passed to every AdEventReporter call, and setAdInfo can replace it at
    // any time.
    AdInfo adInfo;

    // Each constructor overwrites this with one of "tt", "ks", "adx" or "gdt". Every dispatching
    // method compares it case-insensitively together with a null check on the matching ad field.
    private String source = "tt";
    // Milliseconds since the epoch at construction. isValid() and getCacheTime() measure the ad's
    // age from it.
    private long createTime = 0L;  //广告创建时间
    // Exactly one of the five SDK ad fields (these four and ttExpressAd) is set by whichever
    // constructor is used; the rest stay null.
    private TTDrawFeedAd ttDrawAd;
    private KsDrawAd ksDrawAd;
    private NativeUnifiedADData gdtAdData;
    private LiquidDrawVideoAd adxDrawAd;
    // Holder for the tt layout used outside scenes 1 to 3. render() and the detail-card animations
    // read it, so for that case setInteractionListener must run before render().
    DrawVideoAdViewHolder drawHolder;
    KSDrawVideoAdViewHolder ksHolder;
    // Holder for the tt layout used in scenes 1 to 3. The reward countdown ticks and the scene-3
    // slide-in read it.
    TTDrawVideoAdViewHolder ttHolder;
    private GDTDrawVideoAdViewHolder gdtHolder;
    // Loaded from R.animator.draw_video_detail_anim in render(). It is kept so that a later
    // render() or release() can cancel it before it drives the holder again.
    private Animator detailAnimator;
    // Runs the detail sequence's delayed steps; cleared with the animator.
    private Handler detailHandler;
    // Set at each play start and resume, and reset to 0 after each duration report.
    long playStartTime = 0;
    // Static, so one countdown exists across all instances. Starting a reward countdown in any ad
    // cancels the running one, whichever instance started it. Pause cancels it, and resume builds
    // a new timer from remainingTime.
    static CountDownTimer downTimer;
    // Milliseconds of the reward countdown still to run. It is set from adInfo.videoDuration at
    // play start and lowered by 1000 on each tick. For example, 15000 becomes 12000 after three
    // ticks, so a resume restarts a 12000 ms timer.
    long remainingTime;
    // Display scene. Scene 1 is the reward scene with a countdown, and scene 3 hides the info bar
    // and slides it in after exposure. For tt, scenes 1 to 3 use the info-bar layout and any other
    // value uses the detail-card layout. For gdt, scene 0 shows the detail card. It stays 0 for
    // the tt template and adx constructors.
    int scene;
    // Slot the ad was loaded for. Each exposure hands it to AdPreloadManager so that the next draw
    // ad is preloaded for the same slot.
    UnionAdSlot adSlot;

    /**
     * 获取TT Draw广告
     */
    public DrawVideoAdImpl(TTDrawFeedAd data, AdInfo adInfo, UnionAdSlot slot) {
        // Self-rendered tt ad. Only this constructor reads the scene from the slot; ks and gdt
        // take it as an argument.
        source = "tt";
        ttDrawAd = data;
        this.adInfo = adInfo;
        createTime = System.currentTimeMillis();
        adSlot = slot;
        this.scene = slot.getScene();
    }

    /**
     * 获取TT Draw渲染广告
     */
    public DrawVideoAdImpl(TTNativeExpressAd data, AdInfo adInfo, UnionAdSlot slot) {
        // scene stays 0 here. The template branch of setInteractionListener never reads it, so the
        // SDK's own layout is used whatever the slot asks for.
        source = "tt";
        this.ttExpressAd = data;
        this.adInfo = adInfo;
        createTime = System.currentTimeMillis();
        adSlot = slot;
    }

    /**
     * 获取KS Draw广告
     */
    public DrawVideoAdImpl(KsDrawAd data, AdInfo adInfo, int scene, UnionAdSlot slot) {
        // The scene comes from the caller. On the ks path, only the reward-countdown checks in the
        // SDK callbacks read it.
        source = "ks";
        ksDrawAd = data;
        this.adInfo = adInfo;
        this.scene = scene;
        createTime = System.currentTimeMillis();
        adSlot = slot;
    }

    /**
     * 获取ADX Draw广告
     */
    public DrawVideoAdImpl(LiquidDrawVideoAd data, AdInfo adInfo, UnionAdSlot slot) {
        // scene stays 0. The adx path hands rendering and playback to LiquidDrawVideoAd, and no
        // adx branch reads it.
        source = "adx";
        adxDrawAd = data;
        this.adInfo = adInfo;
        createTime = System.currentTimeMillis();
        adSlot = slot;
    }

    /**
     * 获取GDT Draw广告
     */
    public DrawVideoAdImpl(NativeUnifiedADData data, AdInfo adInfo, int scene, UnionAdSlot slot) {
        // The scene comes from the caller and decides which blocks createGdtAdView shows and
        // whether the info bar slides in.
        source = "gdt";
        gdtAdData = data;
        this.adInfo = adInfo;
        this.scene = scene;
        adSlot = slot;
        createTime = System.currentTimeMillis();
    }

    // Converts dp to whole pixels by multiplying by the screen density and adding 0.5 before
    // truncating, which rounds to the nearest pixel. For example, 28 dp at density 2.625 gives
    // 73.5 + 0.5 = 74.0, so 74 px.
    private static int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    // Builds and binds the gdt view. It returns null only when the ad is null. It inflates the gdt
    // layout, fills it according to scene, registers click views with bindAdToView, binds the
    // media view for video ads and attaches the ad event listener. Any exception while filling the
    // views is only logged, so the media binding and event listener are still attached and the
    // root view is still returned. The result is stored in drawView by setInteractionListener.
    private View createGdtAdView(NativeUnifiedADData gdtAdData) {
        if (gdtAdData == null)
            return null;

        final Context context = AdUnionTool.getAdTool().getContext();
        View drawAdView = LayoutInflater.from(context).inflate(R.layout.listitem_gdt_ad_draw_video, null);
        // Kept in a field because the media and event callbacks update its labels long after this
        // method returns, and release() clears it.
        gdtHolder = new GDTDrawVideoAdViewHolder(drawAdView);
        try {
            // Info-bar visibility is set in three steps: scene 3 hides it here, scene 1 shows it
            // below, and the scene-0 block further down hides it again. For scene 2, the
            // visibility set in the layout file stands.
            if (scene == 3) {
                gdtHolder.adInfoContainer.setVisibility(View.GONE);
            }
            if (scene == 1) {  //奖励场景
                gdtHolder.adInfoContainer.setVisibility(View.VISIBLE);
                // The countdown label is shown only when a positive duration is known, because
                // onVideoStart starts the timer only under the same condition.
                if (adInfo != null && adInfo.videoDuration > 0) {
                    gdtHolder.ad_video_time.setVisibility(View.VISIBLE);
                } else {
                    gdtHolder.ad_video_time.setVisibility(View.GONE);
                }
                gdtHolder.tv_ad_desc.setText(context.getResources().getString(R.string.ad_draw_reward_desc));
            } else {
                gdtHolder.ad_video_time.setVisibility(View.GONE);
                gdtHolder.tv_ad_desc.setText(gdtAdData.getTitle());
            }

            // Both lists go to bindAdToView. The action view of each layout goes into regView. The
            // app icon (scene 0) or the title row (non-app ads) goes into unRegView. For app ads,
            // the title row instead gets its own confirm-dialog click handler.
            List<View> regView = new ArrayList<>();
            List<View> unRegView = new ArrayList<>();

            if (scene == 0) {
                gdtHolder.adInfoContainer.setVisibility(View.GONE);
                gdtHolder.rl_ad_detail_card.setVisibility(View.VISIBLE);
                // The name comes from getAppMiitInfo() when that exists. If the result is null or
                // empty and adInfo is present, adInfo.appName is used instead, which may itself be
                // empty.
                String appName = "";
                if (gdtAdData.getAppMiitInfo() != null) {
                    appName = gdtAdData.getAppMiitInfo().getAppName();
                }
                if (TextUtils.isEmpty(appName) && adInfo != null) {
                    appName = adInfo.appName;
                }
                gdtHolder.tv_app_name.setText(appName);
                gdtHolder.tv_app_desc.setText(gdtAdData.getTitle());
                gdtHolder.tv_video_ad_action.setText(gdtAdData.isAppAd() ? R.string.feed_ad_action_download : R.string.feed_ad_action_landing);
                unRegView.add(gdtHolder.iv_app_icon);
                regView.add(gdtHolder.tv_video_ad_action);
                Glide.with(context).load(gdtAdData.getIconUrl()).into(gdtHolder.iv_app_icon);
                // Closing only hides the card. The ad stays bound and its labels keep updating.
                gdtHolder.iv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gdtHolder.rl_ad_detail_card.setVisibility(View.GONE);
                    }
                });
            } else {
                gdtHolder.ad_title.setText(gdtAdData.getTitle());
                gdtHolder.ad_action.setText(gdtAdData.isAppAd() ? R.string.feed_ad_action_download : R.string.feed_ad_action_landing);
                // The icon URL is copied into adInfo, which the download confirm dialog below
                // receives.
                adInfo.iconUrl = gdtAdData.getIconUrl();
                if (!gdtAdData.isAppAd()) {
                    unRegView.add(gdtHolder.layoutTitle);
                } else {
                    // For app ads, a tap on the title opens a confirm dialog instead of going to
                    // the SDK. Confirming calls performClick() on layoutAction, which is in
                    // regView, so the SDK receives a normal click on the action view and the host
                    // then gets onDownload.
                    gdtHolder.layoutTitle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Dialog downloadSureDialog = UnionSDKDialog.showDownloadSureDialog(
                                    context,
                                    new UnionSDKDialog.OnDownloadDialogBtnClickListener() {
                                        @Override
                                        public void onDownload() {
                                            gdtHolder.layoutAction.performClick();
                                            if (customItemClickListener != null) {
                                                customItemClickListener.onDownload();
                                            }
                                        }

                                        @Override
                                        public void onCancel() {
                                            if (customItemClickListener != null) {
                                                customItemClickListener.onCancel();
                                            }
                                        }
                                    },
                                    adInfo);
                            // onTitleClick is reported on every title tap. The dialog, built just
                            // above, is shown only while the current activity exists and is
                            // neither destroyed nor finishing.
                            if (customItemClickListener != null) {
                                customItemClickListener.onTitleClick(gdtAdData.getAdPatternType());
                            }
                            if (UnionActivityUtils.getInstance().getCurrentActivity() != null &&
                                    !UnionActivityUtils.getInstance().getCurrentActivity().isDestroyed() &&
                                    !UnionActivityUtils.getInstance().getCurrentActivity().isFinishing()) {
                                downloadSureDialog.show();
                            }
                        }
                    });
                }
                regView.add(gdtHolder.layoutAction);
            }

            // Registers the views with the gdt ad. Exposure and clicks are then reported through
            // the NativeADEventListener set further down.
            gdtAdData.bindAdToView(context, gdtHolder.layout_container_ad, null, regView, unRegView);

        } catch (Exception e) {
            // Only logged. Execution continues below, so video and event listeners are attached
            // even when filling the views failed part way.
            Log.d("uad", "gdtAdViewHolder.exception=" + e.getMessage());
        }

        if (gdtAdData.getAdPatternType() == 2) {  //视频广告
            VideoOption.Builder builder = new VideoOption.Builder();
            builder.setAutoPlayPolicy(1);
            builder.setAutoPlayMuted(false); // 自动播放时不静音
            builder.setDetailPageMuted(true); // 详情页静音状态
            builder.setNeedProgressBar(false); // 是否显示视频进度条
            VideoOption videoOption = builder.build();
            // Media callbacks feed the host video listener and keep playStartTime and the shared
            // reward countdown in step with start, pause, resume and completion.
            gdtAdData.bindMediaView(gdtHolder.video_layout, videoOption, new NativeADMediaListener() {
                @Override
                public void onVideoLoaded(int i) {
                    if (videoListener != null) {
                        videoListener.onVideoLoad();
                    }
                }

                @Override
                public void onVideoInit() {
                }

                @Override
                public void onVideoLoading() {
                }

                @Override
                public void onVideoReady() {
                }

                @Override
                public void onVideoStart() {
                    // Start time for the play-duration report made by the next onVideoPause.
                    playStartTime = System.currentTimeMillis();
                    if (videoListener != null) {
                        videoListener.onVideoAdStartPlay();
                    }
                    // The countdown runs only in the reward scene with a known duration. Any
                    // running timer is cancelled first; since downTimer is static, this includes a
                    // timer started by another instance. remainingTime is then reset to the full
                    // duration, so a new start counts down from the top.
                    if (scene == 1 && adInfo != null && adInfo.videoDuration > 0) {
                        if (downTimer != null) {
                            downTimer.cancel();
                            downTimer = null;
                        }
                        remainingTime = (long) adInfo.videoDuration;
                        BLogger.d("UAD_LOG", "onVideoStart");
                        downTimer = new CountDownTimer(remainingTime, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                try {
                                    // remainingTime drops by a full second on each tick regardless
                                    // of millisUntilFinished, and onVideoResume restarts from it.
                                    // The label shows millisUntilFinished in whole seconds by
                                    // integer division, so 9400 ms left shows "9s". Label errors
                                    // are swallowed so that logging still runs.
                                    remainingTime = remainingTime - 1000;
                                    if (millisUntilFinished < 0) {
                                        gdtHolder.ad_video_time.setText("0s");
                                    } else {
                                        gdtHolder.ad_video_time.setText(millisUntilFinished / 1000 + "s");
                                    }
                                } catch (Exception ignored) {
                                }
                                BLogger.d("UAD_LOG", "downTime=" + millisUntilFinished);
                            }

                            @Override
                            public void onFinish() {
                            }
                        };
                        downTimer.start();
                    }
                }

                @Override
                public void onVideoPause() {
                    // Reports the time played since the last start or resume, then zeroes the
                    // start time. The timer is cancelled but the field keeps it, and remainingTime
                    // keeps the time left for the resume.
                    AdEventReporter.reportPlayDuration(adInfo, System.currentTimeMillis() - playStartTime);
                    playStartTime = 0;
                    if (videoListener != null) {
                        videoListener.onVideoAdPaused();
                    }
                    BLogger.d("UAD_LOG", "onVideoPause");
                    if (downTimer != null) {
                        downTimer.cancel();
                    }
                }

                @Override
                public void onVideoResume() {
                    // Resume restarts the countdown from remainingTime whenever time is left,
                    // without checking scene. Only the reward-scene start sets remainingTime above
                    // 0, so in other scenes it stays 0 and no timer starts.
                    playStartTime = System.currentTimeMillis();
                    if (videoListener != null) {
                        videoListener.onVideoAdContinuePlay();
                    }
                    BLogger.d("UAD_LOG", "onVideoResume");
                    if (downTimer != null) {
                        downTimer.cancel();
                        downTimer = null;
                    }
                    if (remainingTime > 0) {
                        downTimer = new CountDownTimer(remainingTime, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                try {
                                    remainingTime = remainingTime - 1000;
                                    if (millisUntilFinished < 0) {
                                        gdtHolder.ad_video_time.setText("0s");
                                    } else {
                                        gdtHolder.ad_video_time.setText(millisUntilFinished / 1000 + "s");
                                    }
                                } catch (Exception ignored) {
                                }
                                BLogger.d("UAD_LOG", "downTime=" + millisUntilFinished);
                            }

                            @Override
                            public void onFinish() {
                            }
                        };
                        downTimer.start();
                    }
                }

                @Override
                public void onVideoStop() {
                }

                @Override
                public void onVideoCompleted() {
                    AdEventReporter.reportVideoComplete(adInfo);
                    if (videoListener != null) {
                        videoListener.onVideoAdComplete();
                    }
                    // On completion the label is forced to "0s", because the timer's last tick may
                    // show 1s or more. gdtHolder is null once release() has run.
                    if (gdtHolder != null && gdtHolder.ad_video_time != null) {
                        gdtHolder.ad_video_time.setText("0s");
                    }
                }

                @Override
                public void onVideoClicked() {
                }

                @Override
                public void onVideoError(AdError adError) {
                    if (videoListener != null) {
                        // The gdt error has a single code, which is passed in both the error and
                        // the extra slot.
                        videoListener.onVideoError(adError.getErrorCode(), adError.getErrorCode());
                    }
                    // Also reported through AdEventReporter with the unit id, the source name, the
                    // fixed value 60009 and "code:message" text. Here adInfo is used without a
                    // null check.
                    AdEventReporter.reportError(adInfo.unitId, "gdt", 60009, adError.getErrorCode() + ":" + adError.getErrorMsg());
                }
            });
        }
        // Exposure calls the host's onAdShow, reports both show and exposure, and preloads the
        // next draw ad for the slot. Clicks and render errors are forwarded the same way.
        gdtAdData.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADExposed() {
                if (interactionListener != null) {
                    interactionListener.onAdShow(null, 0);
                }
                AdEventReporter.reportShow(adInfo);
                AdEventReporter.reportExposure(adInfo);
                AdPreloadManager.getInstance().preloadDrawAdWf(adSlot);

                // The container is read once, and the delayed steps keep that reference even if
                // release() later clears gdtHolder. In scene 3 the first post waits 3000 ms and
                // the second 500 ms more, so the bar becomes visible 3500 ms after exposure and
                // its 400 ms slide ends near 3900 ms.
                final RelativeLayout layout = gdtHolder != null ? gdtHolder.adInfoContainer : null;
                if (layout != null) {  //场景3：延迟滑入显示广告信息栏
                    try {
                        if (scene == 3) {
                            layout.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (layout != null) {
                                        // Moves only along Y, from one full height of the bar
                                        // below its place (1f of itself) up to its laid-out
                                        // position (0f).
                                        final TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0.0f);
                                        translateAnimation.setDuration(400);
                                        layout.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                layout.setVisibility(View.VISIBLE);
                                                layout.startAnimation(translateAnimation);
                                            }
                                        }, 500);
                                    }
                                }
                            }, 3000);
                        }
                    } catch (Exception ignored) {
                    }
                }
            }

            @Override
            public void onADClicked() {
                if (interactionListener != null) {
                    interactionListener.onAdClick(null, 0);
                }
                AdEventReporter.reportClick(adInfo);
            }

            @Override
            public void onADError(AdError adError) {
                if (interactionListener != null) {
                    interactionListener.onRenderFail(null, adError.getErrorMsg(), adError.getErrorCode());
                }
            }

            @Override
            public void onADStatusChanged() {
                // Mirrors the app's download state on both action labels; non-app ads always get
                // the landing label. Each status value picks one label pair, and the progress
                // state shows getProgress() as a percentage, e.g. 42 gives "下载42%". Exceptions are
                // swallowed, so a status change after release() has cleared gdtHolder changes
                // nothing.
                try {
                    if (!gdtAdData.isAppAd()) {
                        gdtHolder.ad_action.setText(R.string.feed_ad_action_landing);
                        return;
                    }
                    switch (gdtAdData.getAppStatus()) {
                        case 0:
                            gdtHolder.ad_action.setText(R.string.feed_ad_action_download);
                            gdtHolder.tv_video_ad_action.setText(R.string.feed_ad_action_download);
                            break;
                        case 1:
                            gdtHolder.ad_action.setText(R.string.draw_ad_action_open);
                            gdtHolder.tv_video_ad_action.setText(R.string.draw_ad_action_open);
                            break;
                        case 4:
                            gdtHolder.ad_action.setText("下载" + gdtAdData.getProgress() + "%");
                            gdtHolder.tv_video_ad_action.setText("下载" + gdtAdData.getProgress() + "%");
                            break;
                        case 8:
                            gdtHolder.ad_action.setText("安装");
                            gdtHolder.tv_video_ad_action.setText("安装");
                            break;
                        case 16:
                            gdtHolder.ad_action.setText("下载失败，重新下载");
                            gdtHolder.tv_video_ad_action.setText("下载失败，重新下载");
                            break;
                        case 32:
                            gdtHolder.ad_action.setText(R.string.feed_ad_action_download);
                            gdtHolder.tv_video_ad_action.setText(R.string.feed_ad_action_download);
                            break;
                        default:
                            gdtHolder.ad_action.setText(R.string.feed_ad_action_landing);
                            gdtHolder.tv_video_ad_action.setText(R.string.feed_ad_action_landing);
                    }
                } catch (Exception ignored) {
                }
            }
        });

        // Returned even when binding failed part way. setInteractionListener passes it straight to
        // onRenderSuccess.
        return drawAdView;
    }

    // Starts what has to begin once the view is in place. For adx it posts startVideo() to the
    // main looper, so playback starts on the main thread whatever thread calls render(). For the
    // self-rendered tt ad outside scenes 1 to 3, it restarts the detail sequence, which needs
    // drawHolder, so setInteractionListener must have run first. For other sources and for tt
    // scenes 1 to 3 it does nothing.
    @Override
    public void render() {
        if ("adx".equalsIgnoreCase(source) && adxDrawAd != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    adxDrawAd.startVideo();
                }
            });
            return;
        }
        if ("tt".equalsIgnoreCase(source) && ttDrawAd != null) {
            if (scene == 1 || scene == 2 || scene == 3) {
                //交互流程中绑定
            } else {
                // Any earlier detail animator and its delayed steps are cancelled first, so two
                // detail sequences never drive the same holder.
                if (detailAnimator != null) {
                    detailAnimator.cancel();
                    detailAnimator = null;
                }
                if (detailHandler != null) {
                    detailHandler.removeCallbacksAndMessages(null);
                }
                // Puts the detail UI back in its start state: action button hidden and unselected,
                // card hidden and parked 1000 px to the left, detail row back at 0. Without this,
                // a second render() would start from where the previous sequence ended.
                drawHolder.btn_video_ad_action.setVisibility(View.GONE);
                drawHolder.rl_ad_detail_card.setVisibility(View.GONE);
                drawHolder.rl_ad_detail_card.setTranslationX(-1000);
                drawHolder.rl_ad_detail_card.clearAnimation();
                drawHolder.ll_ad_detail.setTranslationX(0f);
                drawHolder.ll_ad_detail.clearAnimation();
                drawHolder.btn_video_ad_action.setSelected(false);

                Context context = AdTool.getAdTool().getContext();
                // The animator drives ll_ad_detail. Its start schedules the two button steps, and
                // its end slides the card in.
                detailAnimator = AnimatorInflater.loadAnimator(context, R.animator.draw_video_detail_anim);
                detailAnimator.setTarget(drawHolder.ll_ad_detail);
                detailAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // Handler() binds to the calling thread's looper. A new render() and
                        // release() remove these delayed posts.
                        detailHandler = new Handler();
                        // Both delays count from the animator's start: the action button appears
                        // after 3000 ms and turns selected after 5000 ms.
                        detailHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                drawHolder.btn_video_ad_action.setVisibility(View.VISIBLE);
                            }
                        }, 3000);
                        detailHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                drawHolder.btn_video_ad_action.setSelected(true);
                            }
                        }, 5000);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The card was parked at -1000 px in the reset above. Here it becomes
                        // visible and slides to 0 over 300 ms.
                        drawHolder.rl_ad_detail_card.setVisibility(View.VISIBLE);
                        drawHolder.rl_ad_detail_card.animate()
                                .translationX(0f)
                                .setDuration(300)
                                .start();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                detailAnimator.start();
            }
        }
    }

    // Returns the view for the active source. For the self-rendered tt and gdt ads, this is
    // drawView, which is null until setInteractionListener builds it. The ks view is requested
    // from the SDK with the current activity on every call. The adx and tt template views come
    // from their SDK objects. When nothing matches, for example once release() has nulled the ad
    // fields, the result is null.
    @Override
    public View getDrawView() {
        if ("adx".equalsIgnoreCase(source) && adxDrawAd != null) {
            return adxDrawAd.getView();
        }
        if ("tt".equalsIgnoreCase(source) && ttDrawAd != null) {
            return drawView;
        }
        if ("tt".equalsIgnoreCase(source) && ttExpressAd != null) {
            return ttExpressAd.getExpressAdView();
        }
        if ("ks".equalsIgnoreCase(source) && ksDrawAd != null) {
            return ksDrawAd.getDrawView(UnionActivityUtils.getInstance().getCurrentActivity());
        }
        if ("gdt".equalsIgnoreCase(source) && gdtAdData != null) {
            return drawView;
        }
        return null;
    }

    // Binds the ad and produces its view. Only the first listener is accepted; later calls return
    // at once until release() clears the field. adx wraps LiquidDrawVideoAd's callbacks and calls
    // its render(). Self-rendered tt and gdt build their view here and report success
    // synchronously with size 0×0. The tt template sets listeners and calls render(), and success
    // then arrives from the SDK. ks reports success first with screen sizes, then attaches its
    // callbacks.
    @Override
    public void setInteractionListener(final UnionDrawVideoAd.InteractionListener listener) {
        if (interactionListener != null) {
            return;
        }
        // Stored before any branch runs, because the synchronous onRenderSuccess calls and every
        // wrapped callback below read this field.
        interactionListener = listener;
        if ("adx".equalsIgnoreCase(source) && adxDrawAd != null) {
            // Each adx callback is forwarded to the host. Show also reports show and exposure and
            // preloads the next ad, and a click also reports the click.
            adxDrawAd.setInteractionListener(new LiquidDrawVideoAd.InteractionListener() {
                @Override
                public void onAdShow(View view, int type) {
                    if (interactionListener != null) {
                        interactionListener.onAdShow(view, type);
                    }
                    AdEventReporter.reportShow(adInfo);
                    AdEventReporter.reportExposure(adInfo);
                    AdPreloadManager.getInstance().preloadDrawAdWf(adSlot);
                }

                @Override
                public void onAdClicked(View view, int type) {
                    if (interactionListener != null) {
                        interactionListener.onAdClick(view, type);
                    }
                    AdEventReporter.reportClick(adInfo);
                }

                @Override
                public void onRenderFail(View view, String msg, int code) {
                    if (interactionListener != null) {
                        interactionListener.onRenderFail(view, msg, code);
                    }
                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    // Success goes to the listener argument, which is the same object as the field
                    // at this point.
                    listener.onRenderSuccess(view, width, height);
                }
            });
            // Called after the wrapper is installed, so the adx render result reaches the
            // callbacks above.
            adxDrawAd.render();
            return;
        }
        if ("tt".equalsIgnoreCase(source) && ttDrawAd != null) {
            View drawAdView = null;
            // Scenes 1 to 3 use the info-bar layout with a title row, an action row and a cover
            // image under the SDK's video view.
            if (scene == 1 || scene == 2 || scene == 3) {
                if (ttDrawAd != null) {
                    final Context context = AdUnionTool.getAdTool().getContext();
                    ttDrawAd.setCanInterruptVideoPlay(true);
                    drawAdView = LayoutInflater.from(context).inflate(R.layout.listitem_tt_ad_draw_video, null);
                    ttHolder = new TTDrawVideoAdViewHolder(drawAdView);

                    // In scene 3 the bar starts hidden, and onAdShow below slides it in after the
                    // delay. Scenes 1 and 2 show it at once.
                    if (scene == 3) {
                        ttHolder.adInfoContainer.setVisibility(View.GONE);
                    } else {
                        ttHolder.adInfoContainer.setVisibility(View.VISIBLE);
                    }

                    ttHolder.video_layout.setVisibility(View.VISIBLE);
                    // This is the SDK's own video view. It goes into video_layout only at the end
                    // of this block, after all listeners are set.
                    View renderView = ttDrawAd.getAdView();
                    ttDrawAd.setCanInterruptVideoPlay(true);

                    //设置广告视频封面图片
                    if (ttDrawAd.getVideoCoverImage() != null && ttDrawAd.getVideoCoverImage().getImageUrl() != null) {
                        Glide.with(context).load(ttDrawAd.getVideoCoverImage().getImageUrl()).into(ttHolder.img_thumb);
                    }

                    ttHolder.ad_title.setText(ttDrawAd.getTitle());
                    // Interaction type 4 gets the download label, the confirm dialog on the title
                    // and a download listener. Any other type gets the landing label, and its
                    // title row becomes an ordinary click view.
                    ttHolder.ad_action.setText(ttDrawAd.getInteractionType() == 4 ? R.string.feed_ad_action_download : R.string.feed_ad_action_landing);
                    if (scene == 1) {   //奖励场景
                        if (adInfo != null && adInfo.videoDuration > 0) {
                            ttHolder.ad_video_time.setVisibility(View.VISIBLE);
                        } else {
                            ttHolder.ad_video_time.setVisibility(View.GONE);
                        }
                        ttHolder.tv_ad_desc.setText(context.getResources().getString(R.string.ad_draw_reward_desc));
                    } else {
                        ttHolder.ad_video_time.setVisibility(View.GONE);
                        ttHolder.tv_ad_desc.setText(ttDrawAd.getTitle());
                    }

                    // layout_container_ad and layoutAction are always click views, and the title
                    // row is added only for non-download ads. creativeViewList is passed empty.
                    // Host click callbacks and click reports come from onAdCreativeClick, while
                    // onAdClicked does nothing.
                    List<View> clickViewList = new ArrayList<>();
                    clickViewList.add(ttHolder.layout_container_ad);
                    List<View> creativeViewList = new ArrayList<>();
                    if (ttDrawAd.getInteractionType() != 4) {
                        clickViewList.add(ttHolder.layoutTitle);
                    } else {
                        ttHolder.layoutTitle.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                BLogger.d("UAD_LOG", "ttHolder.layoutTitle click");
                                // Same flow as the gdt title. The dialog is built on each tap,
                                // onTitleClick is reported, and the dialog is shown only while the
                                // current activity is alive. Confirming clicks layoutAction, which
                                // is registered above.
                                Dialog downloadSureDialog = UnionSDKDialog.showDownloadSureDialog(
                                        context,
                                        new UnionSDKDialog.OnDownloadDialogBtnClickListener() {
                                            @Override
                                            public void onDownload() {
                                                ttHolder.layoutAction.performClick();
                                                if (customItemClickListener != null) {
                                                    customItemClickListener.onDownload();
                                                }
                                            }

                                            @Override
                                            public void onCancel() {
                                                if (customItemClickListener != null) {
                                                    customItemClickListener.onCancel();
                                                }
                                            }
                                        },
                                        adInfo);

                                if (customItemClickListener != null) {
                                    customItemClickListener.onTitleClick(ttDrawAd.getInteractionType());
                                }
                                if (UnionActivityUtils.getInstance().getCurrentActivity() != null &&
                                        !UnionActivityUtils.getInstance().getCurrentActivity().isDestroyed() &&
                                        !UnionActivityUtils.getInstance().getCurrentActivity().isFinishing()) {
                                    downloadSureDialog.show();
                                }
                            }
                        });
                    }
                    clickViewList.add(ttHolder.layoutAction);
                    ttDrawAd.registerViewForInteraction(ttHolder.layout_container_ad, clickViewList, creativeViewList, new TTNativeAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, TTNativeAd ad) {
                        }

                        @Override
                        public void onAdCreativeClick(View view, TTNativeAd ad) {
                            AdEventReporter.reportClick(adInfo);
                            if (interactionListener != null) {
                                interactionListener.onAdClick(view, 0);
                            }
                        }

                        @Override
                        public void onAdShow(TTNativeAd ad) {
                            if (interactionListener != null) {
                                interactionListener.onAdShow(null, 0);
                            }
                            AdEventReporter.reportShow(adInfo);
                            AdEventReporter.reportExposure(adInfo);
                            AdPreloadManager.getInstance().preloadDrawAdWf(adSlot);

                            // Same delayed slide-in as the gdt path. In scene 3, the bar becomes
                            // visible 3500 ms after exposure and slides up over 400 ms. The
                            // container reference is captured once.
                            final RelativeLayout layout = ttHolder != null ? ttHolder.adInfoContainer : null;
                            if (layout != null) {  //场景3：延迟滑入显示广告信息栏
                                try {
                                    if (scene == 3) {
                                        layout.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (layout != null) {
                                                    final TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0.0f);
                                                    translateAnimation.setDuration(400);
                                                    layout.postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            layout.setVisibility(View.VISIBLE);
                                                            layout.startAnimation(translateAnimation);
                                                        }
                                                    }, 500);
                                                }
                                            }
                                        }, 3000);
                                    }
                                } catch (Exception ignored) {
                                }
                            }
                        }
                    });
                    ttDrawAd.setVideoAdListener(new TTFeedAd.VideoAdListener() {
                        @Override
                        public void onVideoLoad(TTFeedAd ad) {
                            if (videoListener != null) {
                                videoListener.onVideoLoad();
                            }
                        }

                        @Override
                        public void onVideoError(int errorCode, int extraCode) {
                            if (videoListener != null) {
                                videoListener.onVideoError(errorCode, extraCode);
                            }
                            AdEventReporter.reportError(adInfo.unitId, "tt", 60009, errorCode + ":" + extraCode);
                        }

                        @Override
                        public void onVideoAdStartPlay(TTFeedAd ad) {
                            playStartTime = System.currentTimeMillis();
                            if (videoListener != null) {
                                videoListener.onVideoAdStartPlay();
                            }
                            // Reward-scene countdown, with the same rules as the gdt path. It runs
                            // only in scene 1 with a known duration, cancels any timer (of any
                            // instance), resets remainingTime to the full duration and writes the
                            // label on ttHolder.
                            if (scene == 1 && adInfo != null && adInfo.videoDuration > 0) {
                                if (downTimer != null) {
                                    downTimer.cancel();
                                    downTimer = null;
                                }
                                remainingTime = (long) adInfo.videoDuration;
                                downTimer = new CountDownTimer(remainingTime, 1000) {
                                    @Override
                                    public void onTick(long millisUntilFinished) {
                                        try {
                                            remainingTime = remainingTime - 1000;
                                            if (millisUntilFinished < 0) {
                                                ttHolder.ad_video_time.setText("0s");
                                            } else {
                                                ttHolder.ad_video_time.setText(millisUntilFinished / 1000 + "s");
                                            }
                                        } catch (Exception ignored) {
                                        }
                                        BLogger.d("UAD_LOG", "downTime=" + millisUntilFinished);
                                    }

                                    @Override
                                    public void onFinish() {
                                    }
                                };
                                downTimer.start();
                            }
                        }

                        @Override
                        public void onVideoAdPaused(TTFeedAd ad) {
                            // Reports time played since the last start or resume. Cancelling keeps
                            // remainingTime, so the resume below continues from the seconds left.
                            AdEventReporter.reportPlayDuration(adInfo, System.currentTimeMillis() - playStartTime);
                            playStartTime = 0;
                            if (videoListener != null) {
                                videoListener.onVideoAdPaused();
                            }
                            if (downTimer != null) {
                                downTimer.cancel();
                            }
                        }

                        @Override
                        public void onVideoAdContinuePlay(TTFeedAd ad) {
                            playStartTime = System.currentTimeMillis();
                            if (videoListener != null) {
                                videoListener.onVideoAdContinuePlay();
                            }
                            // Same reward-scene restart as the ks path: from remainingTime while
                            // time is left.
                            if (scene == 1 && adInfo != null && remainingTime > 0) {
                                if (downTimer != null) {
                                    downTimer.cancel();
                                    downTimer = null;
                                }
                                downTimer = new CountDownTimer(remainingTime, 1000) {
                                    @Override
                                    public void onTick(long millisUntilFinished) {
                                        try {
                                            remainingTime = remainingTime - 1000;
                                            if (millisUntilFinished < 0) {
                                                ttHolder.ad_video_time.setText("0s");
                                            } else {
                                                ttHolder.ad_video_time.setText(millisUntilFinished / 1000 + "s");
                                            }
                                        } catch (Exception ignored) {
                                        }
                                        BLogger.d("UAD_LOG", "downTime=" + millisUntilFinished);
                                    }

                                    @Override
                                    public void onFinish() {
                                    }
                                };
                                downTimer.start();
                            }
                        }

                        @Override
                        public void onProgressUpdate(long current, long duration) {
                            if (videoListener != null) {
                                videoListener.onProgressUpdate(current, duration);
                            }
                        }

                        @Override
                        public void onVideoAdComplete(TTFeedAd ad) {
                            AdEventReporter.reportVideoComplete(adInfo);
                            if (videoListener != null) {
                                videoListener.onVideoAdComplete();
                            }
                        }
                    });
                    // The listener's two flags belong to this listener object. Even if the SDK
                    // repeats a callback, download start and download finish are each reported at
                    // most once. On finish, adInfo.downloadFile is also handed to ApkInstaller.
                    if (ttDrawAd.getInteractionType() == 4) {  //下载
                        ttDrawAd.setDownloadListener(new TTAppDownloadListener() {
                            private boolean downloadStarted = false;

                            @Override
                            public void onIdle() {
                            }

                            @Override
                            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                                if (!downloadStarted) {
                                    Log.d("UAD_LOG", "头条Draw视频流广告(自渲染)下载开始");
                                    AdEventReporter.reportDownloadStart(adInfo);
                                    downloadStarted = true;
                                }
                            }

                            @Override
                            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                            }

                            @Override
                            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                                Log.d("UAD_LOG", "头条Draw视频流广告(自渲染)下载出错");
                            }

                            private boolean downloadFinished = false;

                            @Override
                            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                                if (!downloadFinished) {
                                    Log.d("UAD_LOG", "头条Draw视频流广告(自渲染)下载完成");
                                    AdEventReporter.reportDownloadFinish(adInfo);
                                    if (adInfo != null) {
                                        String downloadFile = adInfo.downloadFile;
                                        Log.d("UAD_LOG", "准备安装头条Draw视频流广告(自渲染) " + downloadFile);
                                        ApkInstaller.install(downloadFile, adInfo);
                                    }
                                    downloadFinished = true;
                                }
                            }

                            @Override
                            public void onInstalled(String fileName, String appName) {
                            }
                        });
                    }
                    // Any earlier child is removed first, so video_layout holds only this ad's
                    // video view.
                    ttHolder.video_layout.removeAllViews();
                    ttHolder.video_layout.addView(renderView);
                }
            } else {
                // Any scene other than 1 to 3 uses the detail-card layout: a head icon, nickname,
                // description with an ad badge, a progress bar and a slide-in card. render() later
                // animates the card.
                if (ttDrawAd != null) {
                    final Context context = AdUnionTool.getAdTool().getContext();
                    ttDrawAd.setCanInterruptVideoPlay(true);
                    drawAdView = LayoutInflater.from(context).inflate(R.layout.listitem_ad_draw_video, null);
                    drawHolder = new DrawVideoAdViewHolder(drawAdView);
                    drawHolder.video_layout.setVisibility(View.VISIBLE);
                    View renderView = ttDrawAd.getAdView();
                    ttDrawAd.setCanInterruptVideoPlay(true);
                    //设置广告图标
                    if (ttDrawAd.getIcon() != null && ttDrawAd.getIcon().getImageUrl() != null) {
                        Glide.with(context).load(ttDrawAd.getIcon().getImageUrl()).into(drawHolder.iv_head_icon);
                        Glide.with(context).load(ttDrawAd.getIcon().getImageUrl()).into(drawHolder.iv_app_icon);
                    } else {
                        drawHolder.iv_head_icon.setImageBitmap(ttDrawAd.getAdLogo());
                        drawHolder.iv_app_icon.setImageBitmap(ttDrawAd.getAdLogo());
                    }
                    //设置广告视频封面图片
                    if (ttDrawAd.getVideoCoverImage() != null && ttDrawAd.getVideoCoverImage().getImageUrl() != null) {
                        Glide.with(context).load(ttDrawAd.getVideoCoverImage().getImageUrl()).into(drawHolder.img_thumb);
                    }
                    drawHolder.user_nick_name.setText(ttDrawAd.getTitle());
                    drawHolder.tv_app_name.setText(ttDrawAd.getTitle());
                    drawHolder.tv_desc.setText(ttDrawAd.getDescription());
                    drawHolder.tv_app_desc.setText(ttDrawAd.getDescription());
                    // Appends an inline ad badge to the description. The drawable is sized 28×16
                    // dp, and the span covers characters 1 to 3 of " ad", so both letters are
                    // drawn as the image while the leading space separates it from the text.
                    Drawable drawable = context.getResources().getDrawable(R.mipmap.draw_video_ad_logo_icon);
                    drawable.setBounds(0, 0, dpToPx(context, 28), dpToPx(context, 16));
                    ImageSpan imageSpan = new ImageSpan(drawable);
                    SpannableString spanString = new SpannableString(" ad");
                    spanString.setSpan(imageSpan, 1, 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    drawHolder.tv_desc.append(spanString);

                    drawHolder.video_layout.removeAllViews();
                    drawHolder.video_layout.addView(renderView);
                    // getVideoDuration() is in seconds and the bar counts milliseconds. For
                    // example, 12.5 s gives a max of 12500, which matches the positions set in
                    // onProgressUpdate.
                    int duration = (int) (ttDrawAd.getVideoDuration() * 1000);
                    drawHolder.pb_ad.setMax(duration);
                    // Closing slides the card back out to -1000 px over 300 ms. The end callback
                    // below then returns the detail row to its resting position.
                    drawHolder.iv_close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            drawHolder.rl_ad_detail_card.animate()
                                    .translationX(-1000)
                                    .setDuration(300)
                                    .setListener(new Animator.AnimatorListener() {
                                        @Override
                                        public void onAnimationStart(Animator animation) {
                                        }

                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            // The detail row slides back only if the card really
                                            // reached -1000. If the close animation was
                                            // interrupted, or release() has run, the row stays
                                            // where it is.
                                            if (drawHolder != null && drawHolder.rl_ad_detail_card.getTranslationX() == -1000) {
                                                drawHolder.ll_ad_detail.animate()
                                                        .translationX(0f)
                                                        .setDuration(300)
                                                        .start();
                                            }
                                        }

                                        @Override
                                        public void onAnimationCancel(Animator animation) {
                                        }

                                        @Override
                                        public void onAnimationRepeat(Animator animation) {
                                        }
                                    })
                                    .start();
                        }
                    });
                    // The card's label is selected from the start. The floating button is selected
                    // only 5000 ms into the detail sequence started by render().
                    drawHolder.tv_video_ad_action.setSelected(true);
                    // When the SDK button text equals the view_detail string, " >" is appended to
                    // both labels. Any other text is shown unchanged.
                    if (context.getResources().getString(R.string.view_detail).equals(ttDrawAd.getButtonText())) {
                        drawHolder.btn_video_ad_action.setText(ttDrawAd.getButtonText() + " >");
                        drawHolder.tv_video_ad_action.setText(ttDrawAd.getButtonText() + " >");
                    } else {
                        drawHolder.btn_video_ad_action.setText(ttDrawAd.getButtonText());
                        drawHolder.tv_video_ad_action.setText(ttDrawAd.getButtonText());
                    }
                    // The container, the floating button and the card's label are all click views.
                    // As in the other tt layout, clicks are reported from onAdCreativeClick.
                    List<View> clickViewList = new ArrayList<>();
                    clickViewList.add(drawHolder.layout_container_ad);
                    List<View> creativeViewList = new ArrayList<>();
                    clickViewList.add(drawHolder.btn_video_ad_action);
                    clickViewList.add(drawHolder.tv_video_ad_action);
                    ttDrawAd.registerViewForInteraction(drawHolder.layout_container_ad, clickViewList, creativeViewList, new TTNativeAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, TTNativeAd ad) {
                        }

                        @Override
                        public void onAdCreativeClick(View view, TTNativeAd ad) {
                            AdEventReporter.reportClick(adInfo);
                            if (interactionListener != null) {
                                interactionListener.onAdClick(view, 0);
                            }
                        }

                        @Override
                        public void onAdShow(TTNativeAd ad) {
                            if (interactionListener != null) {
                                interactionListener.onAdShow(null, 0);
                            }
                            AdEventReporter.reportShow(adInfo);
                            AdEventReporter.reportExposure(adInfo);
                            AdPreloadManager.getInstance().preloadDrawAdWf(adSlot);
                        }
                    });
                    // Same forwarding as in scenes 1 to 3 but without a countdown. Progress
                    // updates also move pb_ad.
                    ttDrawAd.setVideoAdListener(new TTFeedAd.VideoAdListener() {
                        @Override
                        public void onVideoLoad(TTFeedAd ad) {
                            if (videoListener != null) {
                                videoListener.onVideoLoad();
                            }
                        }

                        @Override
                        public void onVideoError(int errorCode, int extraCode) {
                            if (videoListener != null) {
                                videoListener.onVideoError(errorCode, extraCode);
                            }
                            AdEventReporter.reportError(adInfo.unitId, "tt", 60009, errorCode + ":" + extraCode);
                        }

                        @Override
                        public void onVideoAdStartPlay(TTFeedAd ad) {
                            playStartTime = System.currentTimeMillis();
                            if (videoListener != null) {
                                videoListener.onVideoAdStartPlay();
                            }
                        }

                        @Override
                        public void onVideoAdPaused(TTFeedAd ad) {
                            AdEventReporter.reportPlayDuration(adInfo, System.currentTimeMillis() - playStartTime);
                            playStartTime = 0;
                            if (videoListener != null) {
                                videoListener.onVideoAdPaused();
                            }
                        }

                        @Override
                        public void onVideoAdContinuePlay(TTFeedAd ad) {
                            playStartTime = System.currentTimeMillis();
                            if (videoListener != null) {
                                videoListener.onVideoAdContinuePlay();
                            }
                        }

                        @Override
                        public void onProgressUpdate(long current, long duration) {
                            // current is the position in milliseconds, the unit of pb_ad's max.
                            if (drawHolder != null) {
                                drawHolder.pb_ad.setProgress((int) current);
                            }
                            if (videoListener != null) {
                                videoListener.onProgressUpdate(current, duration);
                            }
                        }

                        @Override
                        public void onVideoAdComplete(TTFeedAd ad) {
                            AdEventReporter.reportVideoComplete(adInfo);
                            if (videoListener != null) {
                                videoListener.onVideoAdComplete();
                            }
                        }
                    });
                    // Same download listener as in scenes 1 to 3: start and finish are reported
                    // once each, and installation is triggered on finish.
                    if (ttDrawAd.getInteractionType() == 4) {
                        ttDrawAd.setDownloadListener(new TTAppDownloadListener() {
                            private boolean downloadStarted = false;

                            @Override
                            public void onIdle() {
                            }

                            @Override
                            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                                if (!downloadStarted) {
                                    Log.d("UAD_LOG", "头条Draw视频流广告(自渲染)下载开始");
                                    AdEventReporter.reportDownloadStart(adInfo);
                                    downloadStarted = true;
                                }
                            }

                            @Override
                            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                            }

                            @Override
                            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                                Log.d("UAD_LOG", "头条Draw视频流广告(自渲染)下载出错");
                            }

                            private boolean downloadFinished = false;

                            @Override
                            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                                if (!downloadFinished) {
                                    Log.d("UAD_LOG", "头条Draw视频流广告(自渲染)下载完成");
                                    AdEventReporter.reportDownloadFinish(adInfo);
                                    if (adInfo != null) {
                                        String downloadFile = adInfo.downloadFile;
                                        Log.d("UAD_LOG", "准备安装头条Draw视频流广告(自渲染) " + downloadFile);
                                        ApkInstaller.install(downloadFile, adInfo);
                                    }
                                    downloadFinished = true;
                                }
                            }

                            @Override
                            public void onInstalled(String fileName, String appName) {
                            }
                        });
                    }
                }
            }
            // Both tt branches end here. drawAdView is always set, because the outer check already
            // needs ttDrawAd. Success is reported at once with size 0×0, before render() or any
            // SDK callback.
            drawView = drawAdView;
            interactionListener.onRenderSuccess(drawView, 0, 0);
            return;
        }
        if ("gdt".equalsIgnoreCase(source) && gdtAdData != null) {
            // The gdt view is built and bound in one step. Success is reported at once with size
            // 0×0, even if filling some views failed.
            drawView = createGdtAdView(gdtAdData);
            interactionListener.onRenderSuccess(drawView, 0, 0);
            return;
        }
        if ("tt".equalsIgnoreCase(source) && ttExpressAd != null) {
            // For template ads the SDK owns the view. Listeners are set first and render() is
            // called last, so the SDK's onRenderSuccess or onRenderFail reaches the host through
            // the wrapper below.
            ttExpressAd.setCanInterruptVideoPlay(true);
            ttExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                @Override
                public void onAdClicked(View view, int type) {
                    if (interactionListener != null) {
                        interactionListener.onAdClick(view, type);
                    }
                    AdEventReporter.reportClick(adInfo);
                }

                @Override
                public void onAdShow(View view, int type) {
                    if (interactionListener != null) {
                        interactionListener.onAdShow(view, type);
                    }
                    AdEventReporter.reportShow(adInfo);
                    AdEventReporter.reportExposure(adInfo);
                    AdPreloadManager.getInstance().preloadDrawAdWf(adSlot);
                }

                @Override
                public void onRenderFail(View view, String msg, int code) {
                    if (interactionListener != null) {
                        interactionListener.onRenderFail(view, msg, code);
                    }
                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    if (interactionListener != null) {
                        interactionListener.onRenderSuccess(view, width, height);
                    }
                }
            });
            // Template video callbacks only forward to the host and keep playStartTime. There is
            // no countdown on this path.
            ttExpressAd.setVideoAdListener(new TTNativeExpressAd.ExpressVideoAdListener() {
                @Override
                public void onVideoLoad() {
                    if (videoListener != null) {
                        videoListener.onVideoLoad();
                    }
                }

                @Override
                public void onVideoError(int errorCode, int extraCode) {
                    if (videoListener != null) {
                        videoListener.onVideoError(errorCode, extraCode);
                    }
                    AdEventReporter.reportError(adInfo.unitId, "tt", 60009, errorCode + ":" + extraCode);
                }

                @Override
                public void onVideoAdStartPlay() {
                    playStartTime = System.currentTimeMillis();
                    if (videoListener != null) {
                        videoListener.onVideoAdStartPlay();
                    }
                }

                @Override
                public void onVideoAdPaused() {
                    AdEventReporter.reportPlayDuration(adInfo, System.currentTimeMillis() - playStartTime);
                    playStartTime = 0;
                    if (videoListener != null) {
                        videoListener.onVideoAdPaused();
                    }
                }

                @Override
                public void onVideoAdContinuePlay() {
                    playStartTime = System.currentTimeMillis();
                    if (videoListener != null) {
                        videoListener.onVideoAdContinuePlay();
                    }
                }

                @Override
                public void onProgressUpdate(long current, long duration) {
                    if (videoListener != null) {
                        videoListener.onProgressUpdate(current, duration);
                    }
                }

                @Override
                public void onVideoAdComplete() {
                    AdEventReporter.reportVideoComplete(adInfo);
                    if (videoListener != null) {
                        videoListener.onVideoAdComplete();
                    }
                }

                @Override
                public void onClickRetry() {
                }
            });
            // Download-type template ads get the same once-only start and finish reporting and the
            // install on finish. Only the log text differs.
            if (ttExpressAd.getInteractionType() == 4) {
                ttExpressAd.setDownloadListener(new TTAppDownloadListener() {
                    private boolean downloadStarted = false;

                    @Override
                    public void onIdle() {
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        if (!downloadStarted) {
                            Log.d("UAD_LOG", "头条Draw视频流广告(模版)下载开始");
                            AdEventReporter.reportDownloadStart(adInfo);
                            downloadStarted = true;
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("UAD_LOG", "头条Draw视频流广告(模版)下载出错");
                    }

                    private boolean downloadFinished = false;

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        if (!downloadFinished) {
                            Log.d("UAD_LOG", "头条Draw视频流广告(模版)下载完成");
                            AdEventReporter.reportDownloadFinish(adInfo);
                            if (adInfo != null) {
                                String downloadFile = adInfo.downloadFile;
                                Log.d("UAD_LOG", "准备安装头条Draw视频流广告(模版) " + downloadFile);
                                ApkInstaller.install(downloadFile, adInfo);
                            }
                            downloadFinished = true;
                        }
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                    }
                });
            }
            ttExpressAd.render();
            return;
        }
        if ("ks".equalsIgnoreCase(source) && ksDrawAd != null) {
            // ks success is reported before its callbacks are attached. It passes a view requested
            // from the SDK for the current activity, plus the screen width in dp and a height from
            // UIUtils. getDrawView() later requests the view again.
            if (listener != null) {
                float widthDp = UIUtils.getScreenWidthDp(UnionActivityUtils.getInstance().getCurrentActivity());
                float heightDp = UIUtils.getHeight(UnionActivityUtils.getInstance().getCurrentActivity());
                listener.onRenderSuccess(ksDrawAd.getDrawView(UnionActivityUtils.getInstance().getCurrentActivity()), widthDp, heightDp);
            }
            ksDrawAd.setAdInteractionListener(new KsDrawAd.AdInteractionListener() {
                @Override
                public void onAdClicked() {
                    if (interactionListener != null) {
                        interactionListener.onAdClick(null, 0);
                    }
                    AdEventReporter.reportClick(adInfo);
                }

                @Override
                public void onAdShow() {
                    if (interactionListener != null) {
                        interactionListener.onAdShow(null, 0);
                    }
                    AdEventReporter.reportShow(adInfo);
                    AdEventReporter.reportExposure(adInfo);
                    AdPreloadManager.getInstance().preloadDrawAdWf(adSlot);
                }

                @Override
                public void onVideoPlayStart() {
                    playStartTime = System.currentTimeMillis();
                    if (videoListener != null) {
                        videoListener.onVideoAdStartPlay();
                    }
                    BLogger.d("UAD_LOG", "onVideoPlayStart");
                    // Reward-scene countdown as on the other paths. The label writes go to
                    // ksHolder inside try, so any failure there is swallowed and the tick still
                    // updates remainingTime and logs.
                    if (scene == 1 && adInfo != null && adInfo.videoDuration > 0) {
                        if (downTimer != null) {
                            downTimer.cancel();
                            downTimer = null;
                        }
                        remainingTime = (long) adInfo.videoDuration;
                        downTimer = new CountDownTimer(remainingTime, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                try {
                                    remainingTime = remainingTime - 1000;
                                    if (millisUntilFinished < 0) {
                                        ksHolder.ad_video_time.setText("0s");
                                    } else {
                                        ksHolder.ad_video_time.setText(millisUntilFinished / 1000 + "s");
                                    }
                                } catch (Exception ignored) {
                                }
                                BLogger.d("UAD_LOG", "downTime=" + millisUntilFinished);
                            }

                            @Override
                            public void onFinish() {
                            }
                        };
                        downTimer.start();
                    }
                }

                @Override
                public void onVideoPlayResume() {
                    BLogger.d("UAD_LOG", "onVideoPlayResume");
                    playStartTime = System.currentTimeMillis();
                    if (videoListener != null) {
                        videoListener.onVideoAdContinuePlay();
                    }
                    // Restarts only in scene 1 while time is left. Any timer still referenced is
                    // cancelled first.
                    if (scene == 1 && adInfo != null && remainingTime > 0) {
                        if (downTimer != null) {
                            downTimer.cancel();
                            downTimer = null;
                        }
                        downTimer = new CountDownTimer(remainingTime, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                try {
                                    remainingTime = remainingTime - 1000;
                                    if (millisUntilFinished < 0) {
                                        ksHolder.ad_video_time.setText("0s");
                                    } else {
                                        ksHolder.ad_video_time.setText(millisUntilFinished / 1000 + "s");
                                    }
                                } catch (Exception ignored) {
                                }
                                BLogger.d("UAD_LOG", "downTime=" + millisUntilFinished);
                            }

                            @Override
                            public void onFinish() {
                            }
                        };
                        downTimer.start();
                    }
                }

                @Override
                public void onVideoPlayError() {
                    if (videoListener != null) {
                        // This callback has no parameters, so the fixed value 403 fills both codes
                        // and the "403:403" report text.
                        videoListener.onVideoError(403, 403);
                    }
                    AdEventReporter.reportError(adInfo.unitId, "ks", 60009, "403:403");
                }

                @Override
                public void onVideoPlayEnd() {
                    AdEventReporter.reportVideoComplete(adInfo);
                    if (videoListener != null) {
                        videoListener.onVideoAdComplete();
                    }
                }

                @Override
                public void onVideoPlayPause() {
                    BLogger.d("UAD_LOG", "onVideoPlayPause");
                    // Reports play time since the last start or resume. The cancelled timer stays
                    // referenced until the next resume or release().
                    AdEventReporter.reportPlayDuration(adInfo, System.currentTimeMillis() - playStartTime);
                    playStartTime = 0;
                    if (videoListener != null) {
                        videoListener.onVideoAdPaused();
                    }
                    if (downTimer != null) {
                        downTimer.cancel();
                    }
                }
            });
        }
    }

    @Override
    public void setVideoListener(final UnionDrawVideoAd.VideoListener listener) {
        // Replaces any earlier listener, unlike setInteractionListener. The callbacks read the
        // field when they fire, so it may be set before or after binding.
        this.videoListener = listener;
    }

    @Override
    public String source() {
        // Returns adInfo.source, which can differ from getSource(). getSource() returns the tag
        // set by the constructor.
        if (adInfo != null) {
            return adInfo.source;
        }
        return null;
    }

    @Override
    public void setCustomItemClickListener(UnionDrawVideoAd.CustomItemClickListener listener) {
        this.customItemClickListener = listener;
    }

    @Override
    public boolean isValid() {
        // The default lifetime is 1200000 ms (20 minutes), and a positive adInfo.validTime
        // overrides it. For example, with validTime 600000, an ad created 700000 ms ago is no
        // longer valid.
        long valid = 1200000L;
        if (adInfo != null && adInfo.validTime > 0) {
            valid = adInfo.validTime;
        }
        return (System.currentTimeMillis() - createTime) < valid;
    }

    @Override
    public void resume() {
        // Only gdt ads need an explicit resume. For every other source this does nothing.
        if (gdtAdData != null) {
            gdtAdData.resume();
        }
    }

    @Override
    public void destroy() {
        // Destroys the gdt and self-rendered tt SDK objects. It does not touch listeners, timers
        // or animations; release() handles those.
        if (gdtAdData != null) {
            gdtAdData.destroy();
        }
        if (ttDrawAd != null) {
            ttDrawAd.destroy();
        }
    }

    @Override
    public String getCacheTime() {
        // Age in whole seconds as a string, truncated. For example, 90999 ms gives "90".
        return "" + ((System.currentTimeMillis() - createTime) / 1000);
    }

    @Override
    public String getCpm() {
        // Falls back to "0" when no adInfo is set. Otherwise it returns adInfo.cpm as it is.
        return adInfo != null ? adInfo.cpm : "0";
    }

    @Override
    public void setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    @Override
    public String getId() {
        // adx asks its own ad. The other sources return adInfo.adId when adInfo is present, and ""
        // otherwise.
        if ("adx".equalsIgnoreCase(source) && adxDrawAd != null) {
            return adxDrawAd.getId();
        }
        if ("tt".equalsIgnoreCase(source) && adInfo != null) {
            return adInfo.adId;
        }
        if ("ks".equalsIgnoreCase(source) && adInfo != null) {
            return adInfo.adId;
        }
        if ("gdt".equalsIgnoreCase(source) && adInfo != null) {
            return adInfo.adId;
        }
        return "";
    }

    @Override
    public AdInfo getAdInfo() {
        return adInfo;
    }

    @Override
    public void release() {
        // Only the adx and template tt objects are destroyed here. The self-rendered tt and ks
        // objects are just dropped; destroy() is the method that destroys the gdt and
        // self-rendered tt objects.
        if (adxDrawAd != null) {
            adxDrawAd.destroy();
            adxDrawAd = null;
        }
        if (ttDrawAd != null) {
            ttDrawAd = null;
        }
        if (ttExpressAd != null) {
            ttExpressAd.destroy();
        }
        if (ksDrawAd != null) {
            ksDrawAd = null;
        }
        // The detail animator's end callback uses drawHolder, so it is cancelled first.
        if (detailAnimator != null) {
            detailAnimator.cancel();
            detailAnimator = null;
        }
        if (detailHandler != null) {
            detailHandler.removeCallbacksAndMessages(null);
        }
        // Cleared after the animator and handler are stopped. Several callbacks that may still
        // fire check drawHolder or gdtHolder for null.
        drawHolder = null;
        gdtHolder = null;
        drawView = null;
        // The timer is static, so this cancels the countdown even when another instance started
        // it.
        if (downTimer != null) {
            downTimer.cancel();
            downTimer = null;
        }
        // With the listener cleared, setInteractionListener accepts a new listener again.
        interactionListener = null;
        videoListener = null;
        customItemClickListener = null;
    }

    @Override
    public double getVideoDuration() {
        // Seconds. adx asks its own ad, and the other sources convert adInfo.videoDuration from
        // milliseconds, so 15000 gives 15.0. It returns 0 when nothing matches.
        if ("adx".equalsIgnoreCase(source) && adxDrawAd != null) {
            return adxDrawAd.getDuration();
        }
        if ("tt".equalsIgnoreCase(source) && adInfo != null) {
            return adInfo.videoDuration / 1000.0;
        }
        if ("ks".equalsIgnoreCase(source) && adInfo != null) {
            return adInfo.videoDuration / 1000.0;
        }
        if ("gdt".equalsIgnoreCase(source) && adInfo != null) {
            return adInfo.videoDuration / 1000.0;
        }
        return 0;
    }

    @Override
    public String getTitle() {
        // adx asks its own ad. The other sources return adInfo.title, or "" when adInfo is
        // missing.
        if ("adx".equalsIgnoreCase(source) && adxDrawAd != null) {
            return adxDrawAd.getTitle();
        }
        if ("tt".equalsIgnoreCase(source) && adInfo != null) {
            return adInfo.title;
        }
        if ("ks".equalsIgnoreCase(source) && adInfo != null) {
            return adInfo.title;
        }
        if ("gdt".equalsIgnoreCase(source) && adInfo != null) {
            return adInfo.title;
        }
        return "";
    }

    @Override
    public String getSource() {
        // The constructor's tag, as opposed to source(), which reads adInfo.
        return source;
    }

    @Override
    public int getProType() {
        // Returns -1 when no adInfo is set.
        if (adInfo == null) {
            return -1;
        }
        return adInfo.proType;
    }

    @Override
    public String getWfSort() {
        // Returns "" when no adInfo is set.
        if (adInfo == null) {
            return "";
        }
        return adInfo.wfSort;
    }

}
