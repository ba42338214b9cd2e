/*
 * Chooses encoding parameters for an image by trying candidate tiers and, within each tier, the
 * sample images from SampleSizeCalculator. selectBest walks the tiers and selectForCandidate walks
 * each tier's samples, skipping unsupported resolutions and, for backup tiers, unsupported devices
 * or samples. For each remaining sample it computes size bounds and retry state and calls
 * buildPlan, which clamps a byte budget while computeMaxBytes derives an upper size. The first
 * non-null EncodeParams wins; null means nothing fit.
 */
package unnamed;

import android.os.Build;

import java.util.List;

public final class ImageSizing {

    private static final int[] sizeTable = {};

    // ====================== 公共 API ======================

    public static EncodeParams buildPlan(
            ImageInfo info, SizeInfo bounds, RetryState retryState,
            int encoderKey, int optionsSizeHint, int userSizeIndex,
            int maxEncodedSize, int maxDimension, SizeRestriction encoderRestrictions
    ) {
        if (info == null || bounds == null) return null;
        int minBytes = bounds.min;
        int maxBytes = bounds.max;

        // retryState 可用时取其 attempts，否则取编码器默认值
        int encoderDefault = BoundsCalculator.getDefault(encoderKey);
        int encoderTarget = (retryState != null && retryState.isRetryable()) ? retryState.attempts : encoderDefault;

        // 框到 [minBytes, min(maxBytes, max(encoderTarget, minBytes))]
        int remainingBytes = clamp(optionsSizeHint, minBytes, Math.min(maxBytes, Math.max(encoderTarget, minBytes)));

        // Worked case: min 100, max 1000, target 500 and hint 800 give clamp(800, 100, 500) = 500;
        // a device cap of 30 then drops the budget to 30, below min, so the result is null.
        remainingBytes = Math.min(remainingBytes, maxEncodedSize);
        // In selectForCandidate, maxDimension is the memory limit from getMaxMemory, so the budget
        // is also held under it.
        remainingBytes = Math.min(remainingBytes, maxDimension);

        if (remainingBytes < minBytes) return null;

        // maxBytes is passed into the maxDimension slot of computeMaxBytes, where it caps the
        // encoder default.
        int maxReachBytes = computeMaxBytes(remainingBytes, info.width, info.height,
                encoderKey, userSizeIndex, encoderDefault, maxBytes);
        if (encoderRestrictions != null) {
            maxReachBytes = encoderRestrictions.apply(maxReachBytes);
        }

        return new EncodeParams(info, bounds, retryState,
                info.width, info.height, remainingBytes, maxReachBytes, info.mimeType, userSizeIndex);
    }

    // ====================== 计算方法 ======================

    private static int clamp(int value, int min, int max) {
        // If min is above max, the result is min, since the lower check runs first.
        if (value < min) return min;
        if (value > max) return max;
        return value;
    }

    /** 特定机型在 Android SDK 34 且尺寸不小于 2160 时限制为 30，其余情况不限制。 */
    static int getDeviceMaxSize(int maxDimension) {
        if (maxDimension >= 2160
                && Build.VERSION.SDK_INT == 34
                && StringDecoder2.decode("", "").equalsIgnoreCase(Build.MODEL)) {
            return 30;
        }
        return Integer.MAX_VALUE;
    }

    /**
     * 体积上限计算。
     *
     * 尺寸表有固定值时直接返回（单位 MB）；否则取按尺寸估算的较大值，
     * 并在配置上限不小于 1500000 时以其为上限。
     */
    static int computeMaxBytes(
            int origByteCount, int width, int height,
            int encoderKey, int userSizeIndex, int encoderDefault, int maxDimension
    ) {
        // A positive table entry is a fixed size in MB; for example, 8 becomes 8 * 1024 * 1024
        // bytes.
        int fixedIndex = lookupSize(userSizeIndex);
        if (fixedIndex > 0) {
            return fixedIndex * 1024 * 1024;
        }

        // The arithmetic is done in double, so the int product cannot overflow, and the cast to
        // long saturates at Long.MAX_VALUE.
        long fromOriginal = (long) (origByteCount * 0.25 * width * height);

        // At least 1, so the dimension estimate is never zero.
        int dimCap = Math.max(1, Math.min(encoderDefault, maxDimension));
        long fromDimension = (long) (dimCap * 0.25 * width * height * 0.6);

        // Never below 1,500,000 bytes; for example, 2 * 0.25 * 1920 * 1080 = 1,036,800 is raised
        // to 1,500,000 unless the dimension estimate is larger.
        long result = Math.max(fromOriginal, Math.max(1500_000L, fromDimension));
        int limit = ProfileLimits.INSTANCE.get(encoderKey).getMaxBytes();
        // Profile limits under 1,500,000 are ignored rather than applied.
        if (limit >= 1500_000) {
            result = Math.min(result, limit);
        }
        // Caps at Integer.MAX_VALUE before narrowing.
        return (int) Math.min(result, Integer.MAX_VALUE);
    }

    // ====================== 尺寸表查询 ======================

    static int lookupSize(int sizeIndex) {
        // Index 0 and out-of-range indexes return -1, which computeMaxBytes treats as no fixed
        // size.
        if (sizeIndex > 0 && sizeIndex < sizeTable.length) {
            return sizeTable[sizeIndex];
        }
        return -1;
    }

    static int getMaxMemory(ImageInfo info) {
        int maxMem = MemoryInfo.getDefaultLimit();
        // Uses the default limit when there is no image or when MemoryInfo returns a non-positive
        // limit; otherwise it takes the smaller of the two.
        if (info == null) return maxMem;
        int decodeMem = MemoryInfo.getLimit(info.mimeType, info.width, info.height);
        if (decodeMem <= 0) return maxMem;
        return Math.min(maxMem, decodeMem);
    }

    /** 依次尝试各候选档，返回第一个可用的结果。 */
    public static EncodeParams selectBest(
            int maxSuggestedSize, int targetWidth, int targetHeight, boolean avifPriority,
            int optionsSizeHint, int userSizeIndex
    ) {
        SettingsEvent deviceSnapshot = DeviceProfileCache.createSnapshot();
        List<TierEntry> candidates = TierEntry.forLevel(maxSuggestedSize);

        for (int ci = 0; ci < candidates.size(); ci++) {
            TierEntry candidate = candidates.get(ci);
            // Backup tiers must pass a device capability check first; other tiers are always
            // tried.
            if (candidate.isBackup() && !CapabilityChecker.isTierSupported(deviceSnapshot, candidate.minValue)) continue;

            EncodeParams ic = selectForCandidate(candidate, deviceSnapshot,
                    targetWidth, targetHeight, avifPriority, optionsSizeHint, userSizeIndex);
            if (ic != null) return ic;
        }
        return null;
    }

    private static EncodeParams selectForCandidate(
            TierEntry candidate, SettingsEvent deviceSnapshot,
            int targetWidth, int targetHeight, boolean avifPriority,
            int optionsSizeHint, int userSizeIndex
    ) {
        for (SessionInfo2 sample : SampleSizeCalculator.calculateSamples(EncoderCatalog.getEncoders(), candidate.minValue,
                targetWidth, targetHeight, avifPriority, candidate.kind, DeviceProfileCache.isRuntime64Bit()).samples) {
            ImageInfo sampleImg = sample.info;
            // Resolutions classified as UNSUPPORTED are skipped for every tier.
            if (ResolutionClassifier.classify(sampleImg.width, sampleImg.height) == SizeClass.UNSUPPORTED) {
                continue;
            }
            // 仅 Backup 档做设备检查
            if (candidate.isBackup() && !CapabilityChecker.isSampleSupported(sample, candidate.minValue, targetWidth, targetHeight)) continue;

            SizeInfo bounds = BoundsCalculator.calculateBounds(sample.codec, sample.info, candidate.minValue);
            RetryState imageHeader = RetryStateFactory.create(sample.codec, sample.info, bounds);
            EncodeParams ic = buildPlan(sample.info, bounds, imageHeader, candidate.minValue,
                    optionsSizeHint, userSizeIndex,
                    getDeviceMaxSize(candidate.minValue),
                    getMaxMemory(sample.info),
                    sample.codec.getRestrictions());
            if (ic != null) return ic;
        }
        return null;
    }
}
