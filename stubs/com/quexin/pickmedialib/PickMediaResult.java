// Stand-in for the media picker library (com.quexin.pickmedialib): the pick result.
package com.quexin.pickmedialib;

import java.util.List;

public class n {

    private final boolean ok;
    private final int requestCode;
    private final List<i_2> items;

    n(boolean ok, int requestCode, List<i_2> items) {
        this.ok = ok;
        this.requestCode = requestCode;
        this.items = items;
    }

    /** Whether something was picked and the picker finished with RESULT_OK. */
    public boolean d() {
        return ok && !items.isEmpty();
    }

    /** The request code given in the options. */
    public int b() {
        return requestCode;
    }

    /** The picked items. */
    public List<i_2> c() {
        return items;
    }
}
