// Stand-in for RxHttp's ObservableCall: an Observable that runs an HTTP GET and parses the body with Gson.
package rxhttp.wrapper;

import com.google.gson.Gson;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Runs the GET with HttpURLConnection on the subscribing thread and emits one value parsed by
 * Gson. Disposing only stops delivery, unlike RxHttp, which cancels its OkHttp call.
 */
public class ObservableCall<T> extends Observable<T> {
    private static final Gson GSON = new Gson();

    private final String url;
    private final Class<T> type;

    public ObservableCall(String url, Class<T> type) {
        this.url = url;
        this.type = type;
    }

    /** The request on the subscribing thread; once disposed, nothing more is delivered. */
    @Override
    protected void subscribeActual(Observer<? super T> observer) {
        Disposable call = Disposable.empty();
        observer.onSubscribe(call);
        T result;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10_000);
            conn.setReadTimeout(10_000);
            if (conn.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
            }
            try (Reader in = new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8)) {
                result = GSON.fromJson(in, type);
            }
            if (result == null) {
                throw new IOException("empty body from " + url);
            }
        } catch (Exception e) {
            if (!call.isDisposed()) {
                observer.onError(e);
            }
            return;
        }
        if (!call.isDisposed()) {
            observer.onNext(result);
            observer.onComplete();
        }
    }
}
