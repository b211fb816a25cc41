/*
 * A splash screen that loads remote configuration and then decides whether to show an open-screen
 * ad before moving to MainActivity. initViews picks one of two config requests. Each request
 * writes the AppConfig flags (adClosed, adMode, splashEnabled) and BaseAdActivity.adDelayMillis,
 * retries errors through the shared retryCount, and ends in onConfigLoaded. That method waits 500
 * ms and calls checkAndShowSplash, which starts analytics and the ad SDK when ads are on, then
 * either loads the splash ad or goes straight on. A failed SDK start, a failed ad load or render,
 * and closing the ad each end in goToMain, which starts MainActivity and finishes this screen.
 */
package com.video.clip.snine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.rxjava.rxlife.RxLife;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.video.clip.snine.ad.AdManager;
import com.video.clip.snine.ad.BaseAdActivity;
import com.video.clip.snine.b.AppConfig;
import com.video.clip.snine.b.ScreenUtil;
import com.video.clip.snine.base.BaseActivity;
import com.video.clip.snine.entity.AdConfigModel;

import gu.shi.read.R;

import io.reactivex.rxjava3.observers.DisposableObserver;

import java.util.Map;

import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpNoBodyParam;

/**
 * 启动页
 */
public class LauncherActivity extends BaseActivity {

    /**
     * Receives the rendered splash ad view; goToMain empties it before finishing.
     */
    @BindView(R.id.splash_container)
    FrameLayout mSplashContainer;

    /**
     * Shared by both config requests. It starts at 1, and each error while it is below 3
     * increments it and retries. A failing request is therefore tried three times (counts 1, 2, 3)
     * before onConfigLoaded runs with whatever AppConfig already holds.
     */
    private int retryCount = 1;

    private void goToMain() {
        Intent intent = new Intent(LauncherActivity.this, MainActivity.class);
        startActivity(intent);
        if (mSplashContainer != null) {
            mSplashContainer.removeAllViews();
        }
        finish();
    }

    private void requestAdConfig() {
        // Queries the ad config keyed by AppConfig.getConfigKey(). The response is parsed into
        // AdConfigModel and delivered through RxLife.toMain.
        RxHttpNoBodyParam request = RxHttp.get("api/queryConfigByKey");
        request.add("key", AppConfig.getConfigKey());
        request.asClass(AdConfigModel.class)
                .to(RxLife.toMain(this))   // 绑定生命周期
                .subscribe(new DisposableObserver<AdConfigModel>() {
                    @Override
                    public void onNext(AdConfigModel adConfigModel) {
                        // Only a 200 code with a non-null obj map runs the detailed parsing.
                        // Otherwise adClosed is assigned straight from closeAd, which can also set
                        // it back to false.
                        if (adConfigModel.getCode() == 200) {
                            Map<String, String> obj = adConfigModel.getObj();
                            if (obj != null) {
                                String status = obj.get("status");
                                // Closes ads when status is "0" and the map entry keyed by the
                                // channel string resource equals "1.4", ignoring case. Inside this
                                // branch adClosed is only ever set to true, never reset.
                                if ("0".equals(status) && "1.4".equalsIgnoreCase(obj.get(getString(R.string.channel)))) {
                                    AppConfig.adClosed = true;
                                }
                                // 接口配置了关闭广告时，强制关闭广告
                                if (adConfigModel.getCloseAd() == 1) {
                                    AppConfig.adClosed = true;
                                }
                                // adMode starts from the vacation field and is replaced only by an
                                // adMode entry of "1" to "5". For example, vacation 2 with adMode
                                // "7" or missing stays 2.
                                AppConfig.adMode = adConfigModel.getVacation();
                                String adMode = obj.get("adMode");
                                if ("1".equals(adMode)) {
                                    AppConfig.adMode = 1;
                                } else if ("2".equals(adMode)) {
                                    AppConfig.adMode = 2;
                                } else if ("3".equals(adMode)) {
                                    AppConfig.adMode = 3;
                                } else if ("4".equals(adMode)) {
                                    AppConfig.adMode = 4;
                                } else if ("5".equals(adMode)) {
                                    AppConfig.adMode = 5;
                                }
                                String adDelay = obj.get("adDelay");
                                if (!TextUtils.isEmpty(adDelay)) {
                                    try {
                                        // adDelay is read as minutes: "5" gives 5 × 60 × 1000 =
                                        // 300000 ms. A non-numeric value is only logged, so the
                                        // previous delay stays.
                                        BaseAdActivity.adDelayMillis = Integer.parseInt(adDelay) * 60 * 1000;
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }


                                // zol 有配置或 adMode 为 3，并且 isSplashRestricted() 为 true 时为 false，其他情况都为 true
                                if ((!TextUtils.isEmpty(obj.get("zol")) || AppConfig.adMode == 3) && AppConfig.isSplashRestricted()) {
                                    AppConfig.splashEnabled = false;
                                } else {
                                    AppConfig.splashEnabled = true;
                                }
                            } else {
                                AppConfig.adClosed = adConfigModel.getCloseAd() == 1;
                            }
                        } else {
                            AppConfig.adClosed = adConfigModel.getCloseAd() == 1;
                        }
                        // This runs for every response code, so a non-200 reply moves the launch
                        // on without retrying; only failures delivered to onError are retried.
                        onConfigLoaded();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (retryCount > 2) {
                            onConfigLoaded();
                        } else {
                            retryCount++;
                            requestAdConfig();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Umeng analytics is set up only from checkAndShowSplash, and only when ads are not closed.
     * The channel comes from the same string resource used in the config check, and page
     * collection is automatic.
     */
    private void initUmeng() {
        UMConfigure.init(this, AppConfig.umengKey, this.getString(R.string.channel), 1, "");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }

    /**
     * With ads closed this goes straight to MainActivity. Otherwise it starts analytics and
     * initialises the ad SDK only if TTAdSdk reports it is not yet ready. It then shows the splash
     * ad when splashEnabled is true, or skips to the main screen.
     */
    private void checkAndShowSplash() {
        // 未关闭广告
        if (!AppConfig.adClosed) {
            initUmeng();
            Log.i("广告TAG", "开始初始化");
            if (!TTAdSdk.isInitSuccess()) {
                AdManager.init(new TTAdSdk.InitCallback() {
                    @Override
                    public void success() {
                        Log.i("广告TAG", "初始化成功");
                        if (AppConfig.splashEnabled) {
                            loadSplashAd2();
                        } else {
                            // runOnUiThread runs goToMain at once when already on the UI thread
                            // and posts it otherwise, so the SDK callback's thread does not matter
                            // for navigation.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    goToMain();
                                }
                            });
                        }
                    }

                    @Override
                    public void fail(int code, String message) {
                        Log.i("广告TAG", "初始化失败");
                        // A failed SDK start sets adClosed, so later screens that read the flag,
                        // such as MainActivity's banner loading, skip ads for this run.
                        AppConfig.adClosed = true;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                goToMain();
                            }
                        });
                    }
                });
            } else {
                Log.i("广告TAG", "初始化成功1");
                if (AppConfig.splashEnabled) {
                    loadSplashAd2();
                } else {
                    goToMain();
                }
            }
        } else {
            goToMain();
        }
    }

    /**
     * Requests a full-screen splash. The express size is given in dp and the image size in pixels,
     * both taken from the screen through ScreenUtil; the height in dp is the pixel screen height
     * converted by pxToDp.
     */
    private void loadSplashAd2() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        int expressViewWidth = ScreenUtil.getScreenWidth(this);
        int expressViewHeight = ScreenUtil.getScreenHeight(this);
        float desiredExpressWidth = ScreenUtil.getScreenWidthDp(this);
        float desiredExpressHeight = ScreenUtil.pxToDp(this, expressViewHeight);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AppConfig.getSplashId())
                .setExpressViewAcceptedSize(desiredExpressWidth, desiredExpressHeight)
                .setImageAcceptedSize(expressViewWidth, expressViewHeight)
                .build();
        // 超时时间 3500 毫秒
        AdManager.get().createAdNative(this).loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
            // Nothing is shown on load; the ad is displayed only once onSplashRenderSuccess
            // delivers it.
            @Override
            public void onSplashLoadSuccess() {
            }

            @Override
            public void onSplashLoadFail(CSJAdError csjAdError) {
                // A failed load goes straight to the main screen.
                goToMain();
            }

            @Override
            public void onSplashRenderSuccess(CSJSplashAd csjSplashAd) {
                // A null render result returns without showing anything or navigating.
                if (csjSplashAd == null) {
                    return;
                }
                // The container is made visible before showSplashView attaches the ad to it. The
                // close listener then moves on to MainActivity whatever closeType is.
                mSplashContainer.setVisibility(View.VISIBLE);
                csjSplashAd.showSplashView(mSplashContainer);

                csjSplashAd.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
                    @Override
                    public void onSplashAdShow(CSJSplashAd ad) {
                        Log.d("广告TAG", "onAdShow");
                    }

                    @Override
                    public void onSplashAdClick(CSJSplashAd ad) {
                        Log.d("广告TAG", "onAdClicked");
                    }

                    @Override
                    public void onSplashAdClose(CSJSplashAd ad, int closeType) {
                        goToMain();
                    }
                });
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd csjSplashAd, CSJAdError csjAdError) {
                goToMain();
            }
        }, 3500);
    }

    /**
     * 获取app的配置信息
     */
    private void requestAppConfig() {
        // This follows the same flow as requestAdConfig but uses a fixed key. It also stores
        // appName and the huawei, vivo, xiaomi, oppo and three entries through AppConfig setters.
        // It has no status/channel check, so within the 200 branch only closeAd can close ads
        // here.
        RxHttpNoBodyParam request = RxHttp.get("api/queryConfigByKey");
        request.add("key", "gu.shi.read");
        request.asClass(AdConfigModel.class)
                .to(RxLife.toMain(this))   // 绑定生命周期
                .subscribe(new DisposableObserver<AdConfigModel>() {
                    @Override
                    public void onNext(AdConfigModel adConfigModel) {
                        if (adConfigModel.getCode() == 200) {
                            Map<String, String> obj = adConfigModel.getObj();
                            if (obj != null) {
                                AppConfig.setAppName(obj.get("appName"));
                                AppConfig.setHuawei(obj.get("huawei"));
                                AppConfig.setVivo(obj.get("vivo"));
                                AppConfig.setXiaomi(obj.get("xiaomi"));
                                AppConfig.setOppo(obj.get("oppo"));
                                AppConfig.setThree(obj.get("three"));
                                // 接口配置了关闭广告时，强制关闭广告
                                if (adConfigModel.getCloseAd() == 1) {
                                    AppConfig.adClosed = true;
                                }
                                AppConfig.adMode = adConfigModel.getVacation();
                                String adMode = obj.get("adMode");
                                if ("1".equals(adMode)) {
                                    AppConfig.adMode = 1;
                                } else if ("2".equals(adMode)) {
                                    AppConfig.adMode = 2;
                                } else if ("3".equals(adMode)) {
                                    AppConfig.adMode = 3;
                                } else if ("4".equals(adMode)) {
                                    AppConfig.adMode = 4;
                                } else if ("5".equals(adMode)) {
                                    AppConfig.adMode = 5;
                                }
                                String adDelay = obj.get("adDelay");
                                if (!TextUtils.isEmpty(adDelay)) {
                                    try {
                                        BaseAdActivity.adDelayMillis = Integer.parseInt(adDelay) * 60 * 1000;
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }


                                // zol 有配置或 adMode 为 3，并且 isSplashRestricted() 为 true 时为 false，其他情况都为 true
                                if ((!TextUtils.isEmpty(obj.get("zol")) || AppConfig.adMode == 3) && AppConfig.isSplashRestricted()) {
                                    AppConfig.splashEnabled = false;
                                } else {
                                    AppConfig.splashEnabled = true;
                                }
                            } else {
                                AppConfig.adClosed = adConfigModel.getCloseAd() == 1;
                            }
                        } else {
                            AppConfig.adClosed = adConfigModel.getCloseAd() == 1;
                        }
                        onConfigLoaded();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (retryCount > 2) {
                            onConfigLoaded();
                        } else {
                            retryCount++;
                            // Retries reuse the shared retryCount, so the three-attempt budget
                            // covers whichever request initViews chose.
                            requestAppConfig();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * The common end point of both config requests, whether they succeed or give up after
     * retrying.
     */
    private void onConfigLoaded() {
        // 没有开屏广告位 id 时关闭广告
        if (TextUtils.isEmpty(AppConfig.getSplashId())) {
            AppConfig.adClosed = true;
        }
        // The no-argument Handler uses the calling thread's looper. Here that is the main thread,
        // because the responses arrive through RxLife.toMain, so checkAndShowSplash runs there 500
        // ms later.
        new Handler().postDelayed(() -> checkAndShowSplash(), 500L);
    }

    @Override
    protected void initViews() {
        // When the launch intent only brings an existing task to the front, this instance finishes
        // at once, so config loading and the splash do not run again.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        // The static ad-timing state in BaseAdActivity is reset to 0 on each launch through this
        // screen, so values from an earlier run in the same process do not carry over.
        BaseAdActivity.lastAdTime = 0;
        BaseAdActivity.lastBackgroundTime = 0;
        BaseAdActivity.fromLauncher = true;

        // Ad config is queried only when the config key is not "1" and a splash id exists. For
        // example, key "1" always falls back to requestAppConfig.
        if (!"1".equals(AppConfig.getConfigKey()) && !TextUtils.isEmpty(AppConfig.getSplashId())) {
            requestAdConfig();
        } else {
            requestAppConfig();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Every finish, including the one in goToMain, drops the exit animation.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires requestWindowFeature before content is added, so the no-title and
        // fullscreen flags are set ahead of super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_launcher;
    }
}
