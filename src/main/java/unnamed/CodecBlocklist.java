package unnamed;

import android.graphics.Point;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.SystemClock;
import android.view.Surface;

import java.util.HashMap;
import java.util.Map;

public final class CodecBlocklist {
    private static final class Entry {
        int failures;
        long retryAtMs;
    }

    private static final long[] backoffMs = new long[]{30_000L, 2 * 60_000L};
    private static final Object lock = new Object();
    private static final Map<String, Entry> blockedCodecs = new HashMap<>();

    private static boolean canAttempt(String codecName) {
        synchronized (lock) {
            Entry entry = blockedCodecs.get(codecName);
            if (entry == null)
                return true;
            if (entry.failures > 2)
                return false;
            return SystemClock.elapsedRealtime() >= entry.retryAtMs;
        }
    }

    private static MediaFormat createFormat(SessionInfo2 config, int width, int height) {
        String decoded = StringDecoder2.decode("","");
        return SurfaceEncoder.buildVideoFormat(decoded, config.codec.width, config.codec.height, width, height);
    }

    private static int clamp(int value, int min, int max) {
        if (value < min)
            return min;
        if (value > max)
            return max;
        return value;
    }

    private static void clearFailure(String codecName) {
        synchronized (lock) {
            blockedCodecs.remove(codecName);
        }
    }

    private static boolean isFatal(MediaCodec.CodecException e) {
        try {
            return !e.isRecoverable() && !e.isTransient();
        } catch (Throwable t) {
            return false;
        }
    }

    private static boolean isProbeDisabled() {
        try {
            return RecorderSettings.getInstance().getConfig().isProbeDisabled();
        } catch (Throwable t) {
            return false;
        }
    }

    public static void probeCodecs() {
        refreshAllCodecs();

        SettingsEvent settings = DeviceProfileCache.createSnapshot();
        if (!settings.enabled)
            return;
        if (!EncoderSupport.isAvailable())
            return;
        if (isProbeDisabled())
            return;

        Point screenSize;
        try {
            screenSize = DisplayUtils.getScreenSize(AppContext.get());
            if (screenSize == null)
                return;
        } catch (Throwable t) {
            return;
        }

        int shortSide = screenSize.x;
        int longSide = screenSize.y;
        if (shortSide <= 0 || longSide <= 0)
            return;

        shortSide = Math.min(screenSize.x, screenSize.y);
        longSide = Math.max(screenSize.x, screenSize.y);

        int[] targets = new int[]{NetworkType2.PRIMARY.id, NetworkType2.SECONDARY.id};
        for (int target : targets) {
            if (!TargetFilter.accepts(settings, target))
                continue;

            probeCodecsAt(target, false, shortSide, longSide);
            probeCodecsAt(target, true, shortSide, longSide);
        }

        DeviceProfileCache.reloadNow();
    }

    private static void probeCodecsAt(int target, boolean strict, int shortSide, int longSide) {
        for (SessionInfo2 config : SampleSizeCalculator.calculateSamples(EncoderCatalog.getEncoders(), target, shortSide, longSide, strict, CandidateOrder.DEFAULT, DeviceProfileCache.isRuntime64Bit()).candidates) {
            if (EncoderSupport.check(config.codec.width, config.codec.height) != SupportLevel.SUPPORTED)
                continue;

            String codecName = ProbeResultStore.buildKey(config.spec, config.codec, target, shortSide, longSide);
            if (codecName == null)
                continue;

            if (ProbeResultStore.getResult(codecName) != ProbeResult.PENDING)
                continue;

            if (!canAttempt(codecName))
                continue;

            ProbeResult result = probeSurface(config, target, codecName);
            ProbeResultStore.putResult(codecName, result);

            if (result == ProbeResult.PENDING) {
                recordFailure(codecName);
            } else {
                clearFailure(codecName);
            }
        }
    }

    private static void recordFailure(String codecName) {
        synchronized (lock) {
            Entry entry = blockedCodecs.get(codecName);
            if (entry == null) {
                entry = new Entry();
                blockedCodecs.put(codecName, entry);
            }
            int previousFailures = entry.failures++;
            int backoffIndex = Math.min(previousFailures, backoffMs.length - 1);
            entry.retryAtMs = SystemClock.elapsedRealtime() + backoffMs[backoffIndex];
        }
    }

    private static ProbeResult probeSurface(SessionInfo2 config, int target, String codecName) {
        int requestedWidth = TargetSizes.getWidth(target);
        int requestedHeight = TargetSizes.getHeight(target);
        if (requestedWidth <= 0 || requestedHeight <= 0)
            return ProbeResult.PENDING;

        SizeInfo limits = CodecLimits.resolve(config.spec, config.codec, target);
        if (limits.sizeMode != SizeMode.CLAMPED)
            return ProbeResult.PENDING;

        int width = clamp(requestedWidth, limits.min, limits.max);
        int height = requestedHeight;
        HeightAdjuster sizeApplier = config.spec.getHeightAdjuster();
        if (sizeApplier != null)
            height = sizeApplier.adjust(height);

        MediaCodec codec = null;
        Surface surface = null;
        try {
            codec = MediaCodec.createEncoderByType(config.codec.mimeType);
            MediaFormat format = createFormat(config, width, height);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            surface = codec.createInputSurface();
            if (surface == null)
                throw new IllegalStateException(StringDecoder2.decode("",""));
            return ProbeResult.SUPPORTED;
        } catch (MediaCodec.CodecException e) {
            boolean fatal = isFatal(e);
            Logger6.log(StringDecoder2.decode("","") + config.codec + StringDecoder2.decode("","") + fatal + " " + e);
            return fatal ? ProbeResult.UNSUPPORTED : ProbeResult.PENDING;
        } catch (IllegalArgumentException e) {
            Logger6.log(StringDecoder2.decode("","") + config.codec + StringDecoder2.decode("","") + e);
            return ProbeResult.UNSUPPORTED;
        } catch (Throwable t) {
            Logger6.log(StringDecoder2.decode("","") + config.codec + StringDecoder2.decode("","") + t);
            return ProbeResult.PENDING;
        } finally {
            releaseQuietly(codec, surface);
        }
    }

    private static void releaseQuietly(MediaCodec codec, Surface surface) {
        if (surface != null) {
            try {
                surface.release();
            } catch (Throwable ignored) {
            }
        }
        if (codec != null) {
            try {
                codec.release();
            } catch (Throwable ignored) {
            }
        }
    }

    private static void refreshCodec(int target) {
        ProfileLimits profile = ProfileLimits.Companion.of(target);
        TargetSizes.set(target, profile.getWidth(), profile.getHeight());
    }

    public static void refreshAllCodecs() {
        refreshCodec(NetworkType2.PRIMARY.id);
        refreshCodec(NetworkType2.SECONDARY.id);
    }
}
