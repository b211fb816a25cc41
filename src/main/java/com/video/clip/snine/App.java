package com.video.clip.snine;

import android.app.Application;

import java.io.File;

/**
 * The application. Holds the one instance for getContext() and the folders the screens write to;
 * each folder is created when it is first asked for.
 */
public class App extends Application {
    private static App context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }

    public static App getContext() {
        return context;
    }

    /** Saved videos, the ones My works lists. */
    public String getVideoDir() {
        return dir("video");
    }

    /** Saved audios, listed by My works beside the videos. */
    public String getAudioDir() {
        return dir("audio");
    }

    /** Numbered pictures that pictures-to-video encodes; emptied after each run. */
    public String getImageDir() {
        return dir("image");
    }

    public String getGifDir() {
        return dir("gif");
    }

    private String dir(String name) {
        File dir = new File(getExternalFilesDir(null), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
