/*
 * Declares an empty interface with no constants or methods.
 */
package com.google.android.gms.ads.ad;

public interface ErrorCode {
}
