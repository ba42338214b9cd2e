/*
 * Bundles the parts used to load GIF drawables: a stream decoder, a file decoder, a frame
 * transcoder and a stream encoder. The decoder and transcoder share one bitmap pool. Each getter
 * returns the single instance built in the constructor.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.io.InputStream;

public class GifDecoderFactory implements ResourceDecoder<InputStream, GifDrawable> {

    private final StreamGifDecoder streamDecoder;
    private final FileDecoder<GifDrawable> fileLoader;
    private final GifFrameTranscoder frameTranscoder;
    private final StreamEncoder sourceEncoder;

    public GifDecoderFactory(Context context, BitmapPool bitmapPool) {
        this.streamDecoder = new StreamGifDecoder(context, bitmapPool);
        // Wrapping streamDecoder means file and stream decoding go through one decoder instance.
        this.fileLoader = new FileDecoder<>(streamDecoder);
        this.frameTranscoder = new GifFrameTranscoder(bitmapPool);
        this.sourceEncoder = new StreamEncoder();
    }

    @Override
    public DataFetcher<InputStream> getEncoder() {
        return sourceEncoder;
    }

    @Override
    public ResultSource<GifDrawable> getTranscoder() {
        return frameTranscoder;
    }

    @Override
    public Decoder<InputStream, GifDrawable> getStreamDecoder() {
        return streamDecoder;
    }

    @Override
    public Decoder<File, GifDrawable> getFileDecoder() {
        return fileLoader;
    }
}
