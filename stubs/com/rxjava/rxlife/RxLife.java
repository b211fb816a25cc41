// Stand-in for RxLife: binds a request to the lifecycle of a screen.
package com.rxjava.rxlife;

import androidx.lifecycle.LifecycleOwner;

public final class RxLife {
    final LifecycleOwner owner;

    private RxLife(LifecycleOwner owner) {
        this.owner = owner;
    }

    public static RxLife c(LifecycleOwner owner) {
        return new RxLife(owner);
    }
}
