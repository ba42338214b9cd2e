package unnamed;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketTimeoutException;

/** Thrown when reading the resource of a {@link DataSpec} fails. */
public class NetworkException extends DataSourceException {

  /** Data specification of the resource being read. */
  public final DataSpec request;

  /** The code passed on creation; also used when mapping the error code. */
  public final int responseCode;

  public NetworkException(DataSpec dataSpec, int errorCode, int responseCode) {
    super(mapErrorCode(errorCode, responseCode));
    this.request = dataSpec;
    this.responseCode = responseCode;
  }

  private static int mapErrorCode(int errorCode, int responseCode) {
    return errorCode == 2000 && responseCode == 1
        ? 2001
        : errorCode;
  }

  public static NetworkException fromIOException(
      IOException e, DataSpec dataSpec, int responseCode) {
    int errorCode;
    String message = e.getMessage();
    if (e instanceof SocketTimeoutException) {
      errorCode = 2002;
    } else if (e instanceof InterruptedIOException) {
      errorCode = 1004;
    } else if (message != null
        && AsciiUtils.toLowerCaseAscii(message).matches("cleartext.*not permitted.*")) {
      errorCode = 2007;
    } else {
      errorCode = 2001;
    }
    return errorCode == 2007
        ? new CleartextNotPermittedException(e, dataSpec)
        : new NetworkException(e, dataSpec, errorCode, responseCode);
  }

  /**
   * Creates an instance with the given message.
   *
   * @param message The message for the exception.
   * @param dataSpec The data specification of the resource being read.
   * @param errorCode The error code.
   * @param responseCode The code stored in {@link #responseCode}.
   */
  public NetworkException(String message, DataSpec dataSpec, int errorCode, int responseCode) {
    super(message, mapErrorCode(errorCode, responseCode));
    this.request = dataSpec;
    this.responseCode = responseCode;
  }

  /**
   * Creates an instance with the given cause.
   *
   * @param cause The cause for the exception.
   * @param dataSpec The data specification of the resource being read.
   * @param errorCode The error code.
   * @param responseCode The code stored in {@link #responseCode}.
   */
  public NetworkException(IOException cause, DataSpec dataSpec, int errorCode, int responseCode) {
    super(cause, mapErrorCode(errorCode, responseCode));
    this.request = dataSpec;
    this.responseCode = responseCode;
  }

  /**
   * Creates an instance with the given message and cause.
   *
   * @param message The message for the exception.
   * @param cause The cause for the exception.
   * @param dataSpec The data specification of the resource being read.
   * @param errorCode The error code.
   * @param responseCode The code stored in {@link #responseCode}.
   */
  public NetworkException(
      String message, IOException cause, DataSpec dataSpec, int errorCode, int responseCode) {
    super(message, cause, mapErrorCode(errorCode, responseCode));
    this.request = dataSpec;
    this.responseCode = responseCode;
  }
}
