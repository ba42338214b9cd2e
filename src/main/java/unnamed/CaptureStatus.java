package unnamed;

/** Where a recording stands; {@link #code} is the number the screens compare (102 = recording). */
public enum CaptureStatus {
    IDLE(0),
    PREPARING(101),
    RECORDING(102),
    PAUSED(103);

    public final int code;

    CaptureStatus(int code) {
        this.code = code;
    }

    public static CaptureStatus of(int code) {
        for (CaptureStatus status : values()) {
            if (status.code == code) {
                return status;
            }
        }
        return IDLE;
    }
}
