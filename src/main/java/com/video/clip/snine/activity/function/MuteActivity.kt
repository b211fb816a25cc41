/*
 * Mutes a video. start opens the screen with the path and title as extras, and
 * BaseFunctionActivity reads them before initViews shows the video and the banners. The save
 * button calls startProcessing, which pauses playback, shows the loading dialog and has
 * VideoProcessor write a new file into App's video folder; the save listener then closes the
 * screen or deletes the failed output. onPause and onResume keep the playback position.
 */
package com.video.clip.snine.activity.function

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.VideoView

import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.video.clip.snine.App
import com.video.clip.snine.ViewIds
import com.video.clip.snine.util.FileUtils

import editor.VideoProcessor

import gu.shi.read.R

import org.jetbrains.anko.internals.AnkoInternals

import java.util.HashMap

/**
 * 视频静音
 */
class MuteActivity : BaseFunctionActivity() {

    companion object {
        /**
         * The extra keys must match the ones BaseFunctionActivity reads.
         */
        fun start(context: Context, path: String, title: String) {
            AnkoInternals.internalStartActivity(
                context,
                MuteActivity::class.java,
                arrayOf("videoPath" to path, "title" to title)
            )
        }
    }

    /**
     * Playback position in ms, saved on pause; it is 0 until then, so the first resume starts at
     * the beginning.
     */
    private var resumePosition = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_fun_mute
    }

    override fun initViews() {
        setupTopBar(findCachedView(ViewIds.top_bar) as QMUITopBarLayout?)
        if (checkVideo()) {
            playVideo(findCachedView(ViewIds.video_view) as VideoView, videoPath)
        }
        showBanners(findCachedView(ViewIds.container_first) as FrameLayout?, findCachedView(ViewIds.container_second) as FrameLayout?)
    }

    /** Copies the video stream and drops the audio. */
    override fun startProcessing() {
        val vv = findCachedView(ViewIds.video_view) as VideoView
        if (vv.isPlaying) {
            vv.pause()
        }
        beginSave()
        // Named video_ plus the time string plus the input's extension from its last dot, e.g.
        // a.mp4 gives video_<yyyyMMddHHmmssSSS>.mp4.
        val outPath =
            App.getContext().videoDir + "/" + "video_" + FileUtils.getTimeString() + videoPath.substring(
                videoPath.lastIndexOf(".")
            )
        VideoProcessor.execute("-i $videoPath -map 0:v -c:v copy -an $outPath", VideoProcessor.getDuration(videoPath), createSaveListener(outPath))
    }

    override fun onPause() {
        val vv = findCachedView(ViewIds.video_view) as VideoView
        if (vv.isPlaying) {
            // The position is saved only while playing, so a paused video keeps the older
            // position.
            resumePosition = vv.currentPosition
            vv.pause()
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        val vv = findCachedView(ViewIds.video_view) as VideoView
        if (!vv.isPlaying) {
            vv.seekTo(resumePosition)
            vv.start()
        }
    }

    private val viewCache = HashMap<Int, View>()

    /**
     * findViewById runs once per id, and later calls reuse the cached view.
     */
    private fun findCachedView(id: Int): View {
        return (viewCache[id] ?: run {
            val v = findViewById<View>(id)
            viewCache[id] = v
            v
        })
    }
}
