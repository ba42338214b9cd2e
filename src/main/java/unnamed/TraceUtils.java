/*
 * Static wrappers over android.os.Trace; pair each beginTrace with a later endTrace.
 */
package unnamed;

import android.os.Trace;

public final class TraceUtils {

	public static void endTrace() {
		Trace.endSection();
	}

	public static void beginTrace(String sectionName) {
		Trace.beginSection(sectionName);
	}
}
