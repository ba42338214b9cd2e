/*
 * Wraps a MediaCodec encoder that takes its frames through an input surface. configure validates
 * the settings, builds a video or audio MediaFormat, configures the codec, creates the surface and
 * starts the codec. Each encodeFrame call can submit one frame by stamping the surface's
 * presentation time and swapping it, then polls once for output and copies at most one encoded
 * buffer into the caller's array, with flags mapped to 2, 1, 0 or -1. Input ends with flags -1,
 * and the output info reports -1 once draining is done; release stops and frees the codec and the
 * surface.
 */
package unnamed;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Bundle;

import com.milelia.screenrecorder.util.VEBufferInfo;
import com.milelia.screenrecorder.video.Engine;

import java.nio.Buffer;
import java.nio.ByteBuffer;

@TargetApi(18)
public class SurfaceVideoEncoder implements Encoder {
    /**
     * Format key under which configure stores the selected bitrate mode.
     */
    public static final String extraKey = StringDecoder2.decode("", "");
    private MediaCodec.BufferInfo bufferInfo;
    private MediaCodec codec;
    private InputSurface inputSurface;
    /**
     * Timestamp and wall-clock time of the last buffer copied out; drainOutput uses both to decide
     * when the stream has ended.
     */
    private long lastOutputPtsUs;
    private long lastOutputTimeMs;
    /**
     * Scaled timestamp of the last frame submitted, compared with codec output times.
     */
    private long lastPtsUs;
    private Bundle parameters;
    private ByteBuffer[] outputBuffers;
    private boolean endOfStream;
    private String tag = StringDecoder2.decode("", "");
    private int frameCount;
    /**
     * Zero or negative turns off the periodic parameter push in feedInput.
     */
    private int syncFrameInterval;

    public SurfaceVideoEncoder() {
        codec = null;
        endOfStream = false;
        outputBuffers = null;
        lastPtsUs = -1;
        lastOutputPtsUs = -1;
        lastOutputTimeMs = 0;
        frameCount = 0;
        bufferInfo = new MediaCodec.BufferInfo();
    }

    private void feedInput(VEBufferInfo info) {
        // flags == -1 marks the end of the input stream
        if (info.flags == -1 && !this.endOfStream) {
            this.codec.signalEndOfInputStream();
            this.endOfStream = true;
        }

        // With an interval of 30 the parameter bundle goes out on frames 0, 30, 60 and so on;
        // frameCount advances only while the interval is positive and input has not ended.
        if (!this.endOfStream && this.syncFrameInterval > 0 && this.frameCount++ % this.syncFrameInterval == 0) {
            Bundle params = new Bundle();
            params.putInt(StringDecoder2.decode("", ""), 0);
            this.codec.setParameters(params);
        }

        // The frame's pts is scaled by 1000 before it is stamped on the surface and stored in
        // lastPtsUs.
        if (!this.endOfStream) {
            inputSurface.setPresentationTime(info.pts * 1000L);
            this.lastPtsUs = info.pts * 1000L;
            inputSurface.swapBuffers();
        }

    }

    /**
     * Narrows the codec's buffer to the bytes bufferInfo describes and copies them into data from
     * index 0, so data must hold at least bufferInfo.size bytes. Codec-config flag 2 stays 2,
     * end-of-stream flag 4 becomes -1 with no bytes copied, key-frame flag 1 stays 1, and anything
     * else becomes 0. The buffer goes back to the codec in each branch.
     */
    private void copyOutputBuffer(int index, byte[] data, VEBufferInfo info) {
        ByteBuffer buffer = this.outputBuffers[index];
        ((Buffer) buffer).position(this.bufferInfo.offset);
        ((Buffer) buffer).limit(this.bufferInfo.offset + this.bufferInfo.size);

        info.offset = 0;
        info.size = this.bufferInfo.size;
        info.pts = this.bufferInfo.presentationTimeUs;

        if ((this.bufferInfo.flags & 2) != 0) {
            info.flags = 2;
            byte[] tmp = new byte[info.size];
            buffer.get(tmp);
            System.arraycopy(tmp, 0, data, 0, info.size);
        } else if ((this.bufferInfo.flags & 4) != 0) {
            info.flags = -1;
            StringDecoder2.decode("", "");
        } else {
            if ((this.bufferInfo.flags & 1) != 0) {
                info.flags = 1;
            } else {
                info.flags = 0;
            }

            buffer.get(data, 0, info.size);
        }

        this.codec.releaseOutputBuffer(index, false);
    }

    private void drainOutput(byte[] data, VEBufferInfo info) {
        // Resetting info first means a poll that yields no buffer leaves the output empty unless
        // the end of the stream is flagged.
        info.reset();

        int index;
        try {
            // Waits at most 1000 microseconds; any codec failure is rethrown as an
            // EncoderException with a fixed code.
            index = this.codec.dequeueOutputBuffer(this.bufferInfo, 1000L);
        } catch (Exception e) {
            throw new EncoderException(0x1510);
        }

        // Index -1 means no output is ready yet. lastOutputTimeMs starts at 0, so if nothing was
        // ever output, the stall test passes as soon as input has ended.
        if (index == -1) {
            // after end of input, report end of stream once output has caught up or stalled for 5 s
            if (this.endOfStream && (this.lastOutputPtsUs == this.lastPtsUs || System.currentTimeMillis() - this.lastOutputTimeMs > 5000L)) {
                info.flags = -1;
            }

            return;
        } else if (index == -3) {
            // -3 means the codec replaced its output buffer array, so the cached array is
            // refreshed before any index is used against it.
            this.outputBuffers = this.codec.getOutputBuffers();
            StringDecoder2.decode("", "");
            return;
        } else if (index == -2) {
            // -2 signals a new output format; neither it nor any other negative index returns a
            // buffer.
            MediaFormat format = this.codec.getOutputFormat();
            new StringBuilder().append(StringDecoder2.decode("", "")).append(format);
            return;
        } else if (index < 0) {
            new StringBuilder().append(StringDecoder2.decode("", "")).append(index);
            return;
        }

        // Only a real buffer updates the last output time and timestamp used by the end-of-stream
        // test.
        this.copyOutputBuffer(index, data, info);
        this.lastOutputPtsUs = info.pts;
        this.lastOutputTimeMs = System.currentTimeMillis();
    }

    /**
     * The width, height and frame-rate checks also apply to audio configurations, because they run
     * before the mime type is examined.
     */
    private boolean validateConfig(EncoderConfig config) {
        if (config == null) {
            return false;
        } else if (config.mimeType == null) {
            CodecUtils.logDebug(this.tag, StringDecoder2.decode("", ""));
            return false;
        } else if (config.width <= 0 || config.height <= 0) {
            CodecUtils.logDebug(this.tag, StringDecoder2.decode("", ""));
            return false;
        } else if (0.0F >= config.frameRate) {
            CodecUtils.logDebug(this.tag, StringDecoder2.decode("", ""));
            return false;
        } else if (config.bitRate <= 0) {
            CodecUtils.logDebug(this.tag, StringDecoder2.decode("", ""));
            return false;
        } else {
            return true;
        }
    }

    /**
     * dataIn is not read, since frames arrive through the input surface; each call returns 0 and
     * drains at most one output buffer, so emptying the codec takes repeated calls.
     */
    @Override
    public int encodeFrame(byte[] dataIn, VEBufferInfo infoIn, byte[] dataOut, VEBufferInfo infoOut) {
        if (infoIn != null) {
            this.feedInput(infoIn);
        }

        this.drainOutput(dataOut, infoOut);
        return 0;
    }

    @Override
    public void attachEngine(Engine engine) {
    }

    /**
     * Only makes the input surface current, and does nothing before configure has created it.
     */
    @Override
    public void flushInput() {
        if (this.inputSurface != null) {
            this.inputSurface.makeCurrent();
        }

    }

    @Override
    public boolean configure(EncoderConfig config) {
        if (!this.validateConfig(config)) {
            return false;
        } else {
            MediaFormat format;
            try {
                this.codec = MediaCodec.createEncoderByType(config.mimeType);
                // The chosen bitrate mode is written back into config and added to the format only
                // when it is not -1.
                config.bitrateMode = CodecUtils.selectBitrateMode(this.codec.getCodecInfo(), config.mimeType);
                String mime = config.mimeType;
                // The mime prefix chooses a video format with bitrate, frame rate, surface color
                // format and one more integer, or an audio format with sample rate, channels, one
                // integer setting and bitrate.
                if (mime.startsWith(StringDecoder2.decode("", ""))) {
                    format = MediaFormat.createVideoFormat(mime, config.width, config.height);
                    format.setInteger(StringDecoder2.decode("", ""), config.bitRate);
                    format.setInteger(StringDecoder2.decode("", ""), config.frameRate);
                    // COLOR_FormatSurface
                    format.setInteger(StringDecoder2.decode("", ""), 0x7f000789);
                    if (config.bitrateMode != -1) {
                        format.setInteger(SurfaceVideoEncoder.extraKey, config.bitrateMode);
                    }

                    format.setInteger(StringDecoder2.decode("", ""), 1);
                    CodecUtils.logInfo(this.tag, StringDecoder2.decode("", "") + config.width + StringDecoder2.decode("", "") + config.height + StringDecoder2.decode("", "") + config.bitRate + StringDecoder2.decode("", "") + config.frameRate);
                } else {
                    format = MediaFormat.createAudioFormat(mime, config.sampleRate, config.channelCount);
                    format.setInteger(StringDecoder2.decode("", ""), 2);
                    format.setInteger(StringDecoder2.decode("", ""), config.bitRate);
                    CodecUtils.logInfo(this.tag, StringDecoder2.decode("", "") + config.sampleRate + StringDecoder2.decode("", "") + config.channelCount);
                }

                // Flag 1 configures the codec as an encoder; MediaCodec requires the input surface
                // to be created after configure and before start.
                this.codec.configure(format, null, null, 1);

                try {
                    this.inputSurface = new InputSurface(this.codec.createInputSurface());
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }

                this.codec.start();
                // The output buffer array is fetched after start, so drainOutput can index into
                // it.
                this.outputBuffers = this.codec.getOutputBuffers();
                this.syncFrameInterval = config.syncFrameInterval;
                this.parameters = new Bundle();
                this.parameters.putInt(StringDecoder2.decode("", ""), 0);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    @Override
    public int getType() {
        return 0;
    }

    /**
     * Stops the codec before releasing it and nulls each field, so a second call does nothing; any
     * error is printed and swallowed.
     */
    @Override
    public void release() {
        try {
            if (this.codec != null) {
                this.codec.stop();
                this.codec.release();
                this.codec = null;
            }

            if (this.inputSurface != null) {
                this.inputSurface.release();
                this.inputSurface = null;
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
