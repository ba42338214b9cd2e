/*
 * Carries the state of a suspended call to Kl.c: the Kl is kept in c, and on resume invokeSuspend
 * stores the result in b and calls Kl.c again with this object as its continuation.
 */
package com.inmobi.media;

import unnamed.BooleanHolder2;
import unnamed.ContinuationBase;

public final class Il extends ContinuationBase {

    public BooleanHolder2 a;

    public Object b;
    public int d;

    public final Kl c;

    public Il(Kl kl, ContinuationBase continuation) {
        super(continuation);
        this.c = kl;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.b = obj;
        // marks the continuation as resumed
        this.d |= Integer.MIN_VALUE;
        return Kl.c(this.c, null, this);
    }
}
