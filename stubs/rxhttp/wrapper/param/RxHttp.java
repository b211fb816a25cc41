// Stand-in for RxHttp's generated entry class (rxhttp.wrapper.param.RxHttp); only the GET factory the app uses.
package rxhttp.wrapper.param;

import k.f.i.r;

public final class RxHttp {

    private RxHttp() {
    }

    /** Starts a GET request for {@code path}, relative to AppConfig.getServerUrl(). */
    public static r n(String path) {
        return new r(path);
    }
}
