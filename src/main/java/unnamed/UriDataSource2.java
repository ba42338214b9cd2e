/*
 * Reads a byte range of a local file, located by the URI's path, through a RandomAccessFile. open
 * seeks to the requested position and sets bytesRemaining; read2 reads within that budget; close
 * releases the file. Transfer events fire in order: initializing, started after a successful open,
 * bytes as they are read, and ended on close. Failures become FileDataSourceException with a
 * numeric reason code.
 */
package unnamed;

import android.net.Uri;
import android.system.ErrnoException;
import android.system.OsConstants;
import android.text.TextUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A data source that reads a local file given by a URI's path.
 */
public final class UriDataSource2 extends BaseDataSource {

  /** Thrown when reading the local file fails. */
  public static class FileDataSourceException extends DataSourceException {
    /**
     * The int reason carries the code chosen at each throw site in this class.
     */
    public FileDataSourceException(Throwable cause, int reason) {
      super(cause, reason);
    }

    public FileDataSourceException(String message, Throwable cause, int reason) {
      super(message, cause, reason);
    }
  }

  /** Factory for {@link UriDataSource2} instances. */
  public static final class Factory implements DataSourceFactory.Factory {

    private TaskCallback transferListener;

    @Override
    public UriDataSource2 createDataSource() {
      // A listener is attached only if one was set, so sources from a bare Factory report to no
      // listener.
      UriDataSource2 dataSource = new UriDataSource2();
      if (transferListener != null) {
        dataSource.addTransferListener(transferListener);
      }
      return dataSource;
    }
  }

  private RandomAccessFile file;
  private Uri uri;
  private long bytesRemaining;
  private boolean opened;

  public UriDataSource2() {
    super(false);
  }

  @Override
  public long open(DataSpec dataSpec) throws FileDataSourceException {
    Uri uri = dataSpec.uri;
    this.uri = uri;

    // Runs before the file is opened, so initializing is reported even if opening then fails.
    transferInitializing(dataSpec);
    //本地文件
    RandomAccessFile file = openFile(uri);
    // Stored before the seek so that close can still close the file if seeking or sizing throws.
    this.file = file;

    long remaining;
    try {
      file.seek(dataSpec.position);
      // Length -1 means read to end of file, e.g. a 100-byte file from position 30 gives 70; an
      // explicit length is used without checking it against the file size.
      remaining = dataSpec.length == -1L ? file.length() - dataSpec.position
                       : dataSpec.length;

      bytesRemaining = remaining;
    } catch (IOException e) {
      throw new FileDataSourceException(e, 2000);
    }
    // Negative only when reading to end from past the file's end, e.g. position 150 in a 100-byte
    // file gives -50.
    if (remaining < 0) {
      throw new FileDataSourceException(null, null, 2008);
    }

    // Set only after every check passes, so close reports transferEnded only for a fully opened
    // source.
    opened = true;
    transferStarted(dataSpec);
    return bytesRemaining;
  }


  //按照需求读取
  @Override
  public int read2(byte[] buffer, int offset, int readLength) throws FileDataSourceException {
    // A zero-length request returns 0 before the end check, so it never reports end of input.
    if (readLength == 0) {
      return 0;
    } else if (bytesRemaining == 0) {
      // End of input.
      return -1;
    }

    int bytesRead;
    try {
      RandomAccessFile file = Util.castNonNull(this.file);
      // Caps the read at what is left, e.g. 10 bytes remaining with a 4096 request reads at most
      // 10.
      int bytesToRead = (int) Math.min(bytesRemaining, readLength);
      bytesRead = file.read(buffer, offset, bytesToRead);
    } catch (IOException e) {
      throw new FileDataSourceException(e, 2000);
    }

    // RandomAccessFile.read returns -1 at end of file; that value is passed on without touching
    // bytesRemaining or the transfer count.
    if (bytesRead > 0) {
      bytesRemaining -= bytesRead;
      bytesTransferred(bytesRead);
    }

    return bytesRead;
  }

  @Override
  public Uri getUri() {
    return uri;
  }

  @Override
  public void close() throws FileDataSourceException {
    // Cleared before closing, so getUri returns null even if closing throws.
    uri = null;
    try {
      if (file != null) {
        file.close();
      }
    } catch (IOException e) {
      throw new FileDataSourceException(e, 2000);
    } finally {
      file = null;
      if (opened) {
        opened = false;
        transferEnded();
      }
    }
  }

  private static RandomAccessFile openFile(Uri uri) throws FileDataSourceException {
    try {
      // Opens read-only; only the URI path is used, and any query or fragment is ignored.
      return new RandomAccessFile(Assertions.checkNotNull(uri.getPath()), "r");
    } catch (FileNotFoundException e) {

      // A query or fragment usually means a path with '?' or '#' was parsed as a URI, so this
      // reports 1004 instead of a missing-file code.
      if (!TextUtils.isEmpty(uri.getQuery()) || !TextUtils.isEmpty(uri.getFragment())) {
        throw new FileDataSourceException(
        String.format(
                    "uri has query and/or fragment, which are not supported. Did you call Uri.parse()"
                    + " on a string containing '?' or '#'? Use Uri.fromFile(new File(path)) to"
                    + " avoid this. path=%s,query=%s,fragment=%s",
                    uri.getPath(), uri.getQuery(), uri.getFragment()),
                    e,
                    1004);
      }
      // Access denied maps to 2006, any other missing file to 2005.
      int reason = !(e.getCause() instanceof ErrnoException)
              || ((ErrnoException) e.getCause()).errno != OsConstants.EACCES ? 2005 : 2006;
      throw new FileDataSourceException(e, reason);

    } catch (SecurityException e) {
      // A SecurityException is treated like denied access (2006); any other runtime failure gets
      // 2000.
      throw new FileDataSourceException(e, 2006);
    } catch (RuntimeException e) {
      throw new FileDataSourceException(e, 2000);
    }
  }
}
