package com.video.clip.snine.util;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.video.clip.snine.entity.MediaModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MediaUtils {

    public interface LoadCallback {
        void onLoaded(ArrayList<MediaModel> list);
    }

    private static final List<String> VIDEO_EXTENSIONS = Arrays.asList("mp4", "3gp", "mkv", "mov", "avi");
    private static final List<String> AUDIO_EXTENSIONS = Arrays.asList("mp3", "aac", "m4a", "wav");

    // One daemon thread: loads are delivered in call order, and a pending one never keeps the
    // process (or a test JVM) alive.
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "media-load");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * The device's videos from MediaStore, newest first. A failed query (e.g. no permission)
     * delivers the rows read so far, possibly none.
     */
    public static void loadMedia(Context context, LoadCallback callback) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        load(callback, () -> {
            ArrayList<MediaModel> list = new ArrayList<>();
            String[] projection = {
                    MediaStore.Video.Media.DATA,
                    MediaStore.Video.Media.DISPLAY_NAME,
                    MediaStore.Video.Media.DURATION
            };
            try (Cursor cursor = appContext.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    projection, null, null, MediaStore.Video.Media.DATE_ADDED + " DESC")) {
                while (cursor != null && cursor.moveToNext()) {
                    list.add(new MediaModel(cursor.getString(0), cursor.getString(1), cursor.getLong(2),
                            MediaModel.VIDEO));
                }
            } catch (RuntimeException e) {
                // keep what was read
            }
            return list;
        });
    }

    /** The videos in dir (.mp4 .3gp .mkv .mov .avi), newest first. */
    public static void loadVideos(Context context, String dir, LoadCallback cb) {
        load(cb, () -> listFiles(dir, VIDEO_EXTENSIONS, MediaModel.VIDEO));
    }

    /** The audios in dir (.mp3 .aac .m4a .wav), newest first. */
    public static void loadAudios(Context context, String dir, LoadCallback cb) {
        load(cb, () -> listFiles(dir, AUDIO_EXTENSIONS, MediaModel.AUDIO));
    }

    private interface Loader {
        ArrayList<MediaModel> load();
    }

    /** Runs the loader on a background thread and hands its list to the callback on the main thread. */
    private static void load(LoadCallback callback, Loader loader) {
        Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            ArrayList<MediaModel> list;
            try {
                list = loader.load();
            } catch (RuntimeException e) {
                list = new ArrayList<>();
            }
            ArrayList<MediaModel> result = list;
            main.post(() -> callback.onLoaded(result));
        });
    }

    private static ArrayList<MediaModel> listFiles(String dir, List<String> extensions, int flag) {
        ArrayList<MediaModel> list = new ArrayList<>();
        File[] files = dir == null ? null : new File(dir).listFiles();
        if (files == null) {
            return list;
        }
        ArrayList<File> matches = new ArrayList<>();
        for (File file : files) {
            String name = file.getName();
            int dot = name.lastIndexOf('.');
            if (file.isFile() && dot >= 0 && extensions.contains(name.substring(dot + 1).toLowerCase(Locale.US))) {
                matches.add(file);
            }
        }
        // Collections.sort and Long.compare rather than List.sort/comparingLong: minSdk is 21.
        Collections.sort(matches, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        for (File file : matches) {
            list.add(new MediaModel(file.getPath(), file.getName(), readDuration(file.getPath()), flag));
        }
        return list;
    }

    /** The duration in ms, or 0 if the file can't be read. */
    private static long readDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Long.parseLong(duration.trim());
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                // nothing to do
            }
        }
    }

    /** "mm:ss", or "h:mm:ss" from one hour on. */
    public static String formatTime(int millis) {
        int seconds = Math.max(millis, 0) / 1000;
        int hours = seconds / 3600;
        int minutes = seconds / 60 % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds % 60);
    }

    /** The prefix and the length in seconds: ("裁剪时长：", 20, 5) gives "裁剪时长：15s". The end comes first. */
    public static String formatDuration(String prefix, int endSeconds, int startSeconds) {
        return prefix + (endSeconds - startSeconds) + "s";
    }

    public static void notifyMediaScan(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    /** Deletes the file and its MediaStore row. Failures are ignored. */
    public static void deleteFile(Context context, String path) {
        if (path == null) {
            return;
        }
        FileUtils.deleteFile(path);
        try {
            context.getContentResolver().delete(MediaStore.Files.getContentUri("external"),
                    MediaStore.MediaColumns.DATA + " = ?", new String[]{path});
        } catch (RuntimeException e) {
            // no provider or no permission
        }
    }
}
