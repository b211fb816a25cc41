// Stand-in for the media picker library (com.quexin.pickmedialib): one picked item.
package com.quexin.pickmedialib;

import java.io.Serializable;

public class MediaItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String path;

    MediaItem(String path) {
        this.path = path;
    }

    /** The item's file path. */
    public String getPath() {
        return path;
    }
}
