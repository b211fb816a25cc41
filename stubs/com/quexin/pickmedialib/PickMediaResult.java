// Stand-in for the media picker library (com.quexin.pickmedialib): the pick result.
package com.quexin.pickmedialib;

import java.util.List;

public class PickMediaResult {

    private final boolean ok;
    private final int requestCode;
    private final List<MediaItem> items;

    PickMediaResult(boolean ok, int requestCode, List<MediaItem> items) {
        this.ok = ok;
        this.requestCode = requestCode;
        this.items = items;
    }

    /** Whether something was picked and the picker finished with RESULT_OK. */
    public boolean isSuccess() {
        return ok && !items.isEmpty();
    }

    /** The request code given in the options. */
    public int getRequestCode() {
        return requestCode;
    }

    /** The picked items. */
    public List<MediaItem> getResultData() {
        return items;
    }
}
