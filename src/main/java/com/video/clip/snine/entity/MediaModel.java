package com.video.clip.snine.entity;

/**
 * A media file as the lists show it. The flag tells videos (VIDEO, playable) from audios (AUDIO).
 */
public class MediaModel {

    public static final int AUDIO = 1;
    public static final int VIDEO = 2;

    private final String path;
    private final String name;
    /** In milliseconds, 0 when unknown. */
    private final long duration;
    private final int flag;

    public MediaModel(String path, String name, long duration, int flag) {
        this.path = path;
        this.name = name;
        this.duration = duration;
        this.flag = flag;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public long getDuration() {
        return duration;
    }

    public int getFlag() {
        return flag;
    }
}
