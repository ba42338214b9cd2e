package unnamed;

final class ExtractorStreamAdapter extends ByteBufferDecoder {
    private final SourceOptions options;

    public ExtractorStreamAdapter(String name, SourceOptions options) {
        super(name);
        this.options = options;
    }

    @Override
    protected DecodedFrame decodeBytes(byte[] data, int length, boolean isLast) {
        if (isLast) {
            this.options.reset();
        }
        // decode is called with offset 0 and the given length, not data.length
        return this.options.decode(data, 0, length);
    }
}
