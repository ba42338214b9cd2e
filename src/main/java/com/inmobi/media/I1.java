/*
 * Holds a value in the volatile field c, which the constructor seeds and getValue returns. The
 * first time getValue needs it, or at construction when the last flag is true, it passes new
 * H1(this, null) to BuildersHelper.launch. The AtomicBoolean d lets that launch happen at most
 * once per instance.
 */
package com.inmobi.media;

import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.BuildersHelper;
import unnamed.IntrinsicsHelper;
import unnamed.Invokable;
import unnamed.PropertyReference;

public final class I1 {

    public boolean e;

    public final Invokable a;

    public final boolean b;
    public volatile Object c;

    public final AtomicBoolean d;

    /**
     * b is true when bit 4 of mask is clear, so mask 0 gives true and mask 4 gives false; this
     * constructor always defers the launch to the first getValue.
     */
    public I1(Integer initialValue, Invokable refreshLogic, int mask) {
        this(initialValue, refreshLogic, (mask & 4) == 0, false);
    }

    // Starts the refresh only once.
    public final void a() {
        // compareAndSet lets only the first caller through, even when several threads race, so
        // every later call does nothing.
        if (this.d.compareAndSet(false, true)) {
            this.e = true;
            BuildersHelper.launch(C9.c, null, null, new H1(this, null), 3, null);
        }
    }

    public final Object getValue(Object thisRef, PropertyReference property) {
        IntrinsicsHelper.checkNotNullParameter(property, "property");
        // While e is still false the first read triggers a(); because a() checks d, later reads
        // return c without launching again.
        if (this.b || !this.e) {
            a();
        }
        return this.c;
    }

    public I1(Object obj, Invokable refreshLogic, boolean z5, boolean z6) {
        IntrinsicsHelper.checkNotNullParameter(refreshLogic, "refreshLogic");
        this.a = refreshLogic;
        this.b = z5;
        this.c = obj;
        this.d = new AtomicBoolean(false);
        if (z6) {
            a();
        }
    }
}
