/*
 * Plays the chosen video and lets the user mark a range with a two-thumb slice bar, then cuts that
 * range into a new file. The video view's prepared callback starts or resumes playback every time,
 * but wires the bar's listener and sets the bar's range to the clip duration only on the first
 * preparation. The listener turns thumb positions into whole seconds in startTime and endTime,
 * which startProcessing passes to ClipSource as a start and a length. onPause saves the play
 * position into resumePosition and onResume seeks back to it, and views are looked up once and
 * cached by id.
 */
package com.video.clip.snine.activity.function

import android.content.Context
import android.media.MediaPlayer
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.VideoView

import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.video.clip.snine.App
import com.video.clip.snine.ViewIds
import com.video.clip.snine.util.FileUtils
import com.video.clip.snine.util.MediaUtils
import com.video.clip.snine.view.VideoSliceSeekBar

import editor.ClipSource
import editor.VideoProcessor

import gu.shi.read.R

import org.jetbrains.anko.internals.AnkoInternals

import java.util.HashMap

/**
 * 视频裁剪
 */
class CutActivity : BaseFunctionActivity() {

    /**
     * Set at the end of the first preparation, so any later preparation restarts playback without
     * rewiring the seek bar or resetting the user's chosen range.
     */
    private var prepared = false
    /**
     * Start and end of the cut in whole seconds; both stay 0 until the bar's listener first fires.
     */
    private var startTime = 0
    private var endTime = 0
    /**
     * Playback position in milliseconds, saved in onPause and sought to in onResume and in the
     * prepared callback.
     */
    private var resumePosition = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_fun_cut
    }

    private fun initVideoPlayer() {
        (findCachedView(ViewIds.video_view) as VideoView).apply {
            //初始化播放器
            setOnPreparedListener(object : MediaPlayer.OnPreparedListener {
                override fun onPrepared(mp: MediaPlayer) {
                    // Every preparation resumes from the saved position unless the view is already
                    // playing.
                    if (!(findCachedView(ViewIds.video_view) as VideoView).isPlaying) {
                        (findCachedView(ViewIds.video_view) as VideoView).seekTo(resumePosition)
                        (findCachedView(ViewIds.video_view) as VideoView).start()
                    }
                    if (prepared) {
                        return
                    }
                    (findCachedView(ViewIds.video_seek_bar) as VideoSliceSeekBar).setSeekBarChangeListener(object :
                        VideoSliceSeekBar.SeekBarChangeListener {
                        override fun SeekBarValueChanged(leftThumb: Int, rightThumb: Int) {
                            (findCachedView(ViewIds.tv_time1) as TextView).text =
                                MediaUtils.formatTime(leftThumb)
                            (findCachedView(ViewIds.tv_time2) as TextView).text =
                                MediaUtils.formatTime(rightThumb)
                            // Thumb values are in milliseconds, matching the bar's max of
                            // mp.duration, and integer division drops the remainder, so 65432 ms
                            // becomes 65 s.
                            startTime = leftThumb / 1000
                            endTime = rightThumb / 1000
                            (findCachedView(ViewIds.tv_video_cutter_time) as TextView).text =
                                MediaUtils.formatDuration(
                                    "裁剪时长：",
                                    endTime,
                                    startTime
                                )
                        }
                    })

                    (findCachedView(ViewIds.video_seek_bar) as VideoSliceSeekBar).apply {
                        // The bar spans the whole clip with both thumbs at its ends and no minimum
                        // gap, so the two thumbs may meet.
                        setMaxValue(mp.duration)
                        setLeftProgress(0)
                        setRightProgress(mp.duration)
                        setProgressMinDiff(0)
                    }
                    prepared = true
                }
            })
            //设置播放文件
            playVideo(this, videoPath)
        }
    }

    override fun initViews() {
        setupTopBar(findCachedView(ViewIds.top_bar) as QMUITopBarLayout?)
        if (checkVideo()) {
            initVideoPlayer()
        }
        showBanners(findCachedView(ViewIds.container_first) as FrameLayout?, findCachedView(ViewIds.container_second) as FrameLayout?)
    }

    override fun startProcessing() {
        beginSave()

        //保存路径
        val outputPath: String =
            App.getContext().videoDir + "/" + "video_" + FileUtils.getTimeString() + videoPath.substring(videoPath.lastIndexOf("."))
        // The clip takes a start and a length, not an end, so startTime 5 and endTime 20 cut 15
        // seconds starting at second 5.
        val videoClip = ClipSource(videoPath)

        // 裁剪后的视频长度
        videoClip.clip(startTime, endTime - startTime)
        VideoProcessor.process(videoClip, VideoProcessor.EncodeOptions(outputPath), createSaveListener(outputPath))
    }

    override fun onPause() {
        // The position is saved only while playing, so pausing an already paused view keeps the
        // earlier resumePosition.
        if ((findCachedView(ViewIds.video_view) as VideoView).isPlaying()) {
            resumePosition = (findCachedView(ViewIds.video_view) as VideoView).currentPosition;
            (findCachedView(ViewIds.video_view) as VideoView).pause();
        }
        super.onPause();
    }

    override fun onResume() {
        super.onResume()
        // On first start resumePosition is 0, so playback begins at the start of the video.
        if (!(findCachedView(ViewIds.video_view) as VideoView).isPlaying) {
            (findCachedView(ViewIds.video_view) as VideoView).seekTo(resumePosition)
            (findCachedView(ViewIds.video_view) as VideoView).start()
        }
    }

    private val viewCache = HashMap<Int, View>()

    /**
     * Each id is resolved with findViewById once and then served from viewCache, so the repeated
     * casts throughout the class reuse one lookup.
     */
    private fun findCachedView(id: Int): View {
        return (viewCache[id] ?: run {
            val v = findViewById<View>(id)
            viewCache[id] = v
            v
        })
    }

    companion object Launcher {

        @JvmStatic
        fun launch(context: Context, path: String, title: String) {
            AnkoInternals.internalStartActivity(
                context,
                CutActivity::class.java,
                arrayOf("videoPath" to path, "title" to title)
            )
        }
    }
}
