/*
 * Lets the user pick a time range in each of two videos, then trims both and merges the trimmed
 * parts into one new MP4. Each video view fills its range seek bar once prepared, and each thumb
 * move stores whole-second start and end fields. startProcessing starts a chain: TrimTask reads
 * the sizes and trims the first video, the second trim follows its success, and exportJoined
 * merges the two results. Each listener posts its success or failure back to the UI thread, and
 * those callbacks remove the trimmed intermediates with saveToGallery.
 */
package com.video.clip.snine.activity.function;

import android.annotation.SuppressLint;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.video.clip.snine.App;
import com.video.clip.snine.util.FileUtils;
import com.video.clip.snine.util.MediaUtils;
import com.video.clip.snine.view.VideoSliceSeekBar;

import editor.ClipSource;
import editor.VideoProcessor;

import gu.shi.read.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 合并
 */
public final class JoinerActivity extends BaseFunctionActivity {

    /**
     * Range for the first video in whole seconds. It is package-visible because TrimTask reads it,
     * and both values stay 0 until the first seek bar reports a move.
     */
    int startTime1;
    int endTime1;
    /**
     * Same range for the second video, read only by trimSecondVideo.
     */
    private int startTime2;
    private int endTime2;
    /**
     * Size given to the merge encoder. readVideoSizes sets it on the TrimTask thread before any
     * export is posted.
     */
    private int outWidth;
    private int outHeight;
    /**
     * Playback positions in milliseconds that onResume seeks to. The value stays 100 until onPause
     * catches that video playing.
     */
    private int position1 = 100;
    private int position2 = 100;

    /**
     * Deletes both given files through MediaUtils.deleteFile. The merge and second-trim callbacks
     * pass it the trimmed intermediates.
     */
    void saveToGallery(String data1, String data2) {
        MediaUtils.deleteFile(context, data1);
        MediaUtils.deleteFile(context, data2);
    }

    /**
     * Second step of the chain, run on the UI thread after the first trim succeeds. It clips
     * videoPaths.get(1) with start startTime2 and span endTime2 - startTime2; for example, thumbs
     * at 3000 and 9000 ms give clip(3, 6). SingleTrimListener carries both trimmed paths on to the
     * merge.
     */
    void trimSecondVideo(String srcFirst) {
        String path = App.getContext().getVideoDir() + "/vid_" + FileUtils.getTimeString() + ".mp4";
        ClipSource clipSource = new ClipSource(videoPaths.get(1));
        int second = startTime2;
        clipSource.clip(second, endTime2 - second);
        VideoProcessor.process(clipSource, new VideoProcessor.EncodeOptions(path), new SingleTrimListener(this, srcFirst, path));
    }

    /**
     * Reads the width and height of both sources, reusing one retriever for the second source. If
     * a value is missing, parseInt throws, which ends the TrimTask thread before any export
     * starts. Any exception from release is ignored.
     */
    void readVideoSizes() {
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        mediaMetadataRetriever.setDataSource(videoPaths.get(0));
        String s = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        int w1 = Integer.parseInt(s);
        s = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        int h1 = Integer.parseInt(s);

        mediaMetadataRetriever.setDataSource(videoPaths.get(1));
        s = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        int w2 = Integer.parseInt(s);
        s = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        int h2 = Integer.parseInt(s);
        try {
            mediaMetadataRetriever.release();
        } catch (Exception ignored) {
        }

        String s2 = "w1=" + w1 + ", h1=" + h1;
        System.out.println(s2);
        String s3 = "w2=" + w2 + ", h2=" + h2;
        System.out.println(s3);

        // the joined output takes the size of the taller video
        if (h1 > h2) {
            outWidth = w1;
            outHeight = h1;
        } else {
            // Equal heights fall here, so 1280x720 and 1920x720 give 1920x720. A taller first
            // video, such as 1920x1080 over 1280x720, takes the other branch.
            outWidth = w2;
            outHeight = h2;
        }
    }

    /**
     * Once the first player is prepared, its seek bar spans 0 to the duration in ms, and every
     * thumb move updates the time labels and startTime1/endTime1.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setupVideo1() {
        ((VideoView) findViewCached(R.id.video_view1)).setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                ((VideoSliceSeekBar) findViewCached(R.id.video_seek_bar1)).setSeekBarChangeListener(
                        new VideoSliceSeekBar.SeekBarChangeListener() {
                            @Override
                            public void SeekBarValueChanged(int leftThumb, int rightThumb) {
                                ((TextView) findViewCached(R.id.tv_time1_1)).setText(MediaUtils.formatTime(leftThumb));
                                ((TextView) findViewCached(R.id.tv_time2_1)).setText(MediaUtils.formatTime(rightThumb));
                                // Thumbs are in milliseconds, and integer division truncates them
                                // to whole seconds, e.g. 2500 becomes 2.
                                startTime1 = leftThumb / 1000;
                                endTime1 = rightThumb / 1000;
                                ((TextView) findViewCached(R.id.tv_video_cutter_time1))
                                        .setText(MediaUtils.formatDuration("裁剪时长：", endTime1, startTime1));
                            }
                        }
                );
                ((VideoSliceSeekBar) findViewCached(R.id.video_seek_bar1)).setMaxValue(mp.getDuration());
                ((VideoSliceSeekBar) findViewCached(R.id.video_seek_bar1)).setLeftProgress(0);
                ((VideoSliceSeekBar) findViewCached(R.id.video_seek_bar1)).setRightProgress(mp.getDuration());
                ((VideoSliceSeekBar) findViewCached(R.id.video_seek_bar1)).setProgressMinDiff(0);
            }
        });
        // The prepared listener is set before this call, so it is already in place when this
        // player prepares.
        playVideo((VideoView) findViewCached(R.id.video_view1), videoPaths.get(0));
        ((VideoView) findViewCached(R.id.video_view1)).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On a finger lift over a playing video, it pauses the video and shows its play
                // button.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (((VideoView) findViewCached(R.id.video_view1)).isPlaying()) {
                        ((VideoView) findViewCached(R.id.video_view1)).pause();
                        ((QMUIAlphaImageButton) findViewCached(R.id.ib_play1)).setVisibility(View.VISIBLE);
                    }
                }
                // Returning false leaves the touch unconsumed, so the VideoView's own handling
                // still runs.
                return false;
            }
        });
        ((QMUIAlphaImageButton) findViewCached(R.id.ib_play1)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starting a video from its button first pauses the other video and shows that
                // video's play button.
                if (((VideoView) findViewCached(R.id.video_view2)).isPlaying()) {
                    ((VideoView) findViewCached(R.id.video_view2)).pause();
                    ((QMUIAlphaImageButton) findViewCached(R.id.ib_play2)).setVisibility(View.VISIBLE);
                }
                ((QMUIAlphaImageButton) findViewCached(R.id.ib_play1)).setVisibility(View.GONE);
                ((VideoView) findViewCached(R.id.video_view1)).start();
            }
        });
    }

    /**
     * Wires the second player like the first, but it only sets the path instead of calling
     * playVideo. It also seeks back to 0 and starts again on completion, so it loops.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setupVideo2() {
        ((VideoView) findViewCached(R.id.video_view2)).setVideoPath(videoPaths.get(1));
        ((VideoView) findViewCached(R.id.video_view2)).setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                ((VideoSliceSeekBar) findViewCached(R.id.video_seek_bar2)).setSeekBarChangeListener(
                        new VideoSliceSeekBar.SeekBarChangeListener() {
                            @Override
                            public void SeekBarValueChanged(int leftThumb, int rightThumb) {
                                ((TextView) findViewCached(R.id.tv_time1_2)).setText(MediaUtils.formatTime(leftThumb));
                                ((TextView) findViewCached(R.id.tv_time2_2)).setText(MediaUtils.formatTime(rightThumb));
                                // Same truncation as the first bar, e.g. 9999 ms gives 9.
                                startTime2 = leftThumb / 1000;
                                endTime2 = rightThumb / 1000;
                                ((TextView) findViewCached(R.id.tv_video_cutter_time2))
                                        .setText(MediaUtils.formatDuration("裁剪时长：", endTime2, startTime2));
                            }
                        }
                );
                ((VideoSliceSeekBar) findViewCached(R.id.video_seek_bar2)).setMaxValue(mp.getDuration());
                ((VideoSliceSeekBar) findViewCached(R.id.video_seek_bar2)).setLeftProgress(0);
                ((VideoSliceSeekBar) findViewCached(R.id.video_seek_bar2)).setRightProgress(mp.getDuration());
                ((VideoSliceSeekBar) findViewCached(R.id.video_seek_bar2)).setProgressMinDiff(0);
            }
        });
        ((VideoView) findViewCached(R.id.video_view2)).setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                ((VideoView) findViewCached(R.id.video_view2)).seekTo(0);
                ((VideoView) findViewCached(R.id.video_view2)).start();
            }
        });
        ((VideoView) findViewCached(R.id.video_view2)).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (((VideoView) findViewCached(R.id.video_view2)).isPlaying()) {
                        ((VideoView) findViewCached(R.id.video_view2)).pause();
                        ((QMUIAlphaImageButton) findViewCached(R.id.ib_play2)).setVisibility(View.VISIBLE);
                    }
                }
                return false;
            }
        });
        ((QMUIAlphaImageButton) findViewCached(R.id.ib_play2)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((VideoView) findViewCached(R.id.video_view1)).isPlaying()) {
                    ((VideoView) findViewCached(R.id.video_view1)).pause();
                    ((QMUIAlphaImageButton) findViewCached(R.id.ib_play1)).setVisibility(View.VISIBLE);
                }
                ((VideoView) findViewCached(R.id.video_view2)).start();
                ((QMUIAlphaImageButton) findViewCached(R.id.ib_play2)).setVisibility(View.GONE);
            }
        });
    }

    /**
     * Both setups index videoPaths at 0 and 1, so the list needs at least two entries.
     */
    private void setupPlayers() {
        setupVideo1();
        setupVideo2();
    }

    /**
     * Last step, run on the UI thread after the second trim succeeds. It merges the two trimmed
     * files in order into a new MP4 sized by outWidth and outHeight. JoinListener gets all three
     * paths so it can delete the inputs and scan the output.
     */
    void exportJoined(String srcFirst, String srcSecond) {
        String path = App.getContext().getVideoDir() + "/vid_" + FileUtils.getTimeString() + ".mp4";
        ArrayList<ClipSource> clipSources = new ArrayList<>();
        clipSources.add(new ClipSource(srcFirst));
        clipSources.add(new ClipSource(srcSecond));
        VideoProcessor.EncodeOptions encodeOptions = new VideoProcessor.EncodeOptions(path);
        encodeOptions.setWidth(outWidth);
        encodeOptions.setHeight(outHeight);
        VideoProcessor.merge(clipSources, encodeOptions, new JoinListener(this, srcFirst, srcSecond, path));
    }

    /**
     * The players are wired only when hasVideos() holds; the top bar is set up either way.
     */
    @Override
    protected void initViews() {
        setupTopBar((QMUITopBarLayout) findViewCached(R.id.topbar));
        if (hasVideos()) {
            setupPlayers();
        }
    }

    /**
     * Runs beginSave, then starts TrimTask on a new thread, which keeps the metadata reads in
     * readVideoSizes off the UI thread.
     */
    @Override
    protected void startProcessing() {
        beginSave();
        new Thread(new TrimTask(this)).start();
    }

    /**
     * Saves the position only for a video that is playing, so a paused video keeps its earlier
     * saved value.
     */
    @Override
    protected void onPause() {
        if (((VideoView) findViewCached(R.id.video_view1)).isPlaying()) {
            position1 = ((VideoView) findViewCached(R.id.video_view1)).getCurrentPosition();
            ((VideoView) findViewCached(R.id.video_view1)).pause();
            ((QMUIAlphaImageButton) findViewCached(R.id.ib_play1)).setVisibility(View.VISIBLE);
        }
        if (((VideoView) findViewCached(R.id.video_view2)).isPlaying()) {
            position2 = ((VideoView) findViewCached(R.id.video_view2)).getCurrentPosition();
            ((VideoView) findViewCached(R.id.video_view2)).pause();
            ((QMUIAlphaImageButton) findViewCached(R.id.ib_play2)).setVisibility(View.VISIBLE);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Both views are seeked after super.onResume, but neither is restarted here.
        super.onResume();
        ((VideoView) findViewCached(R.id.video_view1)).seekTo(position1);
        ((VideoView) findViewCached(R.id.video_view2)).seekTo(position2);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fun_joiner;
    }

    /**
     * Raw map from view id to the found view, created on first use.
     */
    private HashMap _$_findViewCache;

    public View findViewCached(int viewId) {
        if (_$_findViewCache == null) {
            _$_findViewCache = new HashMap();
        }
        // A null from findViewById is stored too, but since get then returns null, the next call
        // looks the view up again.
        View vi = (View) _$_findViewCache.get(viewId);
        if (vi == null) {
            vi = findViewById(viewId);
            _$_findViewCache.put(viewId, vi);
        }
        return vi;
    }
}
