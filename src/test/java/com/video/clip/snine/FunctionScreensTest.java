/*
 * Robolectric tests for the screens that extract audio from a video, turn a slice into a GIF, turn
 * pictures into a video, and preview a picture, run on real media made with ffmpeg. setUp gives
 * every MediaPlayer data source a 3000 ms duration, keeps the shadow of the latest created player,
 * and writes a 3 s 160x120 video to the cache dir. Each test opens a screen, waits on the main
 * looper for the background work to show its result, then checks the output files with ffprobe and
 * the intents, dialogs or toasts the screen leaves.
 */
package com.video.clip.snine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.video.clip.snine.activity.SimplePlayer;
import com.video.clip.snine.activity.function.*;
import com.video.clip.snine.view.VideoSliceSeekBar;

import gu.shi.read.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FunctionScreensTest {
    private final App app = (App) RuntimeEnvironment.getApplication();
    private final File dir = app.getCacheDir();
    private String video;
    private ShadowMediaPlayer player;

    @Before
    public void setUp() {
        // Every data source reports a 3000 ms duration and prepares without delay; the audio test
        // checks its seek bar maximum against that duration.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        // a device ignores a seek before the player has a source; the shadow would complete it without one
        ShadowMediaPlayer.setCreateListener((p, shadow) -> {
            // With −1 the shadow does not finish seeks on its own, and player always holds the
            // most recently created shadow so tests can read its state.
            shadow.setSeekDelay(-1);
            player = shadow;
        });
        video = Host.makeVideo(dir, "v.mp4", 160, 120, 3);
    }

    private <T extends Activity> T open(Class<T> type, String path) {
        // These are the two extras the screens read: the source path and a title.
        return Host.open(new Intent(app, type).putExtra("videoPath", path).putExtra("title", "t"));
    }

    private static View button(Activity a, String text) {
        ArrayList<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Returns the first view whose text matches, or null, so waitUntil can poll for a button
        // that appears later.
        return found.isEmpty() ? null : found.get(0);
    }

    private static File[] files(String dir) {
        // listFiles returns null for a directory that does not exist.
        return new File(dir).listFiles();
    }

    private String picture(String name) {
        String p = new File(dir, name).getPath();
        // Writes one 160x120 solid-colour frame to the cache dir.
        Host.run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "color=c=red:s=160x120", "-frames:v", "1", p);
        return p;
    }

    private static int icon(View b) {
        // Returns the resource id the button's drawable came from, which tells the play and pause
        // icons apart.
        return shadowOf(((ImageView) b).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void extractAudioPlaysAndSaves() {
        ActivityController<ExtractionAudioActivity> c = Robolectric.buildActivity(ExtractionAudioActivity.class,
                new Intent(app, ExtractionAudioActivity.class).putExtra("videoPath", video).putExtra("title", "t")).setup();
        ExtractionAudioActivity a = c.get();
        // The audio panel shows only after extraction finishes off the main thread, so the test
        // polls for it.
        Host.waitUntil(() -> a.findViewById(R.id.ll_audio).getVisibility() == View.VISIBLE);
        assertEquals(3000, ((SeekBar) a.findViewById(R.id.seek_bar_audio)).getMax());
        View play = a.findViewById(R.id.ib_play);
        play.performClick();
        assertEquals(R.mipmap.ic_pause, icon(play));
        play.performClick();
        assertEquals(R.mipmap.ic_play, icon(play));
        // After extraction the cache dir holds one temporary mp3; after saving, the audio dir must
        // hold it and the cache none.
        assertEquals(1, dir.list((d, n) -> n.endsWith(".mp3")).length);

        a.findViewById(R.id.top_bar_right_image).performClick();
        Host.waitUntil(a::isFinishing);
        File[] saved = files(app.getAudioDir());
        assertEquals(1, saved.length);
        assertEquals("mp3", Host.probe(saved[0].getPath(), "stream=codec_name"));
        assertEquals(0, dir.list((d, n) -> n.endsWith(".mp3")).length);
        // Tearing the screen down must release the captured player.
        c.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
    }

    @Test
    public void extractAudioHoldsBackAndRetriesAfterFailure() throws Exception {
        File bad = new File(dir, "bad.mp4");
        // A text file with a video name makes extraction fail and brings up the retry button.
        Files.writeString(bad.toPath(), "not a video");
        ExtractionAudioActivity a = open(ExtractionAudioActivity.class, bad.getPath());
        Host.waitUntil(() -> button(a, "重试") != null);
        // Putting the real video in its place lets the retry succeed.
        Files.copy(new File(video).toPath(), bad.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        button(a, "重试").performClick();
        assertTrue(((QMUIEmptyView) a.findViewById(R.id.emptyView)).isLoading());
        // While loading, back shows a dialog and keeps the screen open; once the audio panel
        // shows, back finishes the screen.
        a.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(a.isFinishing());
        Host.waitUntil(() -> a.findViewById(R.id.ll_audio).getVisibility() == View.VISIBLE);
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void toGifWritesTheSlice() {
        ToGifActivity a = open(ToGifActivity.class, video);
        MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(video);
            mp.prepare();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // Fires the VideoView's prepared callback by hand with a player that was prepared on the
        // same file.
        shadowOf((VideoView) a.findViewById(R.id.video_view)).getOnPreparedListener().onPrepared(mp);
        VideoSliceSeekBar bar = a.findViewById(R.id.video_seek_bar);
        // Selects 1000..2000 ms, so the GIF should last 1 s within 0.15 s.
        bar.setLeftProgress(1000);
        bar.setRightProgress(2000);

        a.findViewById(R.id.top_bar_right_image).performClick();
        Host.waitUntil(a::isFinishing);
        String gif = files(app.getGifDir())[0].getPath();
        // The GIF is expected at twice the 160x120 source size.
        assertEquals("gif\n320\n240", Host.probe(gif, "stream=codec_name,width,height"));
        assertEquals(1.0, Double.parseDouble(Host.probe(gif, "format=duration")), 0.15);
    }

    @Test
    public void picturesToVideoEncodesOnePerSecondAndOffersPlay() {
        // Two pictures at one per second should give a 2 s video, and the image dir must be empty
        // afterwards.
        ToVideoActivity.launcher.start(app, new ArrayList<>(Arrays.asList(picture("a.jpg"), picture("b.jpg"))), "图片转视频");
        ToVideoActivity a = Host.openNext();
        Host.waitUntil(() -> button(a, "播放视频") != null);
        assertEquals(0, files(app.getImageDir()).length);
        String out = files(app.getVideoDir())[0].getPath();
        assertEquals(2.0, Double.parseDouble(Host.probe(out, "format=duration")), 0.1);
        assertEquals("video", Host.probe(out, "stream=codec_type"));

        button(a, "播放视频").performClick();
        Intent play = Host.nextIntent();
        assertEquals(SimplePlayer.class.getName(), play.getComponent().getClassName());
        // Play passes the output path to SimplePlayer as rawId and closes this screen.
        assertEquals(out, play.getStringExtra("rawId"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void picturesToVideoHoldsBackAndReportsFailure() throws Exception {
        File bad = new File(dir, "bad.jpg");
        Files.writeString(bad.toPath(), "not a picture");
        ToVideoActivity.launcher.start(app, new ArrayList<>(Arrays.asList(bad.getPath())), "t");
        ToVideoActivity a = Host.openNext();
        // While encoding runs, back only shows the processing toast.
        a.onBackPressed();
        assertEquals("正在处理中，请稍后...", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        // After the failure neither the image dir nor the video dir keeps a file, and back then
        // closes the screen.
        Host.waitUntil(() -> button(a, "图片转视频失败！") != null);
        assertEquals(0, files(app.getImageDir()).length);
        assertEquals(0, files(app.getVideoDir()).length);
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void previewShowsThePicture() {
        PreviewPicActivity.launch(app, picture("p.jpg"));
        PreviewPicActivity a = Host.openNext();
        // The picture loads asynchronously, so the test passes as soon as the ImageView has any
        // drawable.
        Host.waitUntil(() -> ((ImageView) a.findViewById(R.id.preview_image)).getDrawable() != null);
    }
}
