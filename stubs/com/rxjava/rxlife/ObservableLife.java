// Stand-in for RxLife's lifecycle-bound Observable (ObservableLife).
package com.rxjava.rxlife;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.observers.DisposableObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class ObservableLife<T> {
    private final Observable<T> upstream;
    private final LifecycleOwner owner;

    ObservableLife(Observable<T> upstream, LifecycleOwner owner) {
        this.upstream = upstream;
        this.owner = owner;
    }

    /** Subscribes on an io thread, delivers on the main thread, and disposes when the screen is destroyed. */
    public void subscribe(DisposableObserver<? super T> observer) {
        Handler main = new Handler(Looper.getMainLooper());
        upstream.subscribeOn(Schedulers.io()).observeOn(Schedulers.from(main::post)).subscribe(observer);
        owner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                observer.dispose();
            }
        });
    }
}
