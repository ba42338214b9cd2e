package unnamed;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class ByteArrayFetcher implements DataFetcher2<InputStream> {

    private final byte[] data;
    private final String id;

    public ByteArrayFetcher(byte[] data, String id) {
        this.data = data;
        this.id = id;
    }

    @Override
    public void cleanup() {
        // Do nothing
    }

    @Override
    public InputStream loadData(Priority priority) {
        return new ByteArrayInputStream(data);
    }

    @Override
    public void cancel() {
        // Do nothing
    }

    @Override
    public String getId() {
        return id;
    }
}
