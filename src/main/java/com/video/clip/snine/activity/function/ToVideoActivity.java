/*
 * Both stages run off the UI thread. A new thread copies each image in imagePaths to the app's
 * image directory under a zero-padded number. It then returns to the UI thread to run a
 * VideoProcessor command that encodes those numbered frames into a timestamped MP4 in the video
 * directory. Both the failure callback and the success callback clear the image directory and
 * report through the empty view. On failure the output file is also deleted; on success the file
 * is passed to a media scan and a button plays it. The Launcher passes the image paths and a title
 * as extras named imagePaths and title.
 */
package com.video.clip.snine.activity.function;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.video.clip.snine.App;
import com.video.clip.snine.ViewIds;
import com.video.clip.snine.activity.SimplePlayer;
import com.video.clip.snine.util.FileUtils;
import com.video.clip.snine.util.MediaUtils;

import editor.ProcessListener;
import editor.VideoProcessor;

import gu.shi.read.R;

import kotlin.Pair;
import kotlin.TuplesKt;

import java.util.ArrayList;
import java.util.HashMap;

import org.jetbrains.anko.internals.AnkoInternals;

/**
 * Turns a list of images into a video. The empty view shows failure or success, and back is
 * blocked while emptyView.isLoading() holds.
 */
public final class ToVideoActivity extends BaseFunctionActivity {
  /**
   * Maps a view id to its looked-up view. getCachedView creates it on first use.
   */
  private HashMap viewCache;
  /**
   * The only Launcher instance, because the constructor is private.
   */
  public static final ToVideoActivity.Launcher launcher = new ToVideoActivity.Launcher();


  @Override
  protected void initViews() {

    ((QMUITopBarLayout) this.getCachedView(ViewIds.topBar)).setTitle("图片转视频");

    ((QMUITopBarLayout) this.getCachedView(ViewIds.topBar))
        .addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
          @Override
          public final void onClick(View it) {

            // The top bar's back button goes through handleBackPressed, so the same loading check
            // applies to it.
            ToVideoActivity.this.handleBackPressed();
          }
        });

    if (this.hasConvertPermission()) {
      this.requestStoragePermission();
    }

    this.showBanners((FrameLayout) this.getCachedView(ViewIds.firstAdContainer),
        (FrameLayout) this.getCachedView(ViewIds.secondAdContainer));
  }

  /**
   * Copies the images into numbered files, then encodes them into a video.
   */
  @Override
  protected void startProcessing() {
    (new Thread(new Runnable() {
      @Override
      public final void run() {

        int size = ToVideoActivity.this.imagePaths.size();

        // The file copies run on this background thread, not the UI thread.
        for (int index = 0; index < size; ++index) {
          // Numbers start at 0000 and have no gaps, so the %04d.jpg pattern in the encode command
          // reads the images in list order; index 7 becomes 0007.jpg.
          String fileName = String.format("%04d", index);
          App app = App.getContext();
          String outputImagePath = app.getImageDir() + "/" + fileName + ".jpg";
          System.out.println(outputImagePath);
          FileUtils.copyFile(ToVideoActivity.this.imagePaths.get(index), outputImagePath);
        }

        App app = App.getContext();
        // final so the nested callbacks can use the same path to delete, scan or play the file.
        final String outputPath = app.getVideoDir() + "/video_" + FileUtils.getTimeString() + ".mp4";
        ToVideoActivity.this.runOnUiThread(new Runnable() {
          @Override
          public final void run() {

            App imageApp = App.getContext();
            // -r 1 before the input reads one image per second, so five images give a video of
            // about five seconds.
            VideoProcessor.execute("-r 1 -f image2 -i " + imageApp.getImageDir() + "/%04d.jpg -vcodec libx264 " + outputPath, 0L, new ProcessListener() {
              @Override
              public void onProgress(float progress) {
              }

              @Override
              public void onFailure() {

                App failedApp = App.getContext();
                // The directory is cleared after both success and failure, so numbered frames left
                // from this run cannot be read into the next encode.
                FileUtils.clearDirectory(failedApp.getImageDir());
                // Removes any partial output so a failed run leaves no MP4 in the video directory.
                FileUtils.deleteFile(outputPath);
                // View changes from the encoder callbacks are posted to the UI thread.
                ToVideoActivity.this.runOnUiThread(new Runnable() {
                  @Override
                  public final void run() {

                    ((QMUIEmptyView) ToVideoActivity.this.getCachedView(ViewIds.emptyView)).show("图片转视频失败！", "请检查图片是否异常已处理过！");
                  }
                });
              }

              @Override
              public void onSuccess() {

                App doneApp = App.getContext();
                FileUtils.clearDirectory(doneApp.getImageDir());
                ToVideoActivity.this.runOnUiThread(new Runnable() {
                  @Override
                  public final void run() {

                    // The scan is requested with the final output path before the success message
                    // is shown.
                    MediaUtils.notifyMediaScan(ToVideoActivity.getContextRef(ToVideoActivity.this), outputPath);
                    ((QMUIEmptyView) ToVideoActivity.this
                        .getCachedView(ViewIds.emptyView))
                        .show(false, "图片转视频成功~", "视频已保存, 可在我的视频中查看", "播放视频", new View.OnClickListener() {
                          @Override
                          public final void onClick(View it) {

                            SimplePlayer.start(ToVideoActivity.getActivityRef(ToVideoActivity.this), "", outputPath);

                            // Finishing here removes this screen from the back stack, so leaving
                            // the player does not return to a finished job.
                            ToVideoActivity.this.finish();
                          }
                        });
                  }
                });
              }
            });
          }
        });
      }
    })).start();
  }

  @Override
  protected void handleBackPressed() {

    QMUIEmptyView emptyView = (QMUIEmptyView) this.getCachedView(ViewIds.emptyView);
    // While isLoading() returns true, a short toast is shown instead of leaving the screen.
    if (emptyView.isLoading()) {
      Toast.makeText(this, "正在处理中，请稍后...", 0).show();
    } else {
      super.handleBackPressed();
    }
  }

  /**
   * Static accessors for the inherited activity and context fields, used by the success callbacks.
   */
  public static final Activity getActivityRef(ToVideoActivity activity) {
    return activity.activity;
  }

  public static final Context getContextRef(ToVideoActivity activity) {
    return activity.context;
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
    return R.layout.activity_fun_to_video;
  }

  public static final class Launcher {

    /**
     * The list of image paths and the title are sent as extras named imagePaths and title.
     */
    public final void start(Context context, ArrayList<String> paths, String title) {

      AnkoInternals.internalStartActivity(context, ToVideoActivity.class,
          new Pair[]{TuplesKt.to("imagePaths", paths), TuplesKt.to("title", title)});
    }

    private Launcher() {
      super();
    }
  }
}
