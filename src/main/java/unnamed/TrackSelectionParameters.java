/*
 * Holds an immutable set of track selection constraints: video size, frame rate and bitrate
 * bounds, a viewport, audio limits, language, MIME type and role preferences, disabled track
 * types, per-source overrides and audio offload settings. Instances come only from the nested
 * Builder, which starts from fixed defaults or copies an existing instance field by field; build
 * hands the builder to the protected constructor, which copies every field and passes the override
 * map and flag set through ImmutableMap.c and ImmutableSet.t. equals and hashCode both cover all
 * 35 fields, so adding a field means touching the constructor, copyFrom, the Builder defaults,
 * equals and hashCode together.
 */
package unnamed;

import java.util.HashMap;
import java.util.HashSet;

public class TrackSelectionParameters {

    /** An instance with default values. */
    public static final TrackSelectionParameters DEFAULT = new Builder().build();

    /**
     * @deprecated Use {@link #DEFAULT} instead.
     */
    @Deprecated public static final TrackSelectionParameters DEFAULT_WITHOUT_CONTEXT = DEFAULT;

    /**
     * Static fields initialize in source order, so these keys are assigned only after DEFAULT
     * above has been built; that works because neither Builder nor the constructor reads them.
     * Each key comes from BinarySearch.getKey with its own index, 1 through 38.
     */
    private static final String KEY_1 = BinarySearch.getKey(1);
    private static final String KEY_2 = BinarySearch.getKey(2);
    private static final String KEY_3 = BinarySearch.getKey(3);
    private static final String KEY_4 = BinarySearch.getKey(4);
    private static final String KEY_5 = BinarySearch.getKey(5);
    private static final String KEY_6 = BinarySearch.getKey(6);
    private static final String KEY_7 = BinarySearch.getKey(7);
    private static final String KEY_8 = BinarySearch.getKey(8);
    private static final String KEY_9 = BinarySearch.getKey(9);
    private static final String KEY_10 = BinarySearch.getKey(10);
    private static final String KEY_11 = BinarySearch.getKey(11);
    private static final String KEY_12 = BinarySearch.getKey(12);
    private static final String KEY_13 = BinarySearch.getKey(13);
    private static final String KEY_14 = BinarySearch.getKey(14);
    private static final String KEY_15 = BinarySearch.getKey(15);
    private static final String KEY_16 = BinarySearch.getKey(16);
    private static final String KEY_17 = BinarySearch.getKey(17);
    private static final String KEY_18 = BinarySearch.getKey(18);
    private static final String KEY_19 = BinarySearch.getKey(19);
    private static final String KEY_20 = BinarySearch.getKey(20);
    private static final String KEY_21 = BinarySearch.getKey(21);
    private static final String KEY_22 = BinarySearch.getKey(22);
    private static final String KEY_23 = BinarySearch.getKey(23);
    private static final String KEY_24 = BinarySearch.getKey(24);
    private static final String KEY_25 = BinarySearch.getKey(25);
    private static final String KEY_26 = BinarySearch.getKey(26);
    private static final String KEY_27 = BinarySearch.getKey(27);
    private static final String KEY_28 = BinarySearch.getKey(28);
    private static final String KEY_29 = BinarySearch.getKey(29);
    private static final String KEY_30 = BinarySearch.getKey(30);
    private static final String KEY_31 = BinarySearch.getKey(31);
    private static final String KEY_32 = BinarySearch.getKey(32);
    private static final String KEY_33 = BinarySearch.getKey(33);
    private static final String KEY_34 = BinarySearch.getKey(34);
    private static final String KEY_35 = BinarySearch.getKey(35);
    private static final String KEY_36 = BinarySearch.getKey(36);
    private static final String KEY_37 = BinarySearch.getKey(37);
    private static final String KEY_38 = BinarySearch.getKey(38);

    /**
     * Nested value type holding an offload mode and two flags, created through its own Builder and
     * compared field by field.
     */
    public static final class AudioOffloadPreferences {

        /** A builder for {@link AudioOffloadPreferences} instances. */
        public static final class Builder {

            private int audioOffloadMode;
            private boolean isGaplessSupportRequired;
            private boolean isSpeedChangeSupportRequired;

            /**
             * The mode is set to 0 explicitly; the two flags keep Java's default false.
             */
            public Builder() {
                audioOffloadMode = 0;
            }

            public AudioOffloadPreferences build() {
                return new AudioOffloadPreferences(this);
            }
        }

        /**
         * Shared instance with mode 0 and both flags false; the outer Builder uses it as the
         * default selectionOverride, so it must be initialized before any outer Builder is
         * constructed, which happens automatically when that constructor first reads it.
         */
        public static final AudioOffloadPreferences DEFAULT = new Builder().build();
        /**
         * Computed with indices 1 to 3, the same inputs the outer class uses for its own KEY_1 to
         * KEY_3.
         */
        private static final String KEY_1 = BinarySearch.getKey(1);
        private static final String KEY_2 = BinarySearch.getKey(2);
        private static final String KEY_3 = BinarySearch.getKey(3);

        public final int audioOffloadMode;

        public final boolean isGaplessSupportRequired;

        public final boolean isSpeedChangeSupportRequired;

        private AudioOffloadPreferences(Builder builder) {
            this.audioOffloadMode = builder.audioOffloadMode;
            this.isGaplessSupportRequired = builder.isGaplessSupportRequired;
            this.isSpeedChangeSupportRequired = builder.isSpeedChangeSupportRequired;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            // Requires the exact class, so null or any other type is rejected before the cast
            // below runs.
            if (obj == null || AudioOffloadPreferences.class != obj.getClass()) {
                return false;
            }
            AudioOffloadPreferences other = (AudioOffloadPreferences) obj;
            return this.audioOffloadMode == other.audioOffloadMode
                    && this.isGaplessSupportRequired == other.isGaplessSupportRequired
                    && this.isSpeedChangeSupportRequired == other.isSpeedChangeSupportRequired;
        }

        @Override
        public int hashCode() {
            // Mixes exactly the three fields that equals compares, so equal instances hash alike;
            // for DEFAULT the result goes 1, 31, 961, 29791, since mode 0 and two false flags each
            // add 0.
            int result = 1;
            result = 31 * result + audioOffloadMode;
            result = 31 * result + (isGaplessSupportRequired ? 1 : 0);
            result = 31 * result + (isSpeedChangeSupportRequired ? 1 : 0);
            return result;
        }
    }

    /**
     * Upper video limits; the default Builder sets all four to Integer.MAX_VALUE.
     */
    public final int maxVideoWidth;
    public final int maxVideoHeight;
    public final int maxVideoFrameRate;
    public final int maxVideoBitrate;
    /**
     * Lower video limits; the Builder constructor never assigns them, so on a fresh builder they
     * keep Java's default 0.
     */
    public final int minVideoWidth;
    public final int minVideoHeight;
    public final int minVideoFrameRate;
    public final int minVideoBitrate;
    /**
     * Viewport size, Integer.MAX_VALUE for both on a fresh builder, with the orientation flag
     * starting as true.
     */
    public final int viewportWidth;
    public final int viewportHeight;
    public final boolean viewportOrientationMayChange;

    public final int maxAudioChannelCount;
    public final int maxAudioBitrate;
    public final int maxAudioSampleRate;
    public final ImmutableList<String> preferredAudioLanguages;
    public final ImmutableList<String> preferredAudioMimeTypes;
    public final ImmutableList<String> preferredAudioRoleFlags;
    public final ImmutableList<String> preferredTextLanguages;
    public final ImmutableList<String> preferredTextMimeTypes;

    public final int preferredTextRoleFlags;
    public final ImmutableList<String> preferredVideoLanguages;
    public final ImmutableList<String> preferredVideoMimeTypes;
    public final ImmutableList<String> disabledTrackTypes;

    public final ImmutableMap<SingleFormatSource, TrackOverride> overrides;
    public final ImmutableSet<Integer> disabledTextTrackSelectionFlags;

    public final boolean allowAudioMixedMimeTypeAdaptiveness;

    public final boolean allowMultipleAdaptiveSelection;

    public final int audioOffloadMode;

    public final boolean exceedVideoConstraintsIfNecessary;

    public final boolean exceedAudioConstraintsIfNecessary;

    public final boolean exceedRendererCapabilitiesIfNecessary;

    public final boolean forceLowestBitrate;
    public final boolean forceHighestSupportedBitrate;
    /**
     * Reads each builder field once, during this call; reassigning a builder field afterwards does
     * not affect an instance already built, and the same builder can be built again to get a
     * separate instance.
     */
    protected TrackSelectionParameters(Builder builder) {
        maxVideoWidth = builder.maxVideoWidth;
        maxVideoHeight = builder.maxVideoHeight;
        maxVideoFrameRate = builder.maxVideoFrameRate;
        maxVideoBitrate = builder.maxVideoBitrate;
        minVideoWidth = builder.minVideoWidth;
        minVideoHeight = builder.minVideoHeight;
        minVideoFrameRate = builder.minVideoFrameRate;
        minVideoBitrate = builder.minVideoBitrate;
        viewportWidth = builder.viewportWidth;
        viewportHeight = builder.viewportHeight;
        viewportOrientationMayChange = builder.viewportOrientationMayChange;
        forceLowestBitrate = builder.forceLowestBitrate;
        preferredAudioLanguages = builder.preferredAudioLanguages;
        preferredVideoMimeTypes = builder.preferredVideoMimeTypes;

        preferredTextLanguages = builder.preferredTextLanguages;
        preferredTextRoleFlags = builder.preferredTextRoleFlags;
        preferredAudioRoleFlags = builder.preferredAudioRoleFlags;
        maxAudioChannelCount = builder.maxAudioChannelCount;
        maxAudioBitrate = builder.maxAudioBitrate;
        preferredVideoLanguages = builder.preferredVideoLanguages;
        maxVideoSampleSize = builder.maxVideoSampleSize;
        preferredAudioMimeTypes = builder.preferredAudioMimeTypes;
        selectionOverride = builder.selectionOverride;
        forceHighestSupportedBitrate = builder.forceHighestSupportedBitrate;
        disabledTrackTypes = builder.disabledTrackTypes;
        maxAudioSampleRate = builder.maxAudioSampleRate;
        allowAudioMixedMimeTypeAdaptiveness = builder.allowAudioMixedMimeTypeAdaptiveness;

        preferredTextMimeTypes = builder.preferredTextMimeTypes;
        audioOffloadMode = builder.audioOffloadMode;
        allowMultipleAdaptiveSelection = builder.allowMultipleAdaptiveSelection;
        exceedAudioConstraintsIfNecessary = builder.exceedAudioConstraintsIfNecessary;
        exceedRendererCapabilitiesIfNecessary = builder.exceedRendererCapabilitiesIfNecessary;
        exceedVideoConstraintsIfNecessary = builder.exceedVideoConstraintsIfNecessary;

        // The builder keeps these two as mutable HashMap and HashSet, so unlike the list fields
        // they pass through ImmutableMap.c and ImmutableSet.t here instead of being stored
        // directly.
        overrides = ImmutableMap.c(builder.overrides);
        disabledTextTrackSelectionFlags = ImmutableSet.t(builder.disabledTextTrackSelectionFlags);
    }

    /**
     * Declared after the constructor but assigned in it like the other final fields; a fresh
     * Builder sets it to AudioOffloadPreferences.DEFAULT.
     */
    public final AudioOffloadPreferences selectionOverride;
    public final int maxVideoSampleSize;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Uses getClass rather than instanceof, so an instance of a subclass never equals a plain
        // TrackSelectionParameters even with identical fields, which keeps equals symmetric.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        TrackSelectionParameters other = (TrackSelectionParameters) obj;
        // The && chain stops at the first difference; the twelve leading int and boolean checks
        // run before any list comparison. Every object field is compared with equals, which relies
        // on the Builder having assigned each of them.
        return maxVideoWidth == other.maxVideoWidth
                && maxVideoHeight == other.maxVideoHeight
                && maxVideoFrameRate == other.maxVideoFrameRate
                && maxVideoBitrate == other.maxVideoBitrate
                && minVideoWidth == other.minVideoWidth
                && minVideoHeight == other.minVideoHeight
                && minVideoFrameRate == other.minVideoFrameRate
                && minVideoBitrate == other.minVideoBitrate
                && forceLowestBitrate == other.forceLowestBitrate
                && viewportWidth == other.viewportWidth
                && viewportHeight == other.viewportHeight
                && viewportOrientationMayChange == other.viewportOrientationMayChange
                && preferredAudioLanguages.equals(other.preferredAudioLanguages)
                && preferredVideoMimeTypes.equals(other.preferredVideoMimeTypes)
                && preferredTextLanguages.equals(other.preferredTextLanguages)
                && preferredTextRoleFlags == other.preferredTextRoleFlags
                && preferredAudioRoleFlags.equals(other.preferredAudioRoleFlags)
                && maxAudioChannelCount == other.maxAudioChannelCount
                && maxAudioBitrate == other.maxAudioBitrate

                && preferredVideoLanguages.equals(other.preferredVideoLanguages)
                && maxVideoSampleSize == other.maxVideoSampleSize
                && preferredAudioMimeTypes.equals(other.preferredAudioMimeTypes)
                && selectionOverride.equals(other.selectionOverride)
                && forceHighestSupportedBitrate == other.forceHighestSupportedBitrate
                && preferredTextMimeTypes.equals(other.preferredTextMimeTypes)
                && disabledTrackTypes.equals(other.disabledTrackTypes)

                && maxAudioSampleRate == other.maxAudioSampleRate
                && allowAudioMixedMimeTypeAdaptiveness == other.allowAudioMixedMimeTypeAdaptiveness
                && audioOffloadMode == other.audioOffloadMode
                && allowMultipleAdaptiveSelection == other.allowMultipleAdaptiveSelection
                && exceedAudioConstraintsIfNecessary == other.exceedAudioConstraintsIfNecessary
                && exceedRendererCapabilitiesIfNecessary == other.exceedRendererCapabilitiesIfNecessary
                && exceedVideoConstraintsIfNecessary == other.exceedVideoConstraintsIfNecessary
                && overrides.equals(other.overrides)
                && disabledTextTrackSelectionFlags.equals(other.disabledTextTrackSelectionFlags);
    }

    @Override
    public int hashCode() {
        // Combines the fields in a fixed order with multiplier 31 and lets int overflow wrap; with
        // the default width the first step gives 31 + Integer.MAX_VALUE = 2147483678, which wraps
        // to -2147483618. Every field that equals compares is mixed in, so equal instances always
        // hash alike.
        int result = 1;

        result = 31 * result + maxVideoWidth;
        result = 31 * result + maxVideoHeight;
        result = 31 * result + maxVideoFrameRate;
        result = 31 * result + maxVideoBitrate;

        result = 31 * result + minVideoWidth;
        result = 31 * result + minVideoHeight;
        result = 31 * result + minVideoFrameRate;
        result = 31 * result + minVideoBitrate;
        // Booleans contribute 1 for true and 0 for false.
        result = 31 * result + (forceLowestBitrate ? 1 : 0);
        // Viewport.
        result = 31 * result + viewportWidth;
        result = 31 * result + viewportHeight;
        result = 31 * result + (viewportOrientationMayChange ? 1 : 0);
        result = 31 * result + preferredAudioLanguages.hashCode();
        result = 31 * result + preferredVideoMimeTypes.hashCode();

        result = 31 * result + preferredTextLanguages.hashCode();
        result = 31 * result + preferredTextRoleFlags;
        result = 31 * result + preferredAudioRoleFlags.hashCode();
        result = 31 * result + maxAudioChannelCount;
        result = 31 * result + maxAudioBitrate;
        result = 31 * result + preferredVideoLanguages.hashCode();
        result = 31 * result + maxVideoSampleSize;
        result = 31 * result + preferredAudioMimeTypes.hashCode();
        result = 31 * result + selectionOverride.hashCode();
        result = 31 * result + (forceHighestSupportedBitrate ? 1 : 0);
        result = 31 * result + disabledTrackTypes.hashCode();
        result = 31 * result + maxAudioSampleRate;
        result = 31 * result + (allowAudioMixedMimeTypeAdaptiveness ? 1 : 0);
        result = 31 * result + preferredTextMimeTypes.hashCode();

        result = 31 * result + audioOffloadMode;
        result = 31 * result + (allowMultipleAdaptiveSelection ? 1 : 0);
        result = 31 * result + (exceedAudioConstraintsIfNecessary ? 1 : 0);
        result = 31 * result + (exceedRendererCapabilitiesIfNecessary ? 1 : 0);
        result = 31 * result + (exceedVideoConstraintsIfNecessary ? 1 : 0);
        result = 31 * result + overrides.hashCode();
        result = 31 * result + disabledTextTrackSelectionFlags.hashCode();
        return result;
    }

    /** A builder for {@link TrackSelectionParameters}. */
    public static class Builder {

        private int maxVideoWidth;
        private int maxVideoHeight;
        private int maxVideoFrameRate;
        private int maxVideoBitrate;
        private int minVideoWidth;
        private int minVideoHeight;
        private int minVideoFrameRate;
        private int minVideoBitrate;
        private int viewportWidth;
        private int viewportHeight;
        private boolean viewportOrientationMayChange;
        private ImmutableList<String> preferredVideoMimeTypes;
        private ImmutableList<String> preferredAudioLanguages;

        private int maxAudioChannelCount;
        private int maxAudioBitrate;
        private ImmutableList<String> preferredTextLanguages;

        private int preferredTextRoleFlags;

        private ImmutableList<String> preferredAudioRoleFlags;
        private ImmutableList<String> preferredVideoLanguages;
        private boolean forceLowestBitrate;

        private int maxVideoSampleSize;
        private ImmutableList<String> preferredAudioMimeTypes;
        private AudioOffloadPreferences selectionOverride;

        private boolean forceHighestSupportedBitrate;

        private ImmutableList<String> disabledTrackTypes;
        private int maxAudioSampleRate;

        private ImmutableList<String> preferredTextMimeTypes;

        private boolean allowAudioMixedMimeTypeAdaptiveness;

        private int audioOffloadMode;

        private boolean allowMultipleAdaptiveSelection;

        private boolean exceedVideoConstraintsIfNecessary;

        private boolean exceedRendererCapabilitiesIfNecessary;

        private boolean exceedAudioConstraintsIfNecessary;

        /**
         * Copies every field from an existing instance; the map and set go into a new HashMap and
         * HashSet, so adding or removing entries through this builder never changes the source's
         * collections, while the entries themselves and the list fields are shared by reference.
         */
        private void copyFrom(TrackSelectionParameters initialValues) {
            maxVideoWidth = initialValues.maxVideoWidth;
            maxVideoHeight = initialValues.maxVideoHeight;
            maxVideoFrameRate = initialValues.maxVideoFrameRate;
            maxVideoBitrate = initialValues.maxVideoBitrate;
            minVideoWidth = initialValues.minVideoWidth;
            minVideoHeight = initialValues.minVideoHeight;
            minVideoFrameRate = initialValues.minVideoFrameRate;
            minVideoBitrate = initialValues.minVideoBitrate;
            viewportWidth = initialValues.viewportWidth;
            viewportHeight = initialValues.viewportHeight;
            viewportOrientationMayChange = initialValues.viewportOrientationMayChange;

            forceLowestBitrate = initialValues.forceLowestBitrate;
            preferredAudioLanguages = initialValues.preferredAudioLanguages;
            preferredVideoMimeTypes = initialValues.preferredVideoMimeTypes;
            preferredTextLanguages = initialValues.preferredTextLanguages;
            preferredTextRoleFlags = initialValues.preferredTextRoleFlags;
            preferredAudioRoleFlags = initialValues.preferredAudioRoleFlags;
            maxAudioChannelCount = initialValues.maxAudioChannelCount;
            maxAudioBitrate = initialValues.maxAudioBitrate;
            preferredVideoLanguages = initialValues.preferredVideoLanguages;
            maxVideoSampleSize = initialValues.maxVideoSampleSize;
            preferredAudioMimeTypes = initialValues.preferredAudioMimeTypes;
            selectionOverride = initialValues.selectionOverride;
            forceHighestSupportedBitrate = initialValues.forceHighestSupportedBitrate;
            disabledTrackTypes = initialValues.disabledTrackTypes;
            maxAudioSampleRate = initialValues.maxAudioSampleRate;
            allowAudioMixedMimeTypeAdaptiveness = initialValues.allowAudioMixedMimeTypeAdaptiveness;
            preferredTextMimeTypes = initialValues.preferredTextMimeTypes;
            audioOffloadMode = initialValues.audioOffloadMode;
            allowMultipleAdaptiveSelection = initialValues.allowMultipleAdaptiveSelection;
            exceedAudioConstraintsIfNecessary = initialValues.exceedAudioConstraintsIfNecessary;
            exceedRendererCapabilitiesIfNecessary = initialValues.exceedRendererCapabilitiesIfNecessary;
            exceedVideoConstraintsIfNecessary = initialValues.exceedVideoConstraintsIfNecessary;
            disabledTextTrackSelectionFlags = new HashSet<>(initialValues.disabledTextTrackSelectionFlags);
            overrides = new HashMap<>(initialValues.overrides);
        }

        /**
         * Mutable while building; the outer constructor passes it through ImmutableMap.c when an
         * instance is built.
         */
        private HashMap<SingleFormatSource, TrackOverride> overrides;

        private HashSet<Integer> disabledTextTrackSelectionFlags;

        /** Creates a builder with default initial values. */
        public Builder() {
            // Upper limits for video, audio bitrate and sample size start at Integer.MAX_VALUE,
            // while the minVideo fields, left unassigned, stay at Java's default 0.
            maxVideoWidth = Integer.MAX_VALUE;
            maxVideoHeight = Integer.MAX_VALUE;
            maxVideoFrameRate = Integer.MAX_VALUE;
            maxVideoBitrate = Integer.MAX_VALUE;
            viewportWidth = Integer.MAX_VALUE;
            viewportHeight = Integer.MAX_VALUE;
            viewportOrientationMayChange = true;
            forceLowestBitrate = true;
            // Each list field starts from ImmutableList.A(), selectionOverride from its DEFAULT
            // and both collections from new empty ones, so no object field is left unassigned;
            // equals and hashCode call methods on each of them.
            preferredVideoMimeTypes = ImmutableList.A();
            preferredAudioLanguages = ImmutableList.A();
            preferredTextLanguages = ImmutableList.A();
            preferredTextRoleFlags = 0;
            preferredAudioRoleFlags = ImmutableList.A();
            preferredVideoLanguages = ImmutableList.A();
            maxAudioChannelCount = 0;
            maxAudioBitrate = Integer.MAX_VALUE;
            maxVideoSampleSize = Integer.MAX_VALUE;
            preferredAudioMimeTypes = ImmutableList.A();
            selectionOverride =
                    TrackSelectionParameters.AudioOffloadPreferences.DEFAULT;
            forceHighestSupportedBitrate = false;
            disabledTrackTypes = ImmutableList.A();
            maxAudioSampleRate = 0;
            allowAudioMixedMimeTypeAdaptiveness = true;
            preferredTextMimeTypes = ImmutableList.A();
            audioOffloadMode = 0;
            allowMultipleAdaptiveSelection = false;
            exceedAudioConstraintsIfNecessary = false;
            exceedRendererCapabilitiesIfNecessary = false;
            exceedVideoConstraintsIfNecessary = false;
            overrides = new HashMap<>();
            disabledTextTrackSelectionFlags = new HashSet<>();
        }

        /**
         * Each call creates a new instance from the builder's current state, and the builder stays
         * usable afterwards.
         */
        public TrackSelectionParameters build() {
            return new TrackSelectionParameters(this);
        }

        /**
         * Replaces every field with those of initialValues, discarding anything set before, and
         * returns this so calls can be chained.
         */
        protected Builder setFrom(TrackSelectionParameters initialValues) {

            copyFrom(initialValues);

            return this;
        }

        /**
         * Protected like setFrom, so only subclasses and code in this package can start from an
         * existing instance; other callers start from the defaults of the public no-argument
         * constructor.
         */
        protected Builder(TrackSelectionParameters initialValues) {

            copyFrom(initialValues);
        }
    }
}
