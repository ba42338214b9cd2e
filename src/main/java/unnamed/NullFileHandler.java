package unnamed;

import java.io.File;

/**
 *
 * Implementation of the FileCache interface that does nothing.
 * 
 */
public class NullFileHandler implements FileCache {

	@Override
	public void fetchFile(DigestUpdater computeKey, FileAcceptor acceptor) {

	}

	@Override
	public File getFile(DigestUpdater computeKey) {
		return null;
	}

	@Override
	public void removeFile(DigestUpdater computeKey) {

	}

}
