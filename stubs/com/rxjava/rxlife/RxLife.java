// Stand-in for RxLife's RxLife: holds the LifecycleOwner a request is bound to.
package com.rxjava.rxlife;

import androidx.lifecycle.LifecycleOwner;

public final class RxLife {

    private final LifecycleOwner owner;

    private RxLife(LifecycleOwner owner) {
        this.owner = owner;
    }

    /** Binds to {@code owner}; subscriptions end when it reaches ON_DESTROY. */
    public static RxLife c(LifecycleOwner owner) {
        return new RxLife(owner);
    }

    public LifecycleOwner getOwner() {
        return owner;
    }
}
