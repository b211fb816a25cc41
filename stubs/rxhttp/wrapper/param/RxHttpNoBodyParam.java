// Stand-in for RxHttp's GET request builder (RxHttpNoBodyParam): the server URL, a path and query parameters.
package rxhttp.wrapper.param;

import com.video.clip.snine.b.AppConfig;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import rxhttp.wrapper.ObservableCall;

public class RxHttpNoBodyParam {
    private final StringBuilder url;
    private char separator = '?';

    public RxHttpNoBodyParam(String path) {
        url = new StringBuilder(AppConfig.getServerUrl()).append(path);
    }

    public RxHttpNoBodyParam add(String key, Object value) {
        url.append(separator).append(URLEncoder.encode(key, StandardCharsets.UTF_8)).append('=')
                .append(URLEncoder.encode(String.valueOf(value), StandardCharsets.UTF_8));
        separator = '&';
        return this;
    }

    /** The request, run when subscribed, with the body parsed into type. */
    public <T> ObservableCall<T> asClass(Class<T> type) {
        return new ObservableCall<>(url.toString(), type);
    }
}
