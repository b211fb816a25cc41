package com.video.clip.snine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Does the host's part for the start and the tests: runs the main looper and the screens the app starts. */
public final class Host {
    private Host() {
    }

    /** Runs the main looper, clock included, until done holds; fails after 30 s. */
    public static void waitUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The next intent the app started, waiting for it. */
    public static Intent nextIntent() {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Creates and resumes the screen an intent names. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static <T extends Activity> T openNext() {
        return open(nextIntent());
    }

    /** Runs a command (ffmpeg, ffprobe) and returns what it printed; fails on a non-zero exit. */
    public static String run(String... cmd) {
        try {
            Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
            String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
            if (p.waitFor() != 0) {
                throw new AssertionError(String.join(" ", cmd) + "\n" + out);
            }
            return out;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A test video of w x h with a sine audio track, seconds long. */
    public static String makeVideo(File dir, String name, int w, int h, int seconds) {
        dir.mkdirs();
        String path = new File(dir, name).getAbsolutePath();
        run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "testsrc=duration=" + seconds + ":size=" + w + "x" + h + ":rate=10",
                "-f", "lavfi", "-i", "sine=duration=" + seconds, "-c:v", "libx264", "-pix_fmt", "yuv420p", "-shortest", path);
        return path;
    }

    /** One ffprobe entry of a file, e.g. probe(path, "format=duration") or probe(path, "stream=codec_type"). */
    public static String probe(String path, String entries) {
        return run("ffprobe", "-v", "error", "-show_entries", entries, "-of", "default=nw=1:nk=1", path);
    }
}
