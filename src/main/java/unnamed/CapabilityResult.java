package unnamed;

/** What an encoder's performance points say about one size and frame rate. */
public final class CapabilityResult {
    /** The answer: the API can't tell, no points listed, none covers it, or covered. */
    public enum Status { UNDETERMINED, UNAVAILABLE, EMPTY, UNSUPPORTED, SUPPORTED }

    public final Status status;
    /** The highest covered frame rate (SUPPORTED only). */
    public final int maxFrameRate;

    private CapabilityResult(Status status, int maxFrameRate) {
        this.status = status;
        this.maxFrameRate = maxFrameRate;
    }

    public static CapabilityResult undetermined() {
        return new CapabilityResult(Status.UNDETERMINED, 0);
    }

    public static CapabilityResult unavailable() {
        return new CapabilityResult(Status.UNAVAILABLE, 0);
    }

    public static CapabilityResult empty() {
        return new CapabilityResult(Status.EMPTY, 0);
    }

    public static CapabilityResult unsupported() {
        return new CapabilityResult(Status.UNSUPPORTED, 0);
    }

    public static CapabilityResult supported(int maxFrameRate) {
        return new CapabilityResult(Status.SUPPORTED, maxFrameRate);
    }

    public boolean isSupported() {
        return status == Status.SUPPORTED;
    }

    @Override
    public String toString() {
        return status + (status == Status.SUPPORTED ? "@" + maxFrameRate : "");
    }
}
