package unnamed;

/**
 * The device's capability tier for recording quality, as DeviceProfileCache resolves it: c when
 * no encoder stands out (the default), d when the secondary encoder qualifies, e when the primary
 * one does. The other names are the same tiers as other versions of the program call them.
 */
public enum NetworkType2 {
    c(0, 720),
    d(1, 1080),
    e(2, 1440);

    public static final NetworkType2 PRIMARY = e;
    public static final NetworkType2 SECONDARY = d;
    public static final NetworkType2 LOW = c;
    public static final NetworkType2 FALLBACK = d;
    public static final NetworkType2 ALTERNATE = e;
    public static final NetworkType2 MOBILE = d;
    public static final NetworkType2 WIFI = e;

    public final int id;
    /** The tier's highest recording resolution (short side), which DeviceProfileCache tests the encoders for. */
    public final int value;

    NetworkType2(int id, int value) {
        this.id = id;
        this.value = value;
    }
}
