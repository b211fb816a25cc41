/*
 * Plays the selected video and, on save, reverses its video track, its audio track or both into a
 * new file by building an ffmpeg-style command string for VideoProcessor.execute. Two checkboxes
 * pick the command, and saving with neither checked stops with a toast before anything is written.
 * The preview pauses when saving starts, and the lifecycle methods save and restore its position
 * through resumePosition.
 */
package com.video.clip.snine.activity.function

import android.view.View
import android.widget.CheckBox
import android.widget.Toast
import android.widget.VideoView

import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.video.clip.snine.App
import com.video.clip.snine.ViewIds
import com.video.clip.snine.util.FileUtils

import editor.VideoProcessor

import gu.shi.read.R

import java.util.HashMap

class InvertedActivity : BaseFunctionActivity() {

    /**
     * Playback position in milliseconds, saved in onPause and sought to in onResume.
     */
    private var resumePosition = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_fun_inverted
    }

    override fun initViews() {
        setupTopBar(findCachedView(ViewIds.top_bar) as QMUITopBarLayout?)
        //初始化播放器
        if(checkVideo()){
            (findCachedView(ViewIds.video_view) as VideoView).run {
                //设置播放文件
                playVideo(this, videoPath)
            }
        }
    }

    override fun startProcessing() {
        val ca = findCachedView(ViewIds.cb_inverted_audio) as CheckBox
        val cv = findCachedView(ViewIds.cb_inverted_video) as CheckBox
        val vv = findCachedView(ViewIds.video_view) as VideoView

        if(!ca.isChecked&&!cv.isChecked){
            Toast.makeText(this, "至少有一个视频或音频倒放！", Toast.LENGTH_SHORT).show()
            return
        }
        // The preview pauses before saving begins, but resumePosition is not updated here.
        if(vv.isPlaying){
            vv.pause()
        }
        beginSave()
        val outPath =
            App.getContext().videoDir + "/" + "video_" + FileUtils.getTimeString() + videoPath.substring(
                videoPath.lastIndexOf(".")
            )
        // This default covers both boxes checked: the video and audio are both reversed, with the
        // superfast preset.
        var cmd = "-i $videoPath -vf reverse -af areverse -preset superfast $outPath"
        if (cv.isChecked&&!ca.isChecked) {
            // Video only: no audio filter is given, so the audio keeps its normal order.
            cmd = "-i $videoPath -vf reverse $outPath"
        }
        if (!cv.isChecked&&ca.isChecked) {
            // Audio only: -map 0 keeps every stream and -c:v copies the video unchanged, while
            // areverse reverses the audio.
            cmd = "-i $videoPath -map 0 -c:v copy -af areverse $outPath"
        }
        // The source's duration is passed along with the command, and the save listener is bound
        // to the same output path.
        VideoProcessor.execute(cmd, VideoProcessor.getDuration(videoPath), createSaveListener(outPath))
    }

    override fun onPause() {
        val vv = findCachedView(ViewIds.video_view) as VideoView
        if (vv.isPlaying) {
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

    private fun findCachedView(id: Int): View {
        return (viewCache[id] ?: run {
            val v = findViewById<View>(id)
            viewCache[id] = v
            v
        })
    }
}
