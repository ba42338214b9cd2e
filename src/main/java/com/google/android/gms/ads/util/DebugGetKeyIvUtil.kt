/*
 * Declares an empty singleton object with no members.
 */
package com.google.android.gms.ads.util

object DebugGetKeyIvUtil
