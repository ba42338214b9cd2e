/*
 * Passes input-queue calls straight through to a wrapped MediaCodec. Plain input buffers,
 * encrypted input buffers and parameter bundles reach the codec at once, while start, flush,
 * shutdown and stop do nothing here.
 */
package unnamed;

import android.media.MediaCodec;
import android.os.Bundle;

class MediaCodecWrapper implements CodecInputQueue {
    private final MediaCodec codec;

    public MediaCodecWrapper(MediaCodec mediaCodec) {
        this.codec = mediaCodec;
    }

    @Override
    public void start() {
    }

    @Override
    public void flush() {
    }

    @Override
    public void shutdown() {
    }

    @Override
    public void stop() {
    }

    @Override
    public void queueSecureInput(int index, int offset, SampleCryptoInfo cryptoInfo, long timeUs, int flags) {
        // The sample's crypto info is converted to the framework form before queueing, so
        // cryptoInfo must not be null.
        this.codec.queueSecureInputBuffer(index, offset, cryptoInfo.toFrameworkCryptoInfo(), timeUs, flags);
    }

    @Override
    public void setParameters(Bundle param) {
        this.codec.setParameters(param);
    }

    @Override
    public void queueInput(int index, int offset, int size, long timeUs, int flags) {
        this.codec.queueInputBuffer(index, offset, size, timeUs, flags);
    }
}
