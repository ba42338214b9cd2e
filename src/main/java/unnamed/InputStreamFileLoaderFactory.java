/*
 * Supplies four fixed collaborators through the implemented interface: three instance or shared
 * fields and one value obtained from a static call. The nested decoder always refuses to produce a
 * File from an InputStream.
 */
package unnamed;

import java.io.File;
import java.io.InputStream;

public class InputStreamFileLoaderFactory
        implements Ur<InputStream, File>{

    /**
     * Static, so one decoder instance is shared by every factory.
     */
    private static final StreamFileDecoder defaultStreamDecoder = new StreamFileDecoder();

    private final EC0<File, File> fileDecoder = new RH();
    private final RC<InputStream> streamEncoder = new CP0();


    @Override
    public RC<InputStream> a() {
        return streamEncoder;
    }

    @Override
    public FC0<File> c() {
        return im0.c();
    }

    @Override
    public EC0<InputStream, File> d() {
        return defaultStreamDecoder;
    }

    @Override
    public EC0<File, File> e() {
        return fileDecoder;
    }

    private static class StreamFileDecoder implements EC0<InputStream, File> {
        public StreamFileDecoder() {
        }

        @Override
        public BC0<File> a(InputStream source, int width, int height) {
            // Fails with an Error on every call, whatever the stream or size, so callers must
            // avoid routing decoding through this object.
            throw new Error("You cannot decode a File from an InputStream by default, try either"
                    + " #diskCacheStratey(DiskCacheStrategy.SOURCE) to avoid this call or #decoder(ResourceDecoder)"
                    + " to replace this Decoder");
        }

        @Override
        public String getId() {
            return "";
        }
    }
}
