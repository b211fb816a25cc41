/*
 * A home screen with a settings button, five feature buttons and banner ads. A feature button
 * stores an action code 0–4 in pendingAction and calls the inherited startPendingAction.
 * requestStorageAndOpen asks for MANAGE_EXTERNAL_STORAGE and, once it is granted, either opens
 * MineVideoActivity or launches the media picker with the action code as its request code. The
 * picker result returns to the callback registered in initViews, which reads that code to start
 * the matching editing screen. A refused or partial grant shows the permission dialog instead, and
 * views are fetched through a per-activity cache.
 */
package com.video.clip.snine.activity;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.quexin.pickmedialib.MediaItem;
import com.quexin.pickmedialib.PickMediaContract;
import com.quexin.pickmedialib.PickMediaOptions;
import com.quexin.pickmedialib.PickMediaResult;
import com.video.clip.snine.ViewIds;
import com.video.clip.snine.activity.function.CutActivity;
import com.video.clip.snine.activity.function.MirrorActivity;
import com.video.clip.snine.activity.function.MuteActivity;
import com.video.clip.snine.activity.function.ToVideoActivity;
import com.video.clip.snine.ad.BaseAdActivity;
import com.video.clip.snine.b.AppConfig;
import com.video.clip.snine.b.BannerAdManager;

import gu.shi.read.R;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.anko.internals.AnkoInternals;

/**
 * 主页
 */
public final class MainActivity extends BaseAdActivity {
    /**
     * -1 means no action is pending. The codes are 0 btnToVideo, 1 btnCut, 2 btnMineVideo, 3
     * btnMirror and 4 btnMute, and the picker request code carries them through.
     */
    private int pendingAction = -1;
    /**
     * Registered in initViews and null before then, which is why both launch sites check it for
     * null.
     */
    private ActivityResultLauncher<PickMediaOptions> pickLauncher;

    /**
     * Shown when storage access is refused. Cancel uses the shared DismissListener; the other
     * button passes MANAGE_EXTERNAL_STORAGE to XXPermissions.startPermissionActivity, then closes.
     */
    private void showPermissionDialog() {
        new QMUIDialog.MessageDialogBuilder(activity)
                .setTitle("权限")
                .setMessage("您拒绝了部分权限，会导致您无法体验应用功能")
                .addAction("取消", DismissListener.INSTANCE)
                .addAction("去授权", new QMUIDialogAction.ActionListener() {
                    @Override
                    public final void onClick(QMUIDialog dialog, int index) {
                        XXPermissions.startPermissionActivity(MainActivity.getActivityRef(MainActivity.this), "android.permission.MANAGE_EXTERNAL_STORAGE");
                        dialog.dismiss();
                    }
                })
                .show();
    }


    /**
     * Does nothing when ads are closed. Only adMode 2 loads a BannerAdManager banner, but
     * showBanners runs in every mode.
     */
    private void loadBannerAd() {
        if (AppConfig.adClosed) { // 广告被关闭
            return;
        }
        if (AppConfig.adMode == 2) {
            BannerAdManager bannerAd = BannerAdManager.getInstance();
            bannerAd.attach(this);
            bannerAd.load(false);
        }
        showBanners((FrameLayout) findCachedViewById(ViewIds.bannerView), (ViewGroup) findViewById(R.id.bannerView2));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initViews() {
        // The ad container comes from the view cache and is handed to BaseAdActivity before any
        // banner loads.
        setAdContainer((FrameLayout) findCachedViewById(ViewIds.adContainer));
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        ((QMUIAlphaImageButton) findCachedViewById(ViewIds.btnSetting)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Settings opens directly, with no permission step and no pending action.
                AnkoInternals.internalStartActivity(MainActivity.this, SettingActivity.class, new Pair[0]);
            }
        });
        ((QMUIAlphaImageButton) findCachedViewById(ViewIds.btnToVideo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Each button stores its action code first; startPendingAction from BaseAdActivity
                // takes over from there.
                MainActivity.setPendingAction(MainActivity.this, 0);
                MainActivity.launchPendingPicker(MainActivity.this);
            }
        });
        ((QMUIAlphaImageButton) findCachedViewById(ViewIds.btnCut)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                MainActivity.setPendingAction(MainActivity.this, 1);
                MainActivity.launchPendingPicker(MainActivity.this);
            }
        });
        ((QMUIAlphaImageButton) findCachedViewById(ViewIds.btnMineVideo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                MainActivity.setPendingAction(MainActivity.this, 2);
                MainActivity.launchPendingPicker(MainActivity.this);
            }
        });
        ((QMUIAlphaImageButton) findCachedViewById(ViewIds.btnMirror)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                MainActivity.setPendingAction(MainActivity.this, 3);
                MainActivity.launchPendingPicker(MainActivity.this);
            }
        });
        ((QMUIAlphaImageButton) findCachedViewById(ViewIds.btnMute)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                MainActivity.setPendingAction(MainActivity.this, 4);
                MainActivity.launchPendingPicker(MainActivity.this);
            }
        });
        loadBannerAd();
        // Nothing happens unless it.isSuccess() is true. Modes 1, 3 and 4 read only the first item, so a
        // result must hold at least one. Mode 0 passes every path to ToVideoActivity; other modes
        // are ignored.
        pickLauncher = registerForActivityResult(new PickMediaContract(), new ActivityResultCallback<PickMediaResult>() {
            @Override
            public final void onActivityResult(PickMediaResult it) {
                // The result object is checked for null first, so a null delivery fails here
                // rather than at isSuccess.
                Intrinsics.checkNotNullExpressionValue(it, "it");
                if (it.isSuccess()) {
                    // The request code is the pendingAction value passed through
                    // PickMediaOptions.requestCode. For example, tapping btnMirror sets 3, which
                    // reaches MirrorActivity with the title 视频镜像; modes 2 and any other value
                    // return without starting anything.
                    int mode = it.getRequestCode();
                    if (mode != 0) {
                        if (mode != 1) {
                            if (mode != 3) {
                                if (mode == 4) {
                                    MuteActivity.Companion muteCompanion = MuteActivity.Companion;
                                    MainActivity activity = MainActivity.this;
                                    // checkNotNullExpressionValue throws with the quoted
                                    // expression text if the first item or its path is null,
                                    // before the mute screen starts.
                                    Object item = it.getResultData().get(0);
                                    Intrinsics.checkNotNullExpressionValue(item, "it.resultData[0]");
                                    String path = ((MediaItem) item).getPath();
                                    Intrinsics.checkNotNullExpressionValue(path, "it.resultData[0].path");
                                    muteCompanion.start(activity, path, "视频静音");
                                    return;
                                }
                                return;
                            }
                            MirrorActivity.Launcher mirrorCompanion = MirrorActivity.Launcher;
                            MainActivity activity2 = MainActivity.this;
                            Object item2 = it.getResultData().get(0);
                            Intrinsics.checkNotNullExpressionValue(item2, "it.resultData[0]");
                            String path2 = ((MediaItem) item2).getPath();
                            Intrinsics.checkNotNullExpressionValue(path2, "it.resultData[0].path");
                            mirrorCompanion.start(activity2, path2, "视频镜像");
                            return;
                        }
                        CutActivity.Launcher cutCompanion = CutActivity.Launcher;
                        MainActivity activity3 = MainActivity.this;
                        Object item3 = it.getResultData().get(0);
                        Intrinsics.checkNotNullExpressionValue(item3, "it.resultData[0]");
                        String path3 = ((MediaItem) item3).getPath();
                        Intrinsics.checkNotNullExpressionValue(path3, "it.resultData[0].path");
                        cutCompanion.launch(activity3, path3, "视频剪辑");
                        return;
                    }
                    // Mode 0 collects every picked path, in the order the picker returned them,
                    // into one list for ToVideoActivity; the picker was opened with max(50).
                    ArrayList<String> list = new ArrayList<>();
                    Iterable iterable = it.getResultData();
                    Intrinsics.checkNotNullExpressionValue(iterable, "it.resultData");
                    Iterator iterator = iterable.iterator();
                    while (iterator.hasNext()) {
                        MediaItem item = (MediaItem) iterator.next();
                        Intrinsics.checkNotNullExpressionValue(item, "it");
                        list.add(item.getPath());
                    }
                    ToVideoActivity.launcher.start(MainActivity.this, list, "图片转视频");
                }
            }
        });
    }

    @Override
    protected void requestStorageAndOpen() {
        ((QMUIAlphaImageButton) findCachedViewById(ViewIds.btnToVideo)).post(new Runnable() {
            @Override
            public final void run() {
                // View.post queues the permission request on the UI thread, so it runs after the
                // current click handling returns.
                XXPermissions.with(MainActivity.getActivityRef(MainActivity.this)).permission("android.permission.MANAGE_EXTERNAL_STORAGE").request(new OnPermissionCallback() {
                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        OnPermissionCallback.super.onDenied(permissions, never);
                        MainActivity.showPermissionDialogFrom(MainActivity.this);
                    }

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // With the flag false the dialog is shown instead. With it true, action 0
                        // opens the picker with picture(), max(50) and code 0. Action 2 opens
                        // MineVideoActivity with no picker. Any other action uses video() with its own
                        // code.
                        if (all) {
                            if (MainActivity.getPendingAction(MainActivity.this) != -1) {
                                int it = MainActivity.getPendingAction(MainActivity.this);
                                if (it != 0) {
                                    if (it != 2) {
                                        ActivityResultLauncher<PickMediaOptions> launcher = MainActivity.getPickLauncher(MainActivity.this);
                                        if (launcher != null) {
                                            // The picker is asked for videos with the pending code
                                            // as its request code, so the result callback can tell
                                            // cut (1), mirror (3) and mute (4) apart.
                                            PickMediaOptions options = new PickMediaOptions();
                                            options.video();
                                            options.requestCode(MainActivity.getPendingAction(MainActivity.this));
                                            launcher.launch(options);
                                        }
                                    } else {
                                        // btnMineVideo (2) still needs the permission, but it
                                        // opens its screen without picking anything.
                                        AnkoInternals.internalStartActivity(MainActivity.this, MineVideoActivity.class, new Pair[0]);
                                    }
                                } else {
                                    ActivityResultLauncher<PickMediaOptions> launcher2 = MainActivity.getPickLauncher(MainActivity.this);
                                    if (launcher2 != null) {
                                        PickMediaOptions options2 = new PickMediaOptions();
                                        options2.picture();
                                        options2.max(50);
                                        options2.requestCode(0);
                                        launcher2.launch(options2);
                                    }
                                }
                            }
                            // This runs after any dispatch, so each grant consumes the pending
                            // action, and a later grant that finds -1 opens nothing.
                            MainActivity.setPendingAction(MainActivity.this, -1);
                            return;
                        }
                        MainActivity.showPermissionDialogFrom(MainActivity.this);
                    }
                });
            }
        });
    }

    /**
     * Creates the cache lazily on first use and keys it by view id. A missing view is stored as
     * null, and because get then returns null, the lookup is repeated on the next call.
     */
    public View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }
        View it = (View) this.viewCache.get(Integer.valueOf(id));
        if (it == null) {
            View findViewById = findViewById(id);
            this.viewCache.put(Integer.valueOf(id), findViewById);
            return findViewById;
        }
        return it;
    }

    /**
     * An id-to-View cache filled by findCachedViewById; it lives as long as the activity.
     */
    private HashMap viewCache;

    /**
     * These static forwarders give the anonymous listeners above access to private members; each
     * one only reads, writes or calls a single member of the activity passed in.
     */
    public static final int getPendingAction(MainActivity activity) {
        return activity.pendingAction;
    }

    public static final Activity getActivityRef(MainActivity activity) {
        return activity.activity;
    }

    public static final ActivityResultLauncher<PickMediaOptions> getPickLauncher(MainActivity activity) {
        return activity.pickLauncher;
    }

    public static final void showPermissionDialogFrom(MainActivity activity) {
        activity.showPermissionDialog();
    }

    public static final void setPendingAction(MainActivity activity, int action) {
        activity.pendingAction = action;
    }

    /**
     * Calls the inherited startPendingAction; in this class the picker is launched from
     * requestStorageAndOpen's grant path.
     */
    public static final void launchPendingPicker(MainActivity activity) {
        activity.startPendingAction();
    }
}
