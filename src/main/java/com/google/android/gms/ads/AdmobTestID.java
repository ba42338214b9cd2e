/*
 * Declares an empty interface with no constants or methods.
 */
package com.google.android.gms.ads;

public interface AdmobTestID {
}
