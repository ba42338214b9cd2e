package unnamed;

/**
 * A snapshot of what the device's encoders support (see {@link DeviceProfileCache}): the highest
 * recording tier for the regular and the alternate codec profile, each for the first and second
 * case (portrait / landscape), and the memory figures it was taken with.
 */
public class SettingsEvent {
    public final long timestamp;
    public final NetworkType2 regularPrimary;
    public final NetworkType2 regularSecondary;
    public final NetworkType2 alternatePrimary;
    public final NetworkType2 alternateSecondary;
    public final int memoryClass;
    public final int largeMemoryClass;
    public final int totalMemoryMb;

    public SettingsEvent(long timestamp, NetworkType2 regularPrimary, NetworkType2 regularSecondary,
                         NetworkType2 alternatePrimary, NetworkType2 alternateSecondary,
                         int memoryClass, int largeMemoryClass, int totalMemoryMb) {
        this.timestamp = timestamp;
        this.regularPrimary = regularPrimary;
        this.regularSecondary = regularSecondary;
        this.alternatePrimary = alternatePrimary;
        this.alternateSecondary = alternateSecondary;
        this.memoryClass = memoryClass;
        this.largeMemoryClass = largeMemoryClass;
        this.totalMemoryMb = totalMemoryMb;
    }

    /** The tier of the regular profile in the first case. */
    public NetworkType2 getMode() {
        return regularPrimary;
    }

    /** The tier of the regular profile for the orientation (landscape is the second case). */
    public NetworkType2 getModeFor(Orientation axis) {
        return axis == Orientation.LANDSCAPE || axis == Orientation.HORIZONTAL ? regularSecondary : regularPrimary;
    }
}
