/*
 * Checks whether the device's video encoder and decoder round-trip test frames correctly at a few
 * sizes and reports a bit-combined result code. findBestConfig tries up to four width/height pairs
 * through tryConfig, which runs runTest on a separate thread under a 10-second timer. runTest
 * builds an encoder fed from an EGL input surface and a decoder that renders into a
 * DecoderOutputSurface. pumpFrames then draws five frames, moves encoded buffers into the decoder
 * and has verifyFrame read back pixel columns. The counters frameCount, failureCount and
 * maxDeviation are reset for each attempt and read afterwards.
 */
package unnamed;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.opengl.GLES20;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.cyberagent.android.gpuimage.GPUImageNativeLibrary;

@TargetApi(18)
public class VideoCodecChecker {
    private static final String TAG = StringDecoder2.decode("", "");
    private static final String LABEL = StringDecoder2.decode("", "");
    private static final String MIME_TYPE = StringDecoder2.decode("", "");
    private int width;
    private int height;
    private int bitRate;
    /**
     * When set, drawFrame and verifyFrame also save each frame as a JPEG through saveFrame.
     */
    private boolean dumpFrames;
    /**
     * Counts verifyFrame calls in the current tryConfig attempt; zero afterwards means no decoded
     * frame was checked.
     */
    private int frameCount;
    /**
     * Largest channel distance seen by withinTolerance during the current runTest. It is reset to
     * -1 at the start and logged at the end.
     */
    private int maxDeviation;
    /**
     * Frames in the current attempt that failed verification; tryConfig returns null when this is
     * non-zero.
     */
    private int failureCount;

    /**
     * Reads back two one-pixel-wide columns of the rendered frame, at x = width/2 and at x =
     * width-1, and checks the first three bytes of each pixel against 222. Both columns lie
     * outside the left quarter that drawFrame paints in another colour, so every sampled pixel
     * should be the grey background. Returns true only when both columns pass.
     */
    private boolean verifyFrame(int frame) {
        ++this.frameCount;
        if(this.dumpFrames) {
            saveFrame(this.width, this.height, StringDecoder2.decode("", ""), frame);
        }

        if(frame == 0) {
            this.captureFrame(this.width, this.height, 101);
        }

        int failed = 0;
        long startMs = System.currentTimeMillis();
        // Holds one column of height pixels at 4 bytes each. It is reused for the second column,
        // because absolute get calls leave its position unchanged.
        ByteBuffer pixelBuf = ByteBuffer.allocateDirect(this.height * 4);
        GLES20.glReadPixels(this.width / 2, 0, 1, this.height, 6408, 5121, pixelBuf);

        int r;
        int g;
        int b;
        for(int ms = 0; ms < this.height; ++ms) {
            r = ms * 4;
            g = pixelBuf.get(r) & 255;
            b = pixelBuf.get(r + 1) & 255;
            int expected = pixelBuf.get(r + 2) & 255;
            // A row counts once, however many of its three channels miss; each check also updates
            // maxDeviation.
            if(!this.withinTolerance(g, 222) || !this.withinTolerance(b, 222) || !this.withinTolerance(expected, 222)) {
                AppLog.warn(TAG, StringDecoder2.decode("", "") + frame + StringDecoder2.decode("", "") + ms + StringDecoder2.decode("", "") + g + StringDecoder2.decode("", "") + b + StringDecoder2.decode("", "") + expected + StringDecoder2.decode("", "") + "222" + StringDecoder2.decode("", "") + "222" + StringDecoder2.decode("", "") + "222" + StringDecoder2.decode("", ""));
                ++failed;
            }
        }

        // Integer division sets the limit: for height 328 it is 3, so up to 3 bad rows still pass.
        // The edge column is read only when the middle column passes.
        if(failed > this.height / 100) {
            return false;
        } else {
            GLES20.glReadPixels(this.width - 1, 0, 1, this.height, 6408, 5121, pixelBuf);

            // the right edge column is counted on its own
            failed = 0;
            for(r = 0; r < this.height; ++r) {
                g = r * 4;
                b = pixelBuf.get(g) & 255;
                int green = pixelBuf.get(g + 1) & 255;
                int blue = pixelBuf.get(g + 2) & 255;
                if(!this.withinTolerance(b, 222) || !this.withinTolerance(green, 222) || !this.withinTolerance(blue, 222)) {
                    AppLog.warn(TAG, StringDecoder2.decode("", "") + frame + StringDecoder2.decode("", "") + r + StringDecoder2.decode("", "") + b + StringDecoder2.decode("", "") + green + StringDecoder2.decode("", "") + blue + StringDecoder2.decode("", "") + "222" + StringDecoder2.decode("", "") + "222" + StringDecoder2.decode("", "") + "222" + StringDecoder2.decode("", ""));
                    ++failed;
                }
            }

            if(failed > this.height / 100) {
                return false;
            } else {
                AppLog.error(TAG, StringDecoder2.decode("", "") + (System.currentTimeMillis() - startMs));
                return true;
            }
        }
    }

    /**
     * Frames are spaced 1000000/15 apart with 132 added: frame 0 gives 132 and frame 1 gives 66666
     * + 132 = 66798. The product is int arithmetic, which stays in range for the indices 0 to 4
     * used here.
     */
    private static long frameTimeUs(int frame) {
        return (long)(frame * 1000000 / 15 + 132L);
    }

    /**
     * Loops until a decoder buffer carries flag bit 4 or the thread is interrupted. Each pass
     * draws one new frame into the encoder's input surface, drains decoder output, and verifies
     * every rendered frame. Whenever the decoder has nothing to give, it moves one encoded buffer
     * into a decoder input buffer. The encoder and decoder dequeues share one BufferInfo, so its
     * fields are read only right after the dequeue that filled them.
     */
    private void pumpFrames(MediaCodec encoder, EglWindowSurface surface, int format, MediaCodec decoder, DecoderOutputSurface renderer) {
        ByteBuffer[] encoderOutputBuffers = encoder.getOutputBuffers();
        ByteBuffer[] decoderInputBuffers = decoder.getInputBuffers();
        android.media.MediaCodec.BufferInfo decoderOutputInfo = new android.media.MediaCodec.BufferInfo();
        boolean decodeDone = false;
        boolean inputDone = false;
        int pendingFrames = 0;
        int generateIndex = 0;
        boolean encodeDone = false;

        // The interrupt sent by TimedRunner's 10-second timer ends a stuck run here;
        // Thread.interrupted() also clears the flag.
        while(!decodeDone && !Thread.interrupted()) {
            AppLog.debug(TAG, StringDecoder2.decode("", ""));
            if(!inputDone) {
                // Indices 0 to 4 are drawn. At index 5 the encoder is told that input has ended,
                // and inputDone stops any further drawing.
                if(generateIndex == 5) {
                    AppLog.debug(TAG, StringDecoder2.decode("", ""));
                    encoder.signalEndOfInputStream();
                    inputDone = true;
                } else {
                    // The input surface must be current so drawFrame renders into it. swapBuffers
                    // then submits the frame with the presentation time, which is frameTimeUs
                    // scaled by 1000.
                    surface.makeCurrent();
                    drawFrame(generateIndex);
                    surface.setPresentationTime(frameTimeUs(generateIndex) * 1000L);
                    AppLog.debug(TAG, StringDecoder2.decode("", ""));
                    surface.swapBuffers();
                }

                ++generateIndex;
            }

            // Once the encoder has passed its final buffer, only the decoder is drained. The inner
            // loop ends when neither side has more output for this pass.
            boolean encoderOutputAvailable = !encodeDone;
            boolean decoderOutputAvailable = true;
            while(decoderOutputAvailable || encoderOutputAvailable) {
                int decoderStatus = decoder.dequeueOutputBuffer(decoderOutputInfo, 10000L);
                if(decoderStatus == -1) {
                    AppLog.debug(TAG, StringDecoder2.decode("", ""));
                    decoderOutputAvailable = false;
                } else if(decoderStatus == -3) {
                    AppLog.debug(TAG, StringDecoder2.decode("", ""));
                } else if(decoderStatus == -2) {
                    MediaFormat newFormat = decoder.getOutputFormat();
                    AppLog.debug(TAG, StringDecoder2.decode("", "") + newFormat);
                } else if(decoderStatus < 0) {
                    AppLog.debug(TAG, StringDecoder2.decode("", "") + decoderStatus);
                } else {
                    AppLog.debug(TAG, StringDecoder2.decode("", "") + decoderStatus + StringDecoder2.decode("", "") + decoderOutputInfo.size + StringDecoder2.decode("", ""));
                    // The buffer carrying this flag ends the outer loop after the current pass,
                    // but it is still released and, if non-empty, verified.
                    if((decoderOutputInfo.flags & 4) != 0) {
                        AppLog.debug(TAG, StringDecoder2.decode("", ""));
                        decodeDone = true;
                    }

                    // Empty buffers are released without rendering, so they are neither verified
                    // nor counted in pendingFrames.
                    boolean doRender = decoderOutputInfo.size != 0;
                    // The order prepare, release with render, awaitFrame, renderFrame is kept so
                    // that verifyFrame reads pixels only after the renderer has handled this
                    // frame.
                    renderer.prepare();
                    decoder.releaseOutputBuffer(decoderStatus, doRender);
                    if(doRender) {
                        AppLog.debug(TAG, StringDecoder2.decode("", "") + pendingFrames);

                        try {
                            renderer.awaitFrame();
                            renderer.renderFrame();
                            // pendingFrames numbers decoded frames from 0, so the frame-0 capture
                            // fires on the first one. An exception while rendering or verifying is
                            // printed and counted neither as a pass nor as a failure.
                            if(!this.verifyFrame(pendingFrames++)) {
                                ++this.failureCount;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // feed encoded data to the decoder only while the decoder has nothing to give
                if(decoderStatus == -1 && !encodeDone) {
                    // Reuses decoderOutputInfo for the encoder buffer. Its offset, size, timestamp
                    // and flags are consumed below, before the next decoder dequeue overwrites
                    // them.
                    int encoderStatus = encoder.dequeueOutputBuffer(decoderOutputInfo, 10000L);
                    if(encoderStatus == -1) {
                        AppLog.debug(TAG, StringDecoder2.decode("", ""));
                        encoderOutputAvailable = false;
                    } else if(encoderStatus == -3) {
                        // After status -3 the output array is fetched again, so later indices look
                        // up the current buffers.
                        encoderOutputBuffers = encoder.getOutputBuffers();
                        AppLog.debug(TAG, StringDecoder2.decode("", ""));
                    } else if(encoderStatus == -2) {
                        MediaFormat newFormat = encoder.getOutputFormat();
                        AppLog.debug(TAG, StringDecoder2.decode("", "") + newFormat);
                    } else if(encoderStatus < 0) {
                        AppLog.debug(TAG, StringDecoder2.decode("", "") + encoderStatus);
                    } else {
                        ByteBuffer encodedData = encoderOutputBuffers[encoderStatus];
                        if(encodedData == null) {
                            AppLog.debug(TAG, StringDecoder2.decode("", "") + encoderStatus + StringDecoder2.decode("", ""));
                        }

                        ((Buffer) encodedData).position(decoderOutputInfo.offset);
                        ((Buffer) encodedData).limit(decoderOutputInfo.offset + decoderOutputInfo.size);
                        // A negative timeout makes this wait until a decoder input buffer is free,
                        // so encoded data is never dropped.
                        int inBufIndex = decoder.dequeueInputBuffer(-1L);
                        ByteBuffer inBuf = decoderInputBuffers[inBufIndex];
                        ((Buffer) inBuf).clear();
                        inBuf.put(encodedData);
                        // Size, timestamp and flags pass through unchanged, so the encoder's final
                        // flag bit 4 reaches the decoder and later ends the outer loop.
                        decoder.queueInputBuffer(inBufIndex, 0, decoderOutputInfo.size, decoderOutputInfo.presentationTimeUs, decoderOutputInfo.flags);
                        if((decoderOutputInfo.flags & 4) != 0) {
                            encodeDone = true;
                            encoderOutputAvailable = false;
                        }

                        AppLog.debug(TAG, StringDecoder2.decode("", "") + decoderOutputInfo.size + StringDecoder2.decode("", "") + (encodeDone ? StringDecoder2.decode("", "") : ""));
                        // Released without rendering once its bytes have been copied; the encoder
                        // has no output surface.
                        encoder.releaseOutputBuffer(encoderStatus, false);
                    }
                }
            }
        }

        // Five decoded frames are expected, but a different count is only logged. The outcome
        // depends on frameCount and failureCount in tryConfig.
        if(pendingFrames != 5) {
            AppLog.debug(TAG, StringDecoder2.decode("", "") + pendingFrames);
        }

        if(this.failureCount != 0) {
            AppLog.debug(TAG, StringDecoder2.decode("", "") + this.failureCount + StringDecoder2.decode("", ""));
        }

    }

    /**
     * Builds one encode/decode pipeline at the configured size and bitrate, runs pumpFrames on it,
     * and tears it down. It only logs and returns if no encoder lists MIME_TYPE. It runs on
     * TimedRunner's thread, which passes any throw back to tryConfig.
     */
    private void runTest() throws IOException {
        // Set below any possible distance, so the first withinTolerance call replaces it.
        this.maxDeviation = -1;
        Object encoder = null;
        EglWindowSurface inputSurface = null;
        DecoderOutputSurface renderer = null;
        MediaCodec decoder = null;

        try {
            MediaCodecInfo codecInfo = findEncoder(MIME_TYPE);
            if(codecInfo == null) {
                AppLog.error(TAG, StringDecoder2.decode("", ""));
                return;
            }

            AppLog.debug(TAG, StringDecoder2.decode("", "") + codecInfo.getName());
            // This one format object configures the decoder first and then the encoder.
            MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, this.width, this.height);
            format.setInteger(StringDecoder2.decode("", ""), 2130708361);
            format.setInteger(StringDecoder2.decode("", ""), this.bitRate);
            format.setInteger(StringDecoder2.decode("", ""), 15);
            format.setInteger(StringDecoder2.decode("", ""), 10);
            AppLog.debug(TAG, StringDecoder2.decode("", "") + format);
            renderer = new DecoderOutputSurface(this.width, this.height);
            decoder = MediaCodec.createDecoderByType(MIME_TYPE);
            MediaFormat.createVideoFormat(MIME_TYPE, this.width, this.height);
            // The decoder renders into the renderer's surface, so its output buffers are released
            // with a render flag instead of being read.
            decoder.configure(format, renderer.getSurface(), null, 0);
            decoder.start();
            // The encoder is created by the exact name findEncoder returned. createInputSurface is
            // called between configure and start, as MediaCodec requires for surface input.
            encoder = MediaCodec.createByCodecName(codecInfo.getName());
            ((MediaCodec)encoder).configure(format, null, null, 1);
            inputSurface = new EglWindowSurface(((MediaCodec)encoder).createInputSurface());
            ((MediaCodec)encoder).start();
            this.pumpFrames((MediaCodec)encoder, inputSurface, 2130708361, decoder, renderer);
        } finally {
            // Cleanup runs even when setup or pumping throws. Each object is released only if it
            // was created: the input surface and renderer first, then the encoder and decoder.
            AppLog.debug(TAG, StringDecoder2.decode("", ""));
            if(inputSurface != null) {
                inputSurface.release();
            }

            if(renderer != null) {
                renderer.release();
            }

            if(encoder != null) {
                ((MediaCodec)encoder).stop();
                ((MediaCodec)encoder).release();
            }

            if(decoder != null) {
                decoder.stop();
                decoder.release();
            }

            AppLog.info(TAG, StringDecoder2.decode("", "") + this.maxDeviation);
        }
    }

    /**
     * Width, height and bitRate stay -1 until configure, which tryConfig calls before each run.
     */
    public VideoCodecChecker() {
        this.dumpFrames = false;
        this.width = -1;
        this.height = -1;
        this.bitRate = -1;
        this.failureCount = 0;
    }

    /**
     * Clears the whole frame to grey 0.87058824, which is 222/255 and matches the value
     * verifyFrame expects. It then clears only the scissor box, x from 0 to width/4, to a colour
     * of about (236, 50, 186). The frame index is used only for the optional dump and the frame-0
     * capture.
     */
    private void drawFrame(int frame) {
        GLES20.glDisable(3089);
        GLES20.glClearColor(0.87058824F, 0.87058824F, 0.87058824F, 1.0F);
        GLES20.glClear(16384);
        GLES20.glEnable(3089);
        GLES20.glScissor(0, 0, this.width / 4, this.height);
        GLES20.glClearColor(0.9254902F, 0.19607843F, 0.7294118F, 1.0F);
        GLES20.glClear(16384);
        if(this.dumpFrames) {
            saveFrame(this.width, this.height, StringDecoder2.decode("", ""), frame);
        }

        if(frame == 0) {
            this.captureFrame(this.width, this.height, 100);
        }

    }

    /**
     * Copies the current pixels into a new ARGB_8888 bitmap and writes it as a JPEG whose name is
     * built around label and frameNumber. Exceptions and Errors from the native copy are printed,
     * and the bitmap is saved even if the copy failed.
     */
    public static void saveFrame(int width, int height, String label, int frameNumber) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        try {
            GPUImageNativeLibrary.copyToBitmap(0, 0, bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        } catch(java.lang.Error error) {
            error.printStackTrace();
        }

        BitmapUtils.saveBitmapToFile(bitmap, Bitmap.CompressFormat.JPEG, StringDecoder2.decode("", "") + label + frameNumber + StringDecoder2.decode("", ""));
    }

    /**
     * Scans MediaCodecList in order and returns the first encoder whose supported types match
     * mimeType, ignoring case. Returns null when none matches, which makes runTest log and return.
     */
    private static MediaCodecInfo findEncoder(String mimeType) {
        int numCodecs = MediaCodecList.getCodecCount();

        for(int i = 0; i < numCodecs; ++i) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            if(codecInfo.isEncoder()) {
                String[] types = codecInfo.getSupportedTypes();

                for(int j = 0; j < types.length; ++j) {
                    if(types[j].equalsIgnoreCase(mimeType)) {
                        return codecInfo;
                    }
                }
            }
        }

        return null;
    }

    private void configure(int width, int height, int bitrate) {
        this.width = width;
        this.height = height;
        this.bitRate = bitrate;
    }

    /**
     * Runs one timed round trip at the given size with bitrate 2000000 and maps the outcome to a
     * code. The code is 0x1000 if the run threw, 4096 if no frame was verified, and null if any
     * frame failed. If every verified frame passed, it is orFirst | 2048 | orSecond, e.g. 256 |
     * 2048 | 2 = 2306. The counters are reset first so each attempt starts from zero.
     */
    Integer tryConfig(int width, int height, int orFirst, int orSecond) {
        this.frameCount = 0;
        this.failureCount = 0;
        this.configure(width, height, 2000000);

        try {
            TimedRunner.runWithTimeout(this);
        } catch (Throwable t) {
            t.printStackTrace();
            return 0x1000;
        }

        AppLog.warn(TAG, StringDecoder2.decode("", "") + this.failureCount);
        if(this.frameCount == 0) {
            return 4096;
        } else if(this.failureCount == 0) {
            return orFirst | 2048 | orSecond;
        } else {
            return null;
        }
    }

    /**
     * Returns whether observed lies within 8 of expected, so for 222 any value from 214 to 230
     * passes. As a side effect it records the largest distance seen in maxDeviation.
     */
    boolean withinTolerance(int observed, int expected) {
        int distance = Math.abs(observed - expected);
        if(distance > this.maxDeviation) {
            this.maxDeviation = distance;
        }

        return distance <= 8;
    }

    /**
     * Returns the first non-null code from four size pairs tried in fixed order. Only a null
     * result moves on, so a throw or zero frames (both 4096) stops the search at that size. A
     * frame failure falls through to the next size, and if all four fail, 2576 is returned.
     */
    public int findBestConfig() {
        Integer testResult1;
        if((testResult1 = this.tryConfig(328, 322, 256, 2)) != null) {
            return testResult1;
        } else if((testResult1 = this.tryConfig(328, 328, 256, 8)) != null) {
            return testResult1;
        } else if((testResult1 = this.tryConfig(320, 322, 512, 2)) != null) {
            return testResult1;
        } else {
            return ((testResult1 = this.tryConfig(320, 328, 512, 8)) != null?testResult1:2576);
        }
    }

    /**
     * Unlike saveFrame, this catches only Exceptions from the native copy, so an Error propagates
     * to the caller.
     */
    public void captureFrame(int width, int height, int thumbnailId) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        try {
            GPUImageNativeLibrary.copyToBitmap(0, 0, bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs runTest on its own thread and hands any Throwable back to the thread waiting in
     * runWithTimeout.
     */
    private static class TimedRunner implements Runnable {
        private Throwable error;
        private VideoCodecChecker owner;

        private TimedRunner(VideoCodecChecker owner) {
            this.owner = owner;
        }

        /**
         * Starts the worker and schedules a one-shot timer that logs and interrupts it after 10000
         * ms. join returns only once the worker has finished. The timer is then cancelled so an
         * early finish leaves no interrupt pending, and any stored Throwable is rethrown to
         * tryConfig.
         */
        public static void runWithTimeout(VideoCodecChecker checker) throws Throwable {
            TimedRunner runner = new TimedRunner(checker);
            final Thread t = new Thread(runner, StringDecoder2.decode("", ""));
            t.start();
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    AppLog.error(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
                    t.interrupt();
                }
            }, 10000L);

            t.join();
            timer.cancel();
            if(runner.error != null) {
                throw runner.error;
            }
        }

        @Override
        public void run() {
            try {
                this.owner.runTest();
            } catch (Throwable thr) {
                // Stored rather than thrown so that the failure surfaces on the caller's thread.
                this.error = thr;
            }

        }
    }
}
