// Stand-in for RxHttp's ObservableCall: an Observable that runs an HTTP GET per subscription and parses the body with Gson.
package rxhttp.wrapper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.Gson;
import com.rxjava.rxlife.RxLife;
import com.rxjava.rxlife.f_2;
import com.video.clip.snine.b.AppConfig;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.exceptions.Exceptions;

public class ObservableCall<T> extends Observable<T> {

    private static final int TIMEOUT_MS = 10_000;
    private static final Gson GSON = new Gson();

    private final String path;
    private final Map<String, Object> query;
    private final Class<T> type;

    public ObservableCall(String path, Map<String, Object> query, Class<T> type) {
        this.path = path;
        this.query = new LinkedHashMap<>(query);
        this.type = type;
    }

    /** Binds this call to the lifecycle held by {@code life}. */
    public f_2<T> g(RxLife life) {
        return new f_2<>(this, life.getOwner());
    }

    /** Runs the request on the subscribing thread; disposing disconnects it and drops late results and errors. */
    @Override
    protected void subscribeActual(Observer<? super T> observer) {
        Call call = new Call();
        observer.onSubscribe(call);
        if (call.isDisposed()) {
            return;
        }
        T result;
        try {
            result = execute(call);
        } catch (Throwable e) {
            Exceptions.throwIfFatal(e);
            if (!call.isDisposed()) {
                observer.onError(e);
            }
            return;
        }
        if (!call.isDisposed()) {
            observer.onNext(result);
            if (!call.isDisposed()) {
                observer.onComplete();
            }
        }
    }

    private T execute(Call call) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(buildUrl()).openConnection();
        call.conn = conn;
        try {
            if (call.isDisposed()) {
                throw new IOException("canceled");
            }
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestProperty("Accept", "application/json");
            int status = conn.getResponseCode();
            if (status < 200 || status > 299) {
                throw new IOException("HTTP " + status + " for " + conn.getURL());
            }
            String body;
            try (InputStream in = conn.getInputStream()) {
                body = readAll(in);
            }
            T result = GSON.fromJson(body, type);
            if (result == null) {
                throw new IOException("empty response body from " + conn.getURL());
            }
            return result;
        } finally {
            conn.disconnect();
        }
    }

    private String buildUrl() {
        String base = AppConfig.getServerUrl();
        String p = path;
        if (base.endsWith("/") && p.startsWith("/")) {
            p = p.substring(1);
        }
        StringBuilder url = new StringBuilder(base).append(p);
        char sep = p.indexOf('?') >= 0 ? '&' : '?';
        for (Map.Entry<String, Object> e : query.entrySet()) {
            Object v = e.getValue();
            url.append(sep)
                    .append(URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8))
                    .append('=')
                    .append(v == null ? "" : URLEncoder.encode(String.valueOf(v), StandardCharsets.UTF_8));
            sep = '&';
        }
        return url.toString();
    }

    private static final class Call implements Disposable {
        private volatile boolean disposed;
        private volatile HttpURLConnection conn;

        @Override
        public void dispose() {
            disposed = true;
            HttpURLConnection c = conn;
            if (c != null) {
                c.disconnect();
            }
        }

        @Override
        public boolean isDisposed() {
            return disposed;
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toString(StandardCharsets.UTF_8);
    }
}
