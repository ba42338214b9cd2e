/*
 * Returns true only when pe.c() is between 200 and 399 inclusive and pe.e() is null; for example
 * 302 passes and 400 fails.
 */
package com.inmobi.media;

import unnamed.IntrinsicsHelper;

public abstract class ll {
    public static final boolean a(Pe pe) {
        IntrinsicsHelper.checkNotNullParameter(pe, "<this>");
        int c = pe.c();
        return 200 <= c && c < 400 && pe.e() == null;
    }
}
