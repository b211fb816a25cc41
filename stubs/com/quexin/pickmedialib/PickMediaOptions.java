// Stand-in for the media picker library (com.quexin.pickmedialib): the picker's options.
package com.quexin.pickmedialib;

import java.io.Serializable;

public class PickMediaOptions implements Serializable {

    private static final long serialVersionUID = 1L;

    static final int MODE_PICTURE = 1;
    static final int MODE_VIDEO = 2;

    private int mode = MODE_PICTURE;
    private int max = 1;
    private int requestCode;

    /** Picks pictures. */
    public PickMediaOptions picture() {
        mode = MODE_PICTURE;
        return this;
    }

    /** Picks videos. */
    public PickMediaOptions video() {
        mode = MODE_VIDEO;
        return this;
    }

    /** The most items that may be picked (at least 1). */
    public PickMediaOptions max(int max) {
        this.max = Math.max(1, max);
        return this;
    }

    /** A request code handed back in the result. */
    public PickMediaOptions requestCode(int code) {
        this.requestCode = code;
        return this;
    }

    boolean isVideo() {
        return mode == MODE_VIDEO;
    }

    int getMax() {
        return max;
    }

    int getRequestCode() {
        return requestCode;
    }
}
