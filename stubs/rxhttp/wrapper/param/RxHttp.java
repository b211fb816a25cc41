// Stand-in for RxHttp's generated entry class (rxhttp.wrapper.param.RxHttp); only the GET factory the app uses.
package rxhttp.wrapper.param;

public final class RxHttp {

    private RxHttp() {
    }

    /** Starts a GET request for {@code path}, relative to AppConfig.getServerUrl(). */
    public static RxHttpNoBodyParam get(String path) {
        return new RxHttpNoBodyParam(path);
    }
}
