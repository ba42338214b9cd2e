package unnamed;

import android.os.ParcelFileDescriptor;

import java.io.InputStream;
import java.io.OutputStream;

public class CompositeEncoder implements DataFetcher<StreamDescriptorPair> {
  private final DataFetcher<InputStream> streamEncoder;
  private final DataFetcher<ParcelFileDescriptor> fileDescriptorEncoder;
  private String id;

  /**
   * Creates an encoder that delegates to the stream encoder or the file descriptor encoder.
   * @param streamEncoder        Encoder for the InputStream data in StreamDescriptorPair.
   * @param fileDescriptorEncoder Encoder for the ParcelFileDescriptor data in StreamDescriptorPair.
   */
  public CompositeEncoder(DataFetcher<InputStream> streamEncoder, DataFetcher<ParcelFileDescriptor> fileDescriptorEncoder) {
    this.streamEncoder = streamEncoder;
    this.fileDescriptorEncoder = fileDescriptorEncoder;
  }

  @Override
  public boolean encode(StreamDescriptorPair data, OutputStream os) {
    // The input stream takes priority. The file descriptor is passed on only when the stream is
    // null, even if the descriptor is also null.
    if (data.getInputStream() != null) {
      return streamEncoder.encode(data.getInputStream(), os);
    } else {
      return fileDescriptorEncoder.encode(data.getFileDescriptor(), os);
    }
  }

  @Override
  public String getId() {
    // The id is both delegates' ids joined together. It is built on the first call and reused
    // after that.
    if (id == null) {
      id = streamEncoder.getId() + fileDescriptorEncoder.getId();
    }
    return id;
  }
}
