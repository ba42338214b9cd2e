package unnamed;

import android.graphics.Path;

/**
 * Provides a {@link Path}.
 */
interface PathProvider extends Content {

	/**
	 * Returns a {@link Path} to represent.
	 */
	Path getPath();
}
