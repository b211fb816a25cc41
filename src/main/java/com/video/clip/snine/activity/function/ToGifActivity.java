/*
 * Cuts a chosen time range of a video into a GIF. Once checkVideo passes, initVideoPlayer plays
 * the video. When the player is prepared, it sets the slice seek bar to cover the whole video and
 * attaches a listener that keeps the time labels and the startSeconds and endSeconds fields in
 * step with the two handles. startProcessing pauses playback and sends those seconds to
 * VideoProcessor as a command line that writes a timestamped GIF into the app's GIF directory.
 * onPause and onResume store the playback position and restore it.
 */
package com.video.clip.snine.activity.function;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.video.clip.snine.App;
import com.video.clip.snine.ViewIds;
import com.video.clip.snine.util.FileUtils;
import com.video.clip.snine.util.MediaUtils;
import com.video.clip.snine.view.VideoSliceSeekBar;

import gu.shi.read.R;

import java.util.HashMap;

public final class ToGifActivity extends BaseFunctionActivity {
  private HashMap viewCache;
  /**
   * Whole seconds taken from the left handle. Both fields stay 0 until the first seek bar
   * callback.
   */
  private int startSeconds;
  private int endSeconds;

  /**
   * Playback position in milliseconds, saved in onPause and restored in onResume. It starts at 0.
   */
  private int pausedPosition;

  private final void initVideoPlayer() {
    ((VideoView) this.getCachedView(ViewIds.videoView)).setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
      @Override
      public final void onPrepared(MediaPlayer it) {

        ((VideoSliceSeekBar) ToGifActivity.this.getCachedView(ViewIds.videoSeekBar))
            .setSeekBarChangeListener(
                new VideoSliceSeekBar.SeekBarChangeListener() {
                  @Override
                  public final void SeekBarValueChanged(int leftValue, int rightValue) {

                    TextView textView = (TextView) ToGifActivity.this.getCachedView(ViewIds.tvTime1);
                    textView.setText(MediaUtils.formatTime(leftValue));
                    textView = (TextView) ToGifActivity.this.getCachedView(ViewIds.tvTime2);
                    textView.setText(MediaUtils.formatTime(rightValue));
                    // Handle values are in milliseconds and integer division truncates them: left
                    // 5300 and right 12900 give startSeconds 5 and endSeconds 12, so a 7 second
                    // cut.
                    ToGifActivity.setStartSeconds(ToGifActivity.this, leftValue / 1000);
                    ToGifActivity.setEndSeconds(ToGifActivity.this, rightValue / 1000);
                    textView = (TextView) ToGifActivity.this.getCachedView(ViewIds.tvVideoCutterTime);
                    // formatDuration takes the end before the start.
                    textView.setText(MediaUtils.formatDuration("裁剪时长：",
                        ToGifActivity.getEndSeconds(ToGifActivity.this),
                        ToGifActivity.getStartSeconds(ToGifActivity.this)));
                  }
                });
        VideoSliceSeekBar seekBar = (VideoSliceSeekBar) ToGifActivity.this.getCachedView(ViewIds.videoSeekBar);
        // The bar's range comes from MediaPlayer.getDuration, which is in milliseconds, so the
        // handle values and this range use the same unit.
        seekBar.setMaxValue(it.getDuration());
        seekBar = (VideoSliceSeekBar) ToGifActivity.this.getCachedView(ViewIds.videoSeekBar);
        seekBar.setLeftProgress(0);
        seekBar = (VideoSliceSeekBar) ToGifActivity.this.getCachedView(ViewIds.videoSeekBar);
        seekBar.setRightProgress(it.getDuration());
        ((VideoSliceSeekBar) ToGifActivity.this.getCachedView(ViewIds.videoSeekBar)).setProgressMinDiff(0);
      }
    });
    // The prepared listener is registered before playback starts, so it is in place when
    // preparation finishes.
    this.playVideo((VideoView) this.getCachedView(ViewIds.videoView), this.videoPath);
  }

  @Override
  protected void initViews() {
    this.setupTopBar((QMUITopBarLayout) this.getCachedView(ViewIds.topBar));
    if (this.checkVideo()) {
      this.initVideoPlayer();
    }

  }

  @Override
  protected void startProcessing() {
    VideoView videoView = (VideoView) this.getCachedView(ViewIds.videoView);
    if (videoView.isPlaying()) {
      ((VideoView) this.getCachedView(ViewIds.videoView)).pause();
    }

    // beginSave runs before the command is sent; the listener built from outputPath handles the
    // result.
    this.beginSave();
    App app = App.getContext();
    String outputPath = app.getGifDir() + "/img_" + FileUtils.getTimeString() + ".gif";
    // With start 5 and end 12 the command contains "-ss 5 ... -t 7": a 7 second GIF at 10 frames
    // per second, scaled to 320 pixels wide with the height keeping the aspect ratio.
    editor.VideoProcessor.execute("-ss " + startSeconds + " -i " + videoPath + " -t " + (endSeconds - startSeconds) + " -f gif -b 2000k -r 10 -vf scale=320:-1 " + outputPath, 0L, createSaveListener(outputPath));
  }

  @Override
  protected void onPause() {
    VideoView videoView = (VideoView) this.getCachedView(ViewIds.videoView);
    if (videoView.isPlaying()) {
      videoView = (VideoView) this.getCachedView(ViewIds.videoView);
      // The position is saved only when the video was playing at pause time; otherwise the earlier
      // value is kept.
      this.pausedPosition = videoView.getCurrentPosition();
      ((VideoView) this.getCachedView(ViewIds.videoView)).pause();
    }

    super.onPause();
  }

  @Override
  protected void onResume() {
    super.onResume();
    VideoView videoView = (VideoView) this.getCachedView(ViewIds.videoView);
    // On any resume where the video is not playing, playback restarts from the saved position,
    // which is 0 the first time.
    if (!videoView.isPlaying()) {
      ((VideoView) this.getCachedView(ViewIds.videoView)).seekTo(this.pausedPosition);
      ((VideoView) this.getCachedView(ViewIds.videoView)).start();
    }

  }

  /**
   * Static accessors used by the seek bar listener to read and write the private range fields.
   */
  public static final int getStartSeconds(ToGifActivity activity) {
    return activity.startSeconds;
  }

  public static final void setStartSeconds(ToGifActivity activity, int value) {
    activity.startSeconds = value;
  }

  public static final int getEndSeconds(ToGifActivity activity) {
    return activity.endSeconds;
  }

  public static final void setEndSeconds(ToGifActivity activity, int value) {
    activity.endSeconds = value;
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
    return R.layout.activity_fun_to_gif;
  }
}
