// Stand-in for RxHttp's GET request builder (k.f.i.r): the server URL, a path and query parameters.
package k.f.i;

import com.video.clip.snine.b.AppConfig;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import rxhttp.wrapper.ObservableCall;

public class r {
    private final StringBuilder url;
    private char separator = '?';

    public r(String path) {
        url = new StringBuilder(AppConfig.getServerUrl()).append(path);
    }

    public r q(String key, Object value) {
        url.append(separator).append(URLEncoder.encode(key, StandardCharsets.UTF_8)).append('=')
                .append(URLEncoder.encode(String.valueOf(value), StandardCharsets.UTF_8));
        separator = '&';
        return this;
    }

    /** The request, run when subscribed, with the body parsed into type. */
    public <T> ObservableCall<T> b(Class<T> type) {
        return new ObservableCall<>(url.toString(), type);
    }
}
