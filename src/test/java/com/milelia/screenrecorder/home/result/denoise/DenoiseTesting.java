package com.milelia.screenrecorder.home.result.denoise;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;

import com.milelia.screenrecorder.home.service.NoiseProcessService;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

import testsupport.TestMedia;
import unnamed.MP4NoiseSuppression;

/** Test helpers of the denoise job: the device's codecs and storage, recordings, the purchase state. */
final class DenoiseTesting {

    private DenoiseTesting() {
    }

    /** The device's AAC decoder and encoder (samples pass through) and storage with the given free space. */
    static void device(long freeBytes) throws Exception {
        device(freeBytes, null);
    }

    /** As {@link #device(long)}; the decoder takes no sample until {@code decoderGate} opens (a long recording). */
    static void device(long freeBytes, CountDownLatch decoderGate) throws Exception {
        ShadowMediaCodec.CodecConfig pass = new ShadowMediaCodec.CodecConfig(8192, 8192, (in, out) -> out.put(in));
        ShadowMediaCodec.CodecConfig decode = decoderGate == null ? pass
                : new ShadowMediaCodec.CodecConfig(8192, 8192, (in, out) -> {
                    try {
                        decoderGate.await();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                    out.put(in);
                });
        ShadowMediaCodec.addDecoder("audio/mp4a-latm", decode);
        ShadowMediaCodec.addEncoder("audio/mp4a-latm", pass);
        int blocks = (int) (freeBytes / 4096);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), blocks, blocks, blocks);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), blocks, blocks, blocks);
        // each test starts as a new process would (the denoiser is a process-wide singleton)
        Field instance = MP4NoiseSuppression.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * A 2 s recording (640x360) with a stereo 44.1 kHz audio track, as the device's extractor reports
     * it. The denoiser reads the channel count under its hidden key (""), so the track's format also
     * carries it under "" (as the tests hand extras under "").
     */
    static File recording(File dir, String name) throws Exception {
        File file = TestMedia.mp4(dir, name, 2000, 640, 360, false);
        String path = file.getAbsolutePath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, "yes");
        MediaFormat audio = MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2);
        audio.setLong(MediaFormat.KEY_DURATION, 2_000_000L);
        audio.setInteger("", 2);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), audio, new byte[4096]);
        return file;
    }


    /**
     * The denoise service started on the file, as its start intent would start it: the intent's path
     * and the service's stop flag travel under one hidden key, so the test hands the path to the
     * service's own start step.
     */
    static NoiseProcessService startService(String path) throws Exception {
        NoiseProcessService service = Robolectric.buildService(NoiseProcessService.class).create().get();
        Method start = NoiseProcessService.class.getDeclaredMethod("startNoiseSuppression", String.class);
        start.setAccessible(true);
        start.invoke(service, path);
        return service;
    }

    interface Condition {
        boolean met();
    }

    /** Runs the main looper until the condition holds (the denoiser runs on its own threads). */
    static void waitFor(Condition condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 8000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.met()) {
                return;
            }
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.met());
    }
}
