/*
 * Bundles what a ResourceDecoder needs to turn a ParcelFileDescriptor into a Bitmap: a fetcher for
 * the descriptor, a decoder that reads the descriptor directly, a decoder that reads from a File
 * through a FileDecoder wrapper, and a BitmapEncoder exposed as the result source. Every part is
 * built once in the constructor, and the getters hand back those same instances on each call.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.ParcelFileDescriptor;

import java.io.File;

public class FileDescriptorBitmapDecoderSet implements ResourceDecoder<ParcelFileDescriptor, Bitmap> {
    private final FileDescriptorDecoder descriptorDecoder;
    private final Decoder<File, Bitmap> fileDecoder;
    private final BitmapEncoder bitmapEncoder;
    private final DataFetcher<ParcelFileDescriptor> fileDescriptorFetcher;

    public FileDescriptorBitmapDecoderSet(BitmapPool bitmapPool, ArrayPool arrayPool) {
        // Both decoders receive the same pool instances that were passed to the constructor.
        this.fileDecoder = new FileDecoder<>(new FileToBitmapDecoder(bitmapPool, arrayPool));
        this.descriptorDecoder = new FileDescriptorDecoder(bitmapPool, arrayPool);
        this.bitmapEncoder = new BitmapEncoder();
        this.fileDescriptorFetcher = DataFetcherFactory.createFetcher();
    }

    @Override
    public DataFetcher<ParcelFileDescriptor> getFetcher() {
        return this.fileDescriptorFetcher;
    }

    @Override
    public ResultSource<Bitmap> getBitmapEncoder() {
        return this.bitmapEncoder;
    }

    @Override
    public Decoder<ParcelFileDescriptor, Bitmap> getDescriptorDecoder() {
        return this.descriptorDecoder;
    }

    @Override
    public Decoder<File, Bitmap> getFileDecoder() {
        return this.fileDecoder;
    }
}
