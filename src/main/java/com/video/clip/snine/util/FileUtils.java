package com.video.clip.snine.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileUtils {

    /** The instant of the last name handed out, so that the next one is always later. */
    private static long lastTime;

    /**
     * A unique, sortable name part, "yyyyMMddHHmmssSSS". A call in the same millisecond as the
     * previous one (or after the clock went back) gets the previous time plus 1 ms.
     */
    public static synchronized String getTimeString() {
        long now = Math.max(System.currentTimeMillis(), lastTime + 1);
        lastTime = now;
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date(now));
    }

    /**
     * Copies src to dst, replacing dst and creating its folder. Returns false on any error, in
     * which case dst may be left partly written.
     */
    public static boolean copyFile(String src, String dst) {
        if (src == null || dst == null) {
            return false;
        }
        File in = new File(src);
        File out = new File(dst);
        if (!in.isFile()) {
            return false;
        }
        File parent = out.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            return false;
        }
        try (InputStream is = new FileInputStream(in); OutputStream os = new FileOutputStream(out)) {
            byte[] buffer = new byte[64 * 1024];
            int n;
            while ((n = is.read(buffer)) != -1) {
                os.write(buffer, 0, n);
            }
            return true;
        } catch (IOException | SecurityException e) {
            return false;
        }
    }

    /** Deletes the file; true only if it existed and is gone. */
    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        try {
            File file = new File(path);
            return file.isFile() && file.delete();
        } catch (SecurityException e) {
            return false;
        }
    }

    /** Deletes everything inside dir, subfolders included, and keeps dir itself. */
    public static void clearDirectory(String dir) {
        if (dir != null) {
            deleteChildren(new File(dir));
        }
    }

    private static void deleteChildren(File dir) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                deleteChildren(child);
            }
            child.delete();
        }
    }

    /** The file's length as "1.2GB", "1.2MB", "340KB" or "12B" (0B for a missing file). */
    public static String getFileSize(File file) {
        long size = file == null ? 0 : file.length();
        if (size >= 1024L * 1024 * 1024) {
            return String.format(Locale.US, "%.1fGB", size / (1024.0 * 1024 * 1024));
        } else if (size >= 1024L * 1024) {
            return String.format(Locale.US, "%.1fMB", size / (1024.0 * 1024));
        } else if (size >= 1024) {
            return size / 1024 + "KB";
        }
        return size + "B";
    }
}
