// Stand-in for RxHttp's obfuscated GET request builder (k.f.i.r): a path plus query parameters.
package k.f.i;

import java.util.LinkedHashMap;
import java.util.Map;

import rxhttp.wrapper.ObservableCall;

public class r {

    private final String path;
    private final Map<String, Object> query = new LinkedHashMap<>();

    public r(String path) {
        this.path = path;
    }

    /** Adds (or replaces) a query parameter. */
    public r q(String key, Object value) {
        query.put(key, value);
        return this;
    }

    /** An Observable that performs the request when subscribed and parses the body into {@code type}. */
    public <T> ObservableCall<T> b(Class<T> type) {
        return new ObservableCall<>(path, new LinkedHashMap<>(query), type);
    }
}
