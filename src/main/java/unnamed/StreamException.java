package unnamed;

import java.io.IOException;

final class StreamException extends IOException {

  /** @param message The detail message. */
  StreamException(String message) {
    super(message);
  }
}
