// Stand-in for RxLife's lifecycle-bound Observable (com.rxjava.rxlife.f_2).
package com.rxjava.rxlife;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.observers.DisposableObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class f_2<T> {
    private final Observable<T> upstream;
    private final RxLife life;

    public f_2(Observable<T> upstream, RxLife life) {
        this.upstream = upstream;
        this.life = life;
    }

    /** Subscribes on an io thread, delivers on the main thread, and disposes when the screen is destroyed. */
    public void a(DisposableObserver<? super T> observer) {
        Handler main = new Handler(Looper.getMainLooper());
        upstream.subscribeOn(Schedulers.io()).observeOn(Schedulers.from(main::post)).subscribe(observer);
        life.owner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                observer.dispose();
            }
        });
    }
}
