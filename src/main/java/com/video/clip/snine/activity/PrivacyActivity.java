/*
 * Shows either the privacy policy or the user agreement in a WebView, chosen by the int extra type
 * that start puts in the Intent: 0 gives the privacy policy and any other value gives the user
 * agreement. Each loader asks the getPolicyInfo endpoint for a page, identified by its umengid
 * parameter and the channel id, and loads the returned page from the server. On a non-200 code or
 * a request error it falls back to a bundled asset page instead. After each page finishes loading,
 * the WebView client calls two page scripts with the company and app names.
 */
package com.video.clip.snine.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rxjava.rxlife.RxLife;
import com.video.clip.snine.b.AppConfig;
import com.video.clip.snine.base.BaseActivity;
import com.video.clip.snine.entity.PolicyInfoModel;

import gu.shi.read.R;

import io.reactivex.rxjava3.observers.DisposableObserver;

import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpNoBodyParam;

public class PrivacyActivity extends BaseActivity {

    @BindView(R.id.webView)
    WebView webView;
    @BindView(R.id.topbar)
    QMUITopBarLayout topBar;


    /**
     * The loading indicator shown here is hidden on completion or on error; RxLife.toMain delivers
     * results on the main thread and ties the request to this activity's lifecycle.
     */
    private void loadPrivacyPolicy() {
        showLoading("加载中...");
        RxHttpNoBodyParam request = RxHttp.get("api/getPolicyInfo");
        request.add("umengid", "gu.shi.read");
        request.add("channelId",com.video.clip.snine.entity.ChannelIdConfig.getValue());
        request.asClass(PolicyInfoModel.class)
                .to(RxLife.toMain(this))
                .subscribe(new DisposableObserver<PolicyInfoModel>() {
                    @Override
                    public void onComplete() {
                        System.out.println("onComplete");
                        hideLoading();
                    }

                    @Override
                    public void onNext(PolicyInfoModel rsp) {
                        System.out.println("onNext: " + rsp);
                        if (rsp.getCode() == 200) {
                            // The address is the server URL, then m/, then the returned pageUrl; a
                            // pageUrl of policy.html gives the server URL followed by
                            // m/policy.html.
                            webView.loadUrl(AppConfig.getServerUrl() + "m/" + rsp.getObj().getPageUrl());
                        } else {
                            // Any code other than 200 still loads the bundled privacy page, so a
                            // server-side failure still leaves a page on screen.
                            webView.loadUrl("file:///android_asset/privacy_policy.html");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.println("onError: " + e.getMessage());
                        webView.loadUrl("file:///android_asset/privacy_policy.html");
                        // onComplete does not follow onError, so the indicator has to be hidden
                        // here too.
                        hideLoading();
                    }
                });


    }

    /**
     * Same flow as loadPrivacyPolicy, but with a different umengid and the bundled user agreement
     * as the fallback.
     */
    private void loadUserAgreement() {
        showLoading("加载中...");
        RxHttpNoBodyParam request = RxHttp.get("api/getPolicyInfo");
        request.add("umengid", "gu.shi.read.UserRule");
        request.add("channelId",com.video.clip.snine.entity.ChannelIdConfig.getValue());
        request.asClass(PolicyInfoModel.class)
                .to(RxLife.toMain(this))
                .subscribe(new DisposableObserver<PolicyInfoModel>() {
                    @Override
                    public void onComplete() {
                        System.out.println("onComplete");
                        hideLoading();
                    }

                    @Override
                    public void onNext(PolicyInfoModel rsp) {
                        System.out.println("onNext: " + rsp);
                        if (rsp.getCode() == 200) {
                            webView.loadUrl(AppConfig.getServerUrl() + "m/" + rsp.getObj().getPageUrl());
                        } else {
                            webView.loadUrl("file:///android_asset/user_agreement.html");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.println("onError: " + e.getMessage());
                        webView.loadUrl("file:///android_asset/user_agreement.html");
                        hideLoading();
                    }
                });
    }

    private void onBackClick(View v) {
        finish();
    }

    public static void start(Context context, int type) {
        Intent starter = new Intent(context, PrivacyActivity.class);
        starter.putExtra("type", type);
        context.startActivity(starter);
    }

    @Override
    protected void initViews() {
        int type = getIntent().getIntExtra("type", 0);
        // JavaScript has to be on for the evaluateJavascript calls made when a page finishes.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Runs for both server and asset pages; the page must define setCompany and
                // textModify for the names to appear, and the returned values are ignored.
                webView.evaluateJavascript("setCompany('" + getString(R.string.companyname) + "')", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                    }
                });
                webView.evaluateJavascript("textModify('" + getString(R.string.app_name) + "')", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {

                    }
                });
            }
        });
        // The extra defaults to 0 when missing, so an Intent without it opens the privacy policy.
        if (type == 0) {
            topBar.setTitle("隐私政策");
            loadPrivacyPolicy();
        } else {
            topBar.setTitle("用户协议");
            loadUserAgreement();
        }

        topBar.addLeftBackImageButton().setOnClickListener(this::onBackClick);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.privacy_ui;
    }


}
