/*
 * Previews the video mirrored on a TextureView through its own MediaPlayer and saves a mirrored
 * copy on request. The player is created and prepared when the surface becomes available and
 * released when the surface is destroyed, so mediaPlayer is null outside that window and every
 * lifecycle method checks for it. Preparation fits the frame into a square view through matrix,
 * and the mirror button toggles modified and flips that same matrix horizontally about the
 * square's center. modified starts true, so saving is refused only after the user switches
 * mirroring off; otherwise a ClipSource set with rotation(0, true) is processed into the output.
 */
package com.video.clip.snine.activity.function

import android.content.Context
import android.graphics.Matrix
import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.video.clip.snine.App
import com.video.clip.snine.ViewIds
import com.video.clip.snine.util.FileUtils

import editor.ClipSource
import editor.VideoProcessor

import gu.shi.read.R

import org.jetbrains.anko.internals.AnkoInternals

import java.util.HashMap

import kotlin.math.min

/**
 * 镜像
 */
class MirrorActivity : BaseFunctionActivity(), TextureView.SurfaceTextureListener {

    companion object Launcher {

        fun start(context: Context, path: String, title: String) {
            AnkoInternals.internalStartActivity(
                context,
                MirrorActivity::class.java,
                arrayOf("videoPath" to path, "title" to title)
            )
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_fun_mirror
    }

    /**
     * Wraps the view's SurfaceTexture for the player; it is created in onSurfaceTextureAvailable
     * and released in onSurfaceTextureDestroyed.
     */
    private var surface: Surface? = null
    private var mediaPlayer: MediaPlayer? = null
    private var resumePosition = 0
    // 视频大小
    private var videoSize = 0f
    /**
     * Shared by layoutTexture and the mirror button: layoutTexture rebuilds it from scratch, while
     * the button post-multiplies a flip onto whatever it already holds.
     */
    private val matrix = Matrix()
    // 变换状态
    private var modified = true

    /**
     * Playback cannot begin before the surface exists, because the player is only created in the
     * texture listener registered here.
     */
    private fun setupMirrorButton() {
        (findCachedView(ViewIds.texture_view) as TextureView ).surfaceTextureListener = this

        (findCachedView(ViewIds.btn_mirror) as QMUIAlphaImageButton).apply {
            // The primary tint matches modified starting true.
            setColorFilter(ContextCompat.getColor(this@MirrorActivity, R.color.colorPrimary))
            // Each click toggles modified and retints the button to show the new state, and two
            // clicks cancel each other's flip.
            setOnClickListener {
                modified = !modified
                if(modified){
                    (findCachedView(ViewIds.btn_mirror) as QMUIAlphaImageButton ).setColorFilter(ContextCompat.getColor(this@MirrorActivity, R.color.colorPrimary))
                }else{
                    (findCachedView(ViewIds.btn_mirror) as QMUIAlphaImageButton ).setColorFilter(ContextCompat.getColor(this@MirrorActivity, R.color.colorPrimary75))
                }
                // The x pivot at videoSize / 2 flips about the square's vertical center line; with
                // a y scale of 1 the y pivot has no effect.
                this@MirrorActivity.matrix.postScale(-1F, 1F, videoSize / 2, 0f)
                (findCachedView(ViewIds.texture_view) as TextureView ).setTransform(this@MirrorActivity.matrix)
                (findCachedView(ViewIds.texture_view) as TextureView).postInvalidate()
            }
        }
    }

    /**
     * Makes the view a square of side min(width, height) and fits the video inside it, centered
     * and mirrored. TextureView stretches the frame to the view, so the matrix first undoes that
     * stretch, then centers the frame, then scales by the smaller ratio. Example: side 1080 and
     * video 1920x1080 give scaleX 0.5625 and scaleY 1, so the frame shows as 1080x607.5, centered
     * and flipped. While mirroring is switched off the flip is undone.
     */
    private fun layoutTexture() {
        // Measured before the layout params change, so this is the view's current smaller side.
        videoSize = min(
            findCachedView(ViewIds.texture_view).width,
            findCachedView(ViewIds.texture_view).height
        ).toFloat()

        (findCachedView(ViewIds.texture_view).layoutParams as FrameLayout.LayoutParams).apply {
            width = videoSize.toInt()
            height = videoSize.toInt()
            findCachedView(ViewIds.texture_view).layoutParams = this
        }
        // These !! calls hold because layoutTexture is only called from the prepared callback of a
        // live player.
        val videoWidth = mediaPlayer!!.videoWidth.toFloat()
        val videoHeight = mediaPlayer!!.videoHeight.toFloat()

        val scaleX = videoSize / videoWidth
        val scaleY = videoSize / videoHeight

        // A recreated surface prepares a new player, so the fit starts from a fresh matrix.
        matrix.reset()
        // The later preScale acts on points before this translate does. With side 1080 and a
        // 1920x1080 video, x goes from 0..1080 to 0..1920, then to -420..1500, and
        // postScale(-0.5625) about 540 maps that range to 1080..0.
        matrix.preTranslate((videoSize - videoWidth) / 2, (videoSize - videoHeight) / 2)
        matrix.preScale(videoWidth / videoSize, videoHeight / videoSize)
        if (scaleX < scaleY) {
            matrix.postScale(-scaleX, scaleX, videoSize / 2f, videoSize / 2f)
        } else {
            matrix.postScale(-scaleY, scaleY, videoSize / 2f, videoSize / 2f)
        }
        // Mirroring switched off flips it back, as the button does.
        if (!modified) {
            matrix.postScale(-1F, 1F, videoSize / 2, 0f)
        }
        (findCachedView(ViewIds.texture_view) as TextureView).setTransform(matrix)
        (findCachedView(ViewIds.texture_view) as TextureView).postInvalidate()
    }

    override fun initViews() {
        setupTopBar(findCachedView(ViewIds.top_bar) as QMUITopBarLayout?)
        //初始化播放器
        if(checkVideo()){
            setupMirrorButton()
        }
        showBanners(findCachedView(ViewIds.container_first) as FrameLayout?,findCachedView(ViewIds.container_second) as FrameLayout?)
    }

    override fun startProcessing() {
        // With mirroring switched off, the method shows a toast and returns before beginSave, so
        // nothing is written.
        if(!modified){
            Toast.makeText(this, "未修改，无需保存！", Toast.LENGTH_SHORT).show()
            return
        }
        beginSave()
        val outPath =
            App.getContext().videoDir + "/" + "video_" + FileUtils.getTimeString() + videoPath.substring(
                videoPath.lastIndexOf(".")
            )
        val videoClip = ClipSource(videoPath)
        videoClip.rotation(0, true)

        VideoProcessor.process(videoClip, VideoProcessor.EncodeOptions(outPath), createSaveListener(outPath))
    }

    override fun onPause() {
        // mediaPlayer is null while no surface exists, so pause and resume do nothing then. A
        // player prepared on a new surface starts from the beginning, not from resumePosition.
        mediaPlayer?.let {
            if (it.isPlaying) {
                resumePosition = it.currentPosition
                it.pause()
            }
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        mediaPlayer?.let {
            if (!it.isPlaying) {
                it.seekTo(resumePosition)
                it.start()
            }
        }
    }

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        println("onSurfaceTextureAvailable")
        this.surface = Surface(surface)

        // prepare() is synchronous, and once the player is prepared its callback lays out the
        // texture and starts playback.
        mediaPlayer = MediaPlayer()
        mediaPlayer?.apply {
            setDataSource(videoPath)
            setSurface(this@MirrorActivity.surface)
            setOnPreparedListener(object : MediaPlayer.OnPreparedListener {
                override fun onPrepared(mp: MediaPlayer?) {
                    layoutTexture()
                    if (!mediaPlayer!!.isPlaying) {
                        mediaPlayer?.start()
                    }
                }
            })
            // Loops the preview by seeking to 0 and starting again at each completion.
            setOnCompletionListener(object : MediaPlayer.OnCompletionListener {
                override fun onCompletion(mp: MediaPlayer?) {
                    mediaPlayer?.seekTo(0);
                    mediaPlayer?.start()
                }
            })
            prepare()
        }
    }

    /**
     * release mediaPlayer After processing
     */
    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        println("onSurfaceTextureDestroyed")
        this.surface?.release()
        this.surface = null
        // The player is stopped if playing, then released; a new surface makes a new one.
        mediaPlayer?.let {
            if (it.isPlaying) {
                it.stop()
            }
            it.release()
        }
        mediaPlayer = null
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
        println("onSurfaceTextureSizeChanged")
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
        println("onSurfaceTextureUpdated")
    }

    private val viewCache = HashMap<Int, View>()

    /**
     * Each id is resolved with findViewById once and cached, so repeated lookups in the click and
     * layout code reuse the same view.
     */
    private fun findCachedView(id: Int): View {
        return (viewCache[id] ?: run {
            val v = findViewById<View>(id)
            viewCache[id] = v
            v
        })
    }
}
