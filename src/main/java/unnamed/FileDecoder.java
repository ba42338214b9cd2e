package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Converts a {@link File} into an arbitrary data type using a given {@link Decoder
 * ResourceDecoder}.
 *
 * @param <T> The type of resource that will be decoded from the input {@link File}.
 */
public class FileDecoder<T> implements Decoder<File, T> {
  private static final FileStreamOpener DEFAULT_OPENER = new FileStreamOpener();
  private final FileStreamOpener opener;
  private Decoder<InputStream, T> streamDecoder;

  public FileDecoder(Decoder<InputStream, T> streamDecoder) {
    this(streamDecoder, DEFAULT_OPENER);
  }

  @Override
  public Bitmapper<T> decode(final File source, int width, int height) throws IOException {
    InputStream is = null;
    try {
      is = opener.open(source);
      return streamDecoder.decode(is, width, height);
    } finally {
      if (is != null) {
        try {
          is.close();
        } catch (IOException e) {
          // Ignored.
        }
      }
    }
  }

  @Override
  public String getId() {
    return "";
  }

  FileDecoder(Decoder<InputStream, T> streamDecoder, FileStreamOpener opener) {
    this.streamDecoder = streamDecoder;
    this.opener = opener;
  }

  static class FileStreamOpener {
    public InputStream open(File file) {
      try {
        return new FileInputStream(file);
      } catch (FileNotFoundException e) {
        throw sneakyThrow(e);
      }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
      throw (E) thrown;
    }
  }
}
