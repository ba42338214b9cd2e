/*
 * Decodes a bitmap from a source that may offer an input stream, a file descriptor or both, trying
 * the stream first.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public class ImageVideoBitmapDecoder implements Decoder<StreamDescriptorPair, Bitmap> {
    private final Decoder<InputStream, Bitmap> streamDecoder;
    private final Decoder<ParcelFileDescriptor, Bitmap> fileDescriptorDecoder;

    public ImageVideoBitmapDecoder(Decoder<InputStream, Bitmap> streamDecoder, Decoder<ParcelFileDescriptor, Bitmap> fileDescriptorDecoder) {
        this.streamDecoder = streamDecoder;
        this.fileDescriptorDecoder = fileDescriptorDecoder;
    }

    @Override // unnamed.Decoder
    public Bitmapper<Bitmap> decode(StreamDescriptorPair source, int width, int height) throws IOException {
        Bitmapper<Bitmap> sourceResult = null;
        InputStream is = source.getInputStream();
        // An IOException from the stream decoder is swallowed so the file descriptor can still be
        // tried. An IOException from the descriptor decoder propagates to the caller.
        if (is != null) {
            try {
                sourceResult = this.streamDecoder.decode(is, width, height);
            } catch (IOException e) {
                Log.isLoggable("ImageVideoDecoder", 2);
            }
        }
        // Also reached when the stream decoder returned null. If neither input yields a bitmap,
        // the result is null.
        if (sourceResult == null) {
            ParcelFileDescriptor fileDescriptor = source.getFileDescriptor();
            if (fileDescriptor != null) {
                sourceResult = this.fileDescriptorDecoder.decode(fileDescriptor, width, height);
            }
        }
        return sourceResult;
    }

    @Override // unnamed.Decoder
    public String getId() {
        return "ImageVideoBitmapDecoder.com.bumptech.glide.load.resource.bitmap";
    }
}
