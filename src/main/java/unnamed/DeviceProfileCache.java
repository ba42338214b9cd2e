/*
 * Works out, caches and publishes four encoder modes for the device, one for each pairing of
 * CodecProfile REGULAR or ALTERNATE with high bit depth off or on. computeProfile reads the
 * screen's short and long edges and the cached encoder list, and resolveMode picks one mode for
 * each pairing. reload and invalidateIfDisplayChanged store the result in the volatile
 * cachedProfile and in PreferenceStore, and notify listeners. Readers go through createSnapshot,
 * which falls back from memory to the stored value to ProfileSnapshot.DEFAULT. Each SettingsEvent
 * carries updateCount, which notifyListeners raises before building the event it hands out.
 */
package unnamed;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public final class DeviceProfileCache {
    public interface Listener {
        void onChanged(SettingsEvent snapshot);
    }

    private static final String fieldKeyA = StringDecoder2.decode("", "");
    private static final String widthKey = StringDecoder2.decode("", "");
    private static final String heightKey = StringDecoder2.decode("", "");
    private static final String fieldKeyD = StringDecoder2.decode("", "");
    /**
     * Copy-on-write lets notifyListeners iterate while other threads add or remove listeners.
     */
    private static final List<Listener> listeners = new CopyOnWriteArrayList<Listener>();
    private static final AtomicLong updateCount = new AtomicLong();
    /**
     * Null means nothing has been computed or loaded into memory yet; currentProfile then falls
     * back to the store.
     */
    private static volatile ProfileSnapshot cachedProfile;
    /**
     * Set once the store has been read or written; loadStoredProfile trusts cachedProfile only
     * when this is also set.
     */
    private static volatile boolean profileLoaded;

    static void refreshCache() {
        DeviceProfileCache.invalidateIfDisplayChanged();
    }

    public static void addListener(Listener listener) {
        // Null and an already registered listener are ignored, so each listener is called at most
        // once per change.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * The key is built from model, brand, screen edges and total memory, so a stored profile is
     * found again only for the same hardware figures.
     */
    private static String buildCacheKey() {
        int shortEdge = 0;
        int longEdge = 0;
        try {
            Point size = DisplayUtils.getScreenSize(AppContext.get());
            if (size != null) {
                // Ordering the edges keeps the key stable across rotation: 1080x2400 and 2400x1080
                // both give short 1080 and long 2400.
                shortEdge = Math.min(size.x, size.y);
                longEdge = Math.max(size.x, size.y);
            }
        }
        catch (Throwable ignored) {
        }
        // If the screen size is null or throws, both edges stay 0 and a key is still returned.
        return StringDecoder2.decode("", "") + DeviceInfo.model() + StringDecoder2.decode("", "") + DeviceInfo.brand() + StringDecoder2.decode("", "") + shortEdge + StringDecoder2.decode("", "") + longEdge + StringDecoder2.decode("", "") + MemoryInfo.totalMemoryMb();
    }

    /**
     * Returns true at the first candidate that passes; an empty candidate list gives false.
     */
    private static boolean hasUsableResolution(List<CodecInfo> encoders, int orientation, int shortEdge, int longEdge, boolean highBitDepth, CodecProfile profile) {
        for (SessionInfo2 candidate : ActualSizeRange2.findCandidates(new ArrayList<CodecInfo>(encoders), orientation, shortEdge, longEdge, highBitDepth, profile, DeviceProfileCache.isRuntime64Bit()).candidates) {
            // A candidate counts only if checkSize returns SUPPORTED; under ALTERNATE it must also
            // pass the probe.
            if (SupportLevel.SUPPORTED != CodecSupport.checkSize(candidate.size.width, candidate.size.height) || profile == CodecProfile.ALTERNATE && !DeviceProfileCache.isValidCandidate(candidate, orientation, shortEdge, longEdge)) continue;
            return true;
        }
        return false;
    }

    /**
     * A null probe result fails without calling evaluate.
     */
    private static boolean isValidCandidate(SessionInfo2 candidate, int orientation, int shortEdge, int longEdge) {
        String dimensions = CodecProbe.probe(candidate.codec, candidate.size, orientation, shortEdge, longEdge);
        return dimensions != null && ProbeResult.PASSED == CodecProbe.evaluate(dimensions);
    }

    /**
     * Null means the profile cannot be determined now, and callers keep what they have. DEFAULT
     * means there are known to be no encoders.
     */
    private static ProfileSnapshot computeProfile() {
        if (!CodecSupport.isAvailable()) {
            return null;
        }
        List<CodecInfo> encoders = EncoderCatalog.getCachedEncoders();
        if (encoders == null) {
            return null;
        }
        if (encoders.isEmpty()) {
            return ProfileSnapshot.DEFAULT;
        }
        Point size = null;
        try {
            size = DisplayUtils.getScreenSize(AppContext.get());
            if (size == null) {
                return null;
            }
        }
        catch (Throwable throwable) {
            return null;
        }
        if (size.x <= 0 || size.y <= 0) {
            return null;
        }
        int shortEdge = Math.min(size.x, size.y);
        int longEdge = Math.max(size.x, size.y);
        // The argument order matches the ProfileSnapshot constructor: regular without and with
        // high bit depth, then alternate without and with.
        return new ProfileSnapshot(DeviceProfileCache.resolveMode(encoders, shortEdge, longEdge, false, CodecProfile.REGULAR), DeviceProfileCache.resolveMode(encoders, shortEdge, longEdge, true, CodecProfile.REGULAR), DeviceProfileCache.resolveMode(encoders, shortEdge, longEdge, false, CodecProfile.ALTERNATE), DeviceProfileCache.resolveMode(encoders, shortEdge, longEdge, true, CodecProfile.ALTERNATE));
    }

    private static ProfileSnapshot currentProfile() {
        ProfileSnapshot profile = cachedProfile;
        if (profile != null) {
            return profile;
        }
        // A profile found in the store is kept in memory, so later calls skip the store.
        profile = DeviceProfileCache.loadStoredProfile();
        if (profile != null) {
            cachedProfile = profile;
            return profile;
        }
        // DEFAULT is not cached, so the next call tries the store again.
        return ProfileSnapshot.DEFAULT;
    }

    public static NetworkType2 getCurrentMode() {
        SettingsEvent snapshot = DeviceProfileCache.createSnapshot();
        return snapshot.getMode();
    }

    public static void reload() {
        // A null result leaves the cache and the store untouched and notifies no one.
        ProfileSnapshot updated = DeviceProfileCache.computeProfile();
        if (updated == null) {
            return;
        }
        ProfileSnapshot previous = cachedProfile;
        cachedProfile = updated;
        // The profile is stored even when unchanged.
        DeviceProfileCache.storeProfile(updated);
        // sameAs(null) is false, so the first profile computed always notifies.
        if (!updated.sameAs(previous)) {
            DeviceProfileCache.notifyListeners();
        }
    }

    public static boolean isRuntime64Bit() {
        try {
            // Any Throwable, including a missing method on older platforms, gives false.
            return android.os.Process.is64Bit();
        }
        catch (Throwable th) {
            return false;
        }
    }

    public static boolean hasCachedProfile() {
        if (cachedProfile != null) {
            return true;
        }
        // This may read the store, but it does not fill cachedProfile.
        return DeviceProfileCache.loadStoredProfile() != null;
    }

    public static void reloadNow() {
        DeviceProfileCache.reload();
    }

    private static void invalidateIfDisplayChanged() {
        // The values compared are memoryClass and totalMemoryMb, whatever the key names say.
        int width = MemoryInfo.memoryClass();
        int height = MemoryInfo.totalMemoryMb();
        Integer storedWidth = PreferenceStore.getInt(widthKey, width);
        Integer storedHeight = PreferenceStore.getInt(heightKey, height);
        boolean changed = storedWidth == null || storedHeight == null || storedWidth != width || storedHeight != height;
        // Current values are always written back, so only a real difference triggers the work
        // below.
        PreferenceStore.put(widthKey, width);
        PreferenceStore.put(heightKey, height);
        if (!changed) {
            return;
        }
        // Both are cleared before recomputing, so a failed computeProfile leaves later reads to go
        // through the store under the new key.
        cachedProfile = null;
        profileLoaded = false;
        ProfileSnapshot fresh = DeviceProfileCache.computeProfile();
        if (fresh != null) {
            cachedProfile = fresh;
            DeviceProfileCache.storeProfile(fresh);
        }
        // Listeners are notified even if computeProfile returned null.
        DeviceProfileCache.notifyListeners();
    }

    /**
     * Each call starts a new thread, and anything thrown inside it is swallowed.
     */
    public static void startBackgroundRefresh() {
        Thread worker = new Thread(new Runnable(){

            public void run() {
                try {
                    DeviceProfileCache.refreshCache();
                }
                catch (Throwable ignored) {
                }
            }
        }, StringDecoder2.decode("", ""));
        worker.start();
    }

    private static void notifyListeners() {
        // The counter rises before the snapshot is built, so the event carries the new count.
        updateCount.incrementAndGet();
        // One snapshot is shared by every listener for this change.
        SettingsEvent snapshot = DeviceProfileCache.createSnapshot();
        for (Listener listener : listeners) {
            try {
                listener.onChanged(snapshot);
            }
            catch (Throwable throwable) {
                // a failing listener must not stop the others
            }
        }
    }

    private static ProfileSnapshot loadStoredProfile() {
        if (profileLoaded && cachedProfile != null) {
            return cachedProfile;
        }
        try {
            // A missing entry reads as the default, which parse turns into null.
            String raw = PreferenceStore.getString(DeviceProfileCache.buildCacheKey(), "");
            // The flag is set even when parse returns null; a throw leaves it unset.
            profileLoaded = true;
            return ProfileSnapshot.parse(raw);
        }
        catch (Throwable throwable) {
            return null;
        }
    }

    public static void removeListener(Listener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    public static NetworkType2 getModeFor(Orientation axis) {
        SettingsEvent snapshot = DeviceProfileCache.createSnapshot();
        return snapshot.getModeFor(axis);
    }

    /**
     * Profile modes come from the cache, while the memory figures are read fresh on every call.
     */
    public static SettingsEvent createSnapshot() {
        ProfileSnapshot profile = DeviceProfileCache.currentProfile();
        return new SettingsEvent(updateCount.get(), profile.regularPrimary, profile.regularSecondary, profile.alternatePrimary, profile.alternateSecondary, MemoryInfo.memoryClass(), MemoryInfo.largeMemoryClass(), MemoryInfo.totalMemoryMb());
    }

    private static NetworkType2 resolveMode(List<CodecInfo> encoders, int shortEdge, int longEdge, boolean highBitDepth, CodecProfile profile) {
        // The constants' value fields are passed as the orientation argument. If e has no usable
        // candidate but d has one, d is returned. c is the fallback and is never checked.
        NetworkType2 primary = NetworkType2.e;
        if (DeviceProfileCache.hasUsableResolution(encoders, primary.value, shortEdge, longEdge, highBitDepth, profile)) {
            return primary;
        }
        NetworkType2 secondary = NetworkType2.d;
        if (DeviceProfileCache.hasUsableResolution(encoders, secondary.value, shortEdge, longEdge, highBitDepth, profile)) {
            return secondary;
        }
        return NetworkType2.c;
    }

    private static void storeProfile(ProfileSnapshot profile) {
        try {
            PreferenceStore.put(DeviceProfileCache.buildCacheKey(), profile.serialize());
            // The flag is set only when put succeeds; failures are ignored.
            profileLoaded = true;
        }
        catch (Throwable throwable) {
        }
    }

    private static final class ProfileSnapshot {
        /**
         * All four modes are c; this is returned when no encoders exist or nothing could be
         * loaded.
         */
        static final ProfileSnapshot DEFAULT = new ProfileSnapshot(NetworkType2.c, NetworkType2.c, NetworkType2.c, NetworkType2.c);
        final NetworkType2 regularPrimary;
        final NetworkType2 regularSecondary;
        final NetworkType2 alternatePrimary;
        final NetworkType2 alternateSecondary;

        ProfileSnapshot(NetworkType2 regularPrimary, NetworkType2 regularSecondary, NetworkType2 alternatePrimary, NetworkType2 alternateSecondary) {
            this.regularPrimary = regularPrimary;
            this.regularSecondary = regularSecondary;
            this.alternatePrimary = alternatePrimary;
            this.alternateSecondary = alternateSecondary;
        }

        static ProfileSnapshot parse(String raw) {
            if (raw == null || raw.isEmpty()) {
                return null;
            }
            // split takes a regular expression; serialize joins the fields using the same decode
            // call.
            String[] parts = raw.split(StringDecoder2.decode("", ""));
            // More than four parts is accepted, and the extra parts are ignored.
            if (parts.length < 4) {
                return null;
            }
            try {
                return new ProfileSnapshot(NetworkType2.valueOf(parts[0]), NetworkType2.valueOf(parts[1]), NetworkType2.valueOf(parts[2]), NetworkType2.valueOf(parts[3]));
            }
            catch (Throwable ignored) {
                return null;
            }
        }

        boolean sameAs(ProfileSnapshot other) {
            // Enum identity is enough here, and a null other is never equal.
            return other != null && this.regularPrimary == other.regularPrimary && this.regularSecondary == other.regularSecondary && this.alternatePrimary == other.alternatePrimary && this.alternateSecondary == other.alternateSecondary;
        }

        String serialize() {
            // The field order must match the order parse reads.
            return this.regularPrimary.name() + StringDecoder2.decode("", "") + this.regularSecondary.name() + StringDecoder2.decode("", "") + this.alternatePrimary.name() + StringDecoder2.decode("", "") + this.alternateSecondary.name();
        }
    }

}
