// Stand-in for RxLife's obfuscated lifecycle-bound Observable wrapper (com.rxjava.rxlife.f_2).
package com.rxjava.rxlife;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class f_2<T> {

    private final Observable<T> upstream;
    private final LifecycleOwner owner;

    public f_2(Observable<T> upstream, LifecycleOwner owner) {
        this.upstream = upstream;
        this.owner = owner;
    }

    /**
     * Subscribes on Schedulers.io(), delivers on the Android main thread, and disposes when the
     * owner reaches ON_DESTROY (at once if it is already destroyed).
     */
    public void a(Observer<? super T> observer) {
        Scheduler main = Schedulers.from(f_2::postToMain);
        upstream.subscribeOn(Schedulers.io())
                .observeOn(main)
                .subscribe(new Bound<T>(observer, owner));
    }

    private static void postToMain(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    private static void runOnMain(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            postToMain(task);
        }
    }

    private static final class Bound<T> implements Observer<T>, Disposable, LifecycleEventObserver {

        private static final Disposable DISPOSED = Disposable.empty();

        private final Observer<? super T> downstream;
        private final LifecycleOwner owner;
        private final AtomicReference<Disposable> upstream = new AtomicReference<>();
        private final AtomicBoolean finished = new AtomicBoolean();

        Bound(Observer<? super T> downstream, LifecycleOwner owner) {
            this.downstream = downstream;
            this.owner = owner;
        }

        @Override
        public void onSubscribe(Disposable d) {
            if (!upstream.compareAndSet(null, d)) {
                d.dispose();
                return;
            }
            downstream.onSubscribe(this);
            runOnMain(this::attach);
        }

        private void attach() {
            if (finished.get()) {
                return;
            }
            Lifecycle lifecycle = owner.getLifecycle();
            if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
                end();
                return;
            }
            lifecycle.addObserver(this);
        }

        private void finish() {
            if (finished.compareAndSet(false, true)) {
                runOnMain(() -> owner.getLifecycle().removeObserver(this));
            }
        }

        @Override
        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            if (event == Lifecycle.Event.ON_DESTROY) {
                end();
            }
        }

        /** Lifecycle over: cancel the request and mark a Disposable downstream (e.g. DisposableObserver) disposed. */
        private void end() {
            dispose();
            if (downstream instanceof Disposable) {
                ((Disposable) downstream).dispose();
            }
        }

        @Override
        public void onNext(T t) {
            if (!isDisposed()) {
                downstream.onNext(t);
            }
        }

        @Override
        public void onError(Throwable e) {
            if (!isDisposed()) {
                finish();
                upstream.lazySet(DISPOSED);
                downstream.onError(e);
            }
        }

        @Override
        public void onComplete() {
            if (!isDisposed()) {
                finish();
                upstream.lazySet(DISPOSED);
                downstream.onComplete();
            }
        }

        @Override
        public void dispose() {
            Disposable d = upstream.getAndSet(DISPOSED);
            if (d != null && d != DISPOSED) {
                d.dispose();
            }
            finish();
        }

        @Override
        public boolean isDisposed() {
            return upstream.get() == DISPOSED;
        }
    }
}
