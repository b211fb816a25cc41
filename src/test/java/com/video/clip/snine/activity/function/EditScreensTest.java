/*
 * Robolectric tests that run each editing screen (cut, mirror, mute, reverse, join) on small real
 * videos from Host.makeVideo, then save through the top-bar button. The results are checked with
 * ffprobe and ffmpeg through Host.probe and Host.run. prepare() gives a screen a 3000 ms media
 * player so that its slice bars have a range. save() waits for the screen to finish and expects
 * exactly one file in the video directory, which the media scanner must have been given. psnr()
 * compares that file with the source passed through an ffmpeg filter.
 */
package com.video.clip.snine.activity.function;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.TextureView;
import android.widget.CheckBox;
import android.widget.VideoView;

import com.video.clip.snine.App;
import com.video.clip.snine.Host;
import com.video.clip.snine.view.VideoSliceSeekBar;

import gu.shi.read.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class EditScreensTest {
    private static final String FAILED = "处理失败，可能格式不支持或已处理过！";
    private final App app = App.getContext();
    /**
     * Source videos live in the cache directory "in", apart from the video directory, so outputs()
     * counts only saved results.
     */
    private final File in = new File(app.getCacheDir(), "in");

    private Activity home() {
        // A plain, fully set-up Activity that the screens' static launchers can start from;
        // Host.openNext() then opens the intent it started.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private <T extends Activity> T open(Class<T> type, String key, java.io.Serializable value) {
        return Host.open(new Intent(app, type).putExtra(key, value).putExtra("title", "t"));
    }

    private VideoSliceSeekBar prepare(Activity a, int view, int bar) throws Exception {
        // Any data source now reports a 3000 ms duration. A real MediaPlayer on the view's path is
        // prepared and handed to the view's prepared listener, as playback would, so the screen
        // sets its bar from those 3000 ms.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        VideoView v = a.findViewById(view);
        MediaPlayer mp = new MediaPlayer();
        mp.setDataSource(shadowOf(v).getVideoPath());
        mp.prepare();
        shadowOf(v).getOnPreparedListener().onPrepared(mp);
        return a.findViewById(bar);
    }

    private String[] outputs() {
        return new File(app.getVideoDir()).list();
    }

    private String save(Activity a) {
        a.findViewById(R.id.top_bar_right_image).performClick();
        // Saving finishes later than the click, so the test polls until the screen is finishing
        // before it checks the toast, the single output and the scanned path.
        Host.waitUntil(a::isFinishing);
        assertEquals("保存成功~", ShadowToast.getTextOfLatestToast());
        assertEquals(1, outputs().length);
        String out = new File(app.getVideoDir(), outputs()[0]).getPath();
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(out));
        return out;
    }

    private void saveFails(Activity a) {
        // Old toasts are cleared so that the wait below reacts only to a toast caused by this
        // save.
        ShadowToast.reset();
        a.findViewById(R.id.top_bar_right_image).performClick();
        Host.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(FAILED, ShadowToast.getTextOfLatestToast());
        assertEquals(0, outputs().length);
        assertFalse(a.isFinishing());
    }

    private static double seconds(String path) {
        return Double.parseDouble(Host.probe(path, "format=duration"));
    }

    /** PSNR of out against the source passed through filter; above 30 means they match. */
    private static double psnr(String out, String src, String filter) {
        // ffmpeg's psnr filter compares the output ([0]) with the source after the filter ([1])
        // and logs an "average:" value. "inf" means identical frames and becomes 99, so that it
        // passes the > 30 checks.
        Matcher m = Pattern.compile("average:([0-9.]+|inf)").matcher(Host.run("ffmpeg", "-i", out, "-i", src,
                "-lavfi", "[1]" + filter + "[f];[0][f]psnr", "-f", "null", "-"));
        assertTrue(m.find());
        return m.group(1).equals("inf") ? 99 : Double.parseDouble(m.group(1));
    }

    @Test
    public void cutWritesTheSlice() throws Exception {
        CutActivity.launch(home(), Host.makeVideo(in, "a.mp4", 160, 120, 3), "t");
        Activity a = Host.openNext();
        // Moving the left end to 1000 ms of 3000 should leave a 2 s slice, within 0.2 s.
        prepare(a, R.id.video_view, R.id.video_seek_bar).setLeftProgress(1000);
        assertEquals(2, seconds(save(a)), 0.2);
    }

    @Test
    public void sliceBarKeepsBoundsAndGapAndAnEmptyCutFails() throws Exception {
        CutActivity.launch(home(), Host.makeVideo(in, "a.mp4", 160, 120, 3), "t");
        Activity a = Host.openNext();
        VideoSliceSeekBar bar = prepare(a, R.id.video_view, R.id.video_seek_bar);
        // -500 is expected to clamp to 0 and 4000 to the 3000 ms length. With a minimum gap of
        // 1000, right = 0 is pushed to 1000. With the gap at 0, the slice becomes 0–0 and saving
        // must fail.
        bar.setLeftProgress(-500);
        bar.setRightProgress(4000);
        assertEquals(0, bar.getLeftProgress());
        assertEquals(3000, bar.getRightProgress());
        bar.setProgressMinDiff(1000);
        bar.setRightProgress(0);
        assertEquals(1000, bar.getRightProgress());
        bar.setProgressMinDiff(0);
        bar.setRightProgress(0);
        saveFails(a);
    }

    @Test
    public void mirrorWritesFlippedVideoOnlyWhenOn() {
        String src = Host.makeVideo(in, "a.mp4", 160, 120, 3);
        MirrorActivity.Launcher.start(home(), src, "t");
        Activity a = Host.openNext();
        // After one click the screen reports "未修改，无需保存！" and writes nothing. After a second click
        // the saved file must match an hflip of the source.
        a.findViewById(R.id.btn_mirror).performClick();
        a.findViewById(R.id.top_bar_right_image).performClick();
        assertEquals("未修改，无需保存！", ShadowToast.getTextOfLatestToast());
        assertEquals(0, outputs().length);
        a.findViewById(R.id.btn_mirror).performClick();
        assertTrue(psnr(save(a), src, "hflip") > 30);
    }

    @Test
    public void mirrorPlayerGoesWithItsSurfaceAndFitsAfresh() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        // Each created player's shadow is recorded and given a 160x120 size through its private
        // fields, so the screen has a video size to fit to the view.
        ShadowMediaPlayer.setCreateListener((p, s) -> {
            players.add(s);
            ReflectionHelpers.setField(s, "videoWidth", 160);
            ReflectionHelpers.setField(s, "videoHeight", 120);
        });
        MirrorActivity.Launcher.start(home(), Host.makeVideo(in, "a.mp4", 160, 120, 3), "t");
        // The screen is built with a controller instead of Host.open so that it can be paused and
        // resumed.
        ActivityController<MirrorActivity> c = Robolectric.buildActivity(MirrorActivity.class, Host.nextIntent()).setup();
        MirrorActivity a = c.get();
        TextureView view = a.findViewById(R.id.texture_view);
        SurfaceTexture texture = new SurfaceTexture(0);
        a.onSurfaceTextureAvailable(texture, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        Matrix fit = view.getTransform(null);
        // Pausing and losing the surface should release the first player (END). A new surface
        // should start a second player with the same fitted transform.
        c.pause();
        a.onSurfaceTextureDestroyed(texture);
        c.resume();
        a.onSurfaceTextureAvailable(texture, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(1).getState());
        assertEquals(fit, view.getTransform(null));
        // Toggling mirror changes the transform, and recreating the surface must keep the changed
        // one rather than the first fit.
        a.findViewById(R.id.btn_mirror).performClick();
        Matrix off = view.getTransform(null);
        a.onSurfaceTextureDestroyed(texture);
        a.onSurfaceTextureAvailable(texture, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotEquals(fit, off);
        assertEquals(off, view.getTransform(null));
    }

    @Test
    public void muteDropsTheAudio() {
        MuteActivity.Companion.start(home(), Host.makeVideo(in, "a.mp4", 160, 120, 3), "t");
        String out = save(Host.openNext());
        // Only a video stream is left, and the duration stays at the source's 3 s.
        assertEquals("video", Host.probe(out, "stream=codec_type"));
        assertEquals(3, seconds(out), 0.2);
    }

    @Test
    public void saveOfNonVideoFailsAndKeepsNothing() throws Exception {
        File bad = new File(in, "bad.mp4");
        // Nothing has created "in" yet in this test, so the directory is made before the file is
        // written.
        in.mkdirs();
        Files.writeString(bad.toPath(), "not a video");
        MuteActivity.Companion.start(home(), bad.getPath(), "t");
        saveFails(Host.openNext());
    }

    private String reverse(String src, boolean video, boolean audio) {
        Activity a = open(InvertedActivity.class, "videoPath", src);
        ((CheckBox) a.findViewById(R.id.cb_inverted_video)).setChecked(video);
        ((CheckBox) a.findViewById(R.id.cb_inverted_audio)).setChecked(audio);
        // With both boxes off, saving shows "至少有一个视频或音频倒放！", writes nothing and returns null.
        if (!video && !audio) {
            a.findViewById(R.id.top_bar_right_image).performClick();
            assertEquals("至少有一个视频或音频倒放！", ShadowToast.getTextOfLatestToast());
            assertEquals(0, outputs().length);
            return null;
        }
        String out = save(a);
        // The output keeps both a video and an audio stream, whichever of them was reversed.
        assertEquals("video\naudio", Host.probe(out, "stream=codec_type"));
        // Moving the result out of the video directory lets a later save in the same test again
        // find exactly one output; for example video=true and audio=false gives "truefalse.mp4".
        new File(out).renameTo(new File(in, video + "" + audio + ".mp4"));
        return new File(in, video + "" + audio + ".mp4").getPath();
    }

    @Test
    public void reverseWritesReversedVideo() {
        String src = Host.makeVideo(in, "a.mp4", 160, 120, 3);
        assertTrue(psnr(reverse(src, true, true), src, "reverse") > 30);
    }

    @Test
    public void reverseChoices() {
        String src = Host.makeVideo(in, "a.mp4", 160, 120, 3);
        assertNull(reverse(src, false, false));
        assertTrue(psnr(reverse(src, true, false), src, "reverse") > 30);
        // Reversing only the audio leaves the frames in order, so the output is compared with the
        // source through the "null" filter.
        assertTrue(psnr(reverse(src, false, true), src, "null") > 30);
    }

    private Activity joiner(String first, String second) {
        ArrayList<String> paths = new ArrayList<>(List.of(first, second));
        return open(JoinerActivity.class, "videoPaths", paths);
    }

    private void size(String path, int w, int h) {
        // The retriever shadow answers width and height queries for this path with these values.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "" + w);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "" + h);
    }

    @Test
    public void joinTrimsBothAtTheTallerSize() throws Exception {
        String v1 = Host.makeVideo(in, "a.mp4", 160, 120, 3);
        String v2 = Host.makeVideo(in, "b.mp4", 96, 128, 3);
        size(v1, 160, 120);
        size(v2, 96, 128);
        Activity a = joiner(v1, v2);
        // The first clip keeps 1000–3000 ms (2 s) and the second 0–1000 ms (1 s), giving 3 s
        // within 0.3. The 96x128 result is the size of the clip that is 128 pixels high.
        prepare(a, R.id.video_view1, R.id.video_seek_bar1).setLeftProgress(1000);
        prepare(a, R.id.video_view2, R.id.video_seek_bar2).setRightProgress(1000);
        String out = save(a);
        assertEquals(3, seconds(out), 0.3);
        assertEquals("96\n128", Host.probe(out, "stream=width,height"));
    }

    @Test
    public void joinTakesTheFirstWhenItIsTaller() throws Exception {
        String v1 = Host.makeVideo(in, "a.mp4", 96, 128, 1);
        String v2 = Host.makeVideo(in, "b.mp4", 160, 120, 1);
        size(v1, 96, 128);
        size(v2, 160, 120);
        Activity a = joiner(v1, v2);
        prepare(a, R.id.video_view1, R.id.video_seek_bar1);
        prepare(a, R.id.video_view2, R.id.video_seek_bar2);
        assertEquals("96\n128", Host.probe(save(a), "stream=width,height"));
    }

    @Test
    public void joinFailuresKeepNothing() throws Exception {
        String v1 = Host.makeVideo(in, "a.mp4", 160, 120, 3);
        File bad = new File(in, "bad.mp4");
        // The second input is plain text, so the join must fail and leave no file in the video
        // directory.
        Files.writeString(bad.toPath(), "not a video");
        size(v1, 160, 120);
        size(bad.getPath(), 160, 120);
        Activity a = joiner(v1, bad.getPath());
        saveFails(a);
    }
}
