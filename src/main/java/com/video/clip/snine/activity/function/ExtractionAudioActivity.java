/*
 * Extracts the audio track of the chosen video into an mp3 in the app cache, then lets the user
 * preview it and save it to the app's audio directory. initViews picks the cache path and starts
 * extractAudio; on success setupPlayer prepares the MediaPlayer and wires the play button and seek
 * bar, while ProgressHandler moves the seek bar during playback. playPosition and seeking are
 * shared by the handler, the listeners and the lifecycle methods. The empty view's loading state
 * marks extraction or saving in progress, which is what blocks the back key.
 */
package com.video.clip.snine.activity.function;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.video.clip.snine.App;
import com.video.clip.snine.ViewIds;
import com.video.clip.snine.util.FileUtils;
import com.video.clip.snine.util.MediaUtils;

import editor.ProcessListener;
import editor.VideoProcessor;

import gu.shi.read.R;

import java.io.File;
import java.util.HashMap;

public final class ExtractionAudioActivity extends BaseFunctionActivity {
    /**
     * Lazily created by findCachedView; maps view id to the view found.
     */
    private HashMap viewCache;
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * Playback position in milliseconds, kept so pause, resume and seeking restart from the same
     * place.
     */
    private int playPosition;
    private final ProgressHandler progressHandler = new ProgressHandler();
    /**
     * True while the user drags the seek bar, so the ticker does not overwrite the thumb under
     * their finger.
     */
    private boolean seeking;
    private String outputName, outputPath;

    /**
     * Drives seek bar updates on the main thread: each message reads the position and schedules
     * the next tick 50 ms later, so the loop runs only while playing and must be restarted with
     * tick() after start().
     */
    public final class ProgressHandler extends Handler {
        private final Runnable tickRunnable = new Runnable() {
            @Override
            public final void run() {
                tick();
            }
        };

        public final void tick() {
            sendEmptyMessage(0);
        }

        @Override
        public void handleMessage(Message msg) {
            // Once playback stops, no further tick is posted and the loop ends on its own.
            if (mediaPlayer.isPlaying()) {
                playPosition = mediaPlayer.getCurrentPosition();
                if (!seeking) {
                    SeekBar seekBar = (SeekBar) findCachedView(ViewIds.SEEK_BAR_AUDIO);
                    seekBar.setProgress(playPosition);
                }
                postDelayed(tickRunnable, 50L);
            }
        }

        public ProgressHandler() {
            super(Looper.getMainLooper());
        }
    }

    private final void extractAudio() {
        // Output goes to the cache path chosen in initViews; the callbacks may arrive off the UI
        // thread, hence runOnUiThread before touching views.
        VideoProcessor.execute("-i " + this.videoPath + " -vn -acodec mp3 " + this.outputPath, 0L, new ProcessListener() {
            @Override
            public void onProgress(float progress) {
            }

            @Override
            public void onFailure() {
                runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        ((QMUIEmptyView) findCachedView(ViewIds.EMPTY_VIEW)).show(false, "提取失败了！", null, "重试", new View.OnClickListener() {
                            @Override
                            public final void onClick(View view) {
                                ((QMUIEmptyView) findCachedView(ViewIds.EMPTY_VIEW)).show(true, "正在提取...", null, null, null);
                                extractAudio();
                            }
                        });
                    }
                });
            }

            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        ((QMUIEmptyView) findCachedView(ViewIds.EMPTY_VIEW)).show("提取成功~", null);
                        setupPlayer();
                    }
                });
            }
        });
    }

    /**
     * Runs once after a successful extraction; checked exceptions from setDataSource and prepare
     * are rethrown unchecked through sneakyThrow.
     */
    private final void setupPlayer() {
        try {
            LinearLayout linearLayout = (LinearLayout) findCachedView(ViewIds.LL_AUDIO);
            linearLayout.setVisibility(View.VISIBLE);
            TextView textView = (TextView) findCachedView(ViewIds.TV_AUDIO_NAME);
            textView.setText(this.outputName);
            ((TextView) findCachedView(ViewIds.TV_COUNT)).append("   ");
            ((TextView) findCachedView(ViewIds.TV_COUNT)).append(FileUtils.getFileSize(new File(this.outputPath)));
            this.mediaPlayer.setDataSource(this.outputPath);
            this.mediaPlayer.setLooping(false);
            this.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public final void onPrepared(MediaPlayer player) {
                    SeekBar seekBar = (SeekBar) findCachedView(ViewIds.SEEK_BAR_AUDIO);
                    // Seek bar range is the duration in milliseconds, so progress values equal
                    // player positions.
                    seekBar.setMax(mediaPlayer.getDuration());
                }
            });
            this.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public final void onCompletion(MediaPlayer player) {
                    ((QMUIAlphaImageButton) findCachedView(ViewIds.IB_PLAY)).setImageResource(R.mipmap.ic_play);
                    // On completion everything rewinds to 0, so the next press of play starts from
                    // the beginning.
                    playPosition = 0;
                    SeekBar seekBar = (SeekBar) findCachedView(ViewIds.SEEK_BAR_AUDIO);
                    seekBar.setProgress(playPosition);
                    mediaPlayer.seekTo(playPosition);
                }
            });
            // Synchronous prepare on the UI thread, reading the local cache file.
            this.mediaPlayer.prepare();
            ((QMUIAlphaImageButton) findCachedView(ViewIds.IB_PLAY)).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    if (mediaPlayer.isPlaying()) {
                        playPosition = mediaPlayer.getCurrentPosition();
                        ((QMUIAlphaImageButton) findCachedView(ViewIds.IB_PLAY)).setImageResource(R.mipmap.ic_play);
                        mediaPlayer.pause();
                    } else {
                        // Seeking to the stored position first honours any seek made while paused
                        // or after onResume.
                        mediaPlayer.seekTo(playPosition);
                        ((QMUIAlphaImageButton) findCachedView(ViewIds.IB_PLAY)).setImageResource(R.mipmap.ic_pause);
                        mediaPlayer.start();
                        progressHandler.tick();
                    }
                }
            });
            ((SeekBar) findCachedView(ViewIds.SEEK_BAR_AUDIO)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    TextView textView = (TextView) findCachedView(ViewIds.TV_PLAY_TIME);
                    // Fires for both user drags and ticker updates, so the time label follows
                    // playback too; e.g. progress 65000 is formatted as 65 seconds.
                    textView.setText(MediaUtils.formatTime(progress));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    seeking = true;
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    seeking = false;
                    SeekBar audioSeekBar = (SeekBar) findCachedView(ViewIds.SEEK_BAR_AUDIO);
                    // The position is applied only when the drag ends, not on every change.
                    playPosition = audioSeekBar.getProgress();
                    mediaPlayer.seekTo(playPosition);
                }
            });
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    @Override
    protected void initViews() {
        setupTopBar((QMUITopBarLayout) findCachedView(ViewIds.TOP_BAR));
        // Nothing is extracted when checkVideo fails, leaving outputPath null, which onDestroy
        // checks for.
        if (checkVideo()) {
            // A timestamp in the name keeps successive extractions from overwriting one another.
            this.outputName = "audio_" + FileUtils.getTimeString() + ".mp3";
            StringBuilder sb = new StringBuilder();
            App context = App.getContext();
            sb.append(context.getCacheDir().getAbsolutePath());
            sb.append('/');
            sb.append(this.outputName);
            this.outputPath = sb.toString();
            extractAudio();
        }
    }

    @Override
    protected void startProcessing() {
        QMUIEmptyView emptyView = (QMUIEmptyView) findCachedView(ViewIds.EMPTY_VIEW);
        emptyView.show(true, "正在保存...", null, null, null);
        // Copying runs on a worker thread; the chosen runnable is posted back to the UI thread
        // once at the end.
        new Thread(new Runnable() {
            public final void run() {
                Activity activity;
                Runnable runnable;
                App context = App.getContext();
                final String targetPath = context.getAudioDir() + "/" + ExtractionAudioActivity.this.outputName;
                // The cache copy is deleted only after a successful copy; a failed copy leaves it
                // for onDestroy to remove.
                if (FileUtils.copyFile(ExtractionAudioActivity.this.outputPath, targetPath)) {
                    FileUtils.deleteFile(ExtractionAudioActivity.this.outputPath);
                    // Media scan makes the saved file visible to other apps.
                    MediaUtils.notifyMediaScan(ExtractionAudioActivity.this, targetPath);
                    activity = ExtractionAudioActivity.this;
                    runnable = new Runnable() {
                        public final void run() {
                            Toast.makeText(ExtractionAudioActivity.this, "保存成功~", Toast.LENGTH_SHORT).show();
                            ExtractionAudioActivity.this.finish();
                        }
                    };
                } else {
                    activity = ExtractionAudioActivity.this;
                    runnable = new Runnable() {
                        public final void run() {
                            QMUIEmptyView emptyView = (QMUIEmptyView) ExtractionAudioActivity.this.findCachedView(ViewIds.EMPTY_VIEW);
                            // Showing an error with no loading indicator lets the user leave or
                            // retry saving.
                            emptyView.show("保存失败了！", "请检查视频是否有误！");
                        }
                    };
                }
                activity.runOnUiThread(runnable);
            }
        }).start();
    }

    @Override
    protected void handleBackPressed() {
        QMUIEmptyView emptyView = (QMUIEmptyView) findCachedView(ViewIds.EMPTY_VIEW);
        // Loading means extraction or saving is still running, so leaving is refused with a dialog
        // instead.
        if (emptyView.isLoading()) {
            QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(this);
            builder.setMessage("正在提取或保存中，请稍后！");
            builder.addAction("确定", DismissListener.INSTANCE);
            builder.show();
            return;
        }
        super.handleBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (this.outputPath != null) {
            // Removes the cache mp3 whether or not it was saved; after a successful save it has
            // already been deleted.
            FileUtils.deleteFile(this.outputPath);
        }
        // Passing null clears both pending tick runnables and messages, so the handler cannot
        // touch the released player.
        this.progressHandler.removeCallbacksAndMessages(null);
        this.mediaPlayer.release();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Stores the position before pausing, so onResume and the play button can restore it.
        this.playPosition = this.mediaPlayer.getCurrentPosition();
        QMUIAlphaImageButton playButton = (QMUIAlphaImageButton) findCachedView(ViewIds.IB_PLAY);
        playButton.setImageResource(R.mipmap.ic_play);
        if (this.mediaPlayer.isPlaying()) {
            this.mediaPlayer.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only restores the position; playback stays paused until the user presses play.
        this.mediaPlayer.seekTo(this.playPosition);
    }

    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        // A null from findViewById is not cached usefully, so missing ids are looked up again on
        // each call.
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fun_extraction_audio;
    }

    // Rethrows checked exceptions (e.g. from setDataSource/prepare) without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
