/*
 * Closeable whose close() closes the session from getSession(); its Builder takes a Context before
 * build().
 */
package unnamed;

import android.content.Context;

import java.io.Closeable;
import java.io.IOException;

abstract class ResourceHolder implements Closeable {

	@Override
	public void close() throws IOException {
		getSession().close();
	}

	abstract EntryStore2 getSession();

	abstract ResourceState getState();

	interface Builder {

		Builder setContext(Context context);

		ResourceHolder build();

	}

}
