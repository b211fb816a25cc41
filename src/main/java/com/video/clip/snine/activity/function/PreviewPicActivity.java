/*
 * Shows a single image with a back button in the top bar. Other code opens it through launch,
 * which hands the path to the shared Launcher; the Launcher starts the activity with the path as
 * an extra named imagePath. initViews loads the inherited imagePath into the preview view with
 * Glide, but only when hasPreviewPermission returns true; otherwise the view stays empty. This
 * screen does no processing of its own.
 */
package com.video.clip.snine.activity.function;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.video.clip.snine.ViewIds;

import gu.shi.read.R;

import kotlin.Pair;
import kotlin.TuplesKt;

import java.util.HashMap;

import org.jetbrains.anko.internals.AnkoInternals;

/**
 * 图片预览
 */
public final class PreviewPicActivity extends BaseFunctionActivity {

  private HashMap viewCache;
  /**
   * The only Launcher instance, because the constructor is private.
   */
  public static final PreviewPicActivity.Launcher launcher = new PreviewPicActivity.Launcher();

  /**
   * Intentionally empty because this screen only displays the image.
   */
  @Override
  protected void startProcessing() {
  }

  @Override
  protected void initViews() {

    ((QMUITopBarLayout) this.getCachedView(ViewIds.topBar)).addLeftBackImageButton()
        .setOnClickListener(new View.OnClickListener() {
          @Override
          public final void onClick(View it) {

            PreviewPicActivity.this.finish();
          }
        });
    if (hasPreviewPermission()) {
      Glide.with(this)
          .load(imagePath)
          .into((ImageView) this.getCachedView(ViewIds.previewImage));
    }
  }

  public static final void launch(Context context, String imagePath) {

    launcher.start(context, imagePath);
  }

  /**
   * Looks a view up by id once and caches it.
   */
  public View getCachedView(int key) {

    if (this.viewCache == null) {
      this.viewCache = new HashMap();
    }

    View view = (View) this.viewCache.get(key);
    if (view == null) {
      view = this.findViewById(key);
      this.viewCache.put(key, view);
    }

    return view;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_fun_preview_pic;
  }

  public static final class Launcher {

    public final void start(Context context, String imagePath) {

      // Passes the path as the single extra, keyed "imagePath".
      AnkoInternals.internalStartActivity(context, PreviewPicActivity.class, new Pair[]{TuplesKt.to("imagePath", imagePath)});
    }

    private Launcher() {
      super();
    }
  }
}
