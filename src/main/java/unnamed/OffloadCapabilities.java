/*
 * An immutable set of three support flags, built through a Builder, with a shared DEFAULT in which
 * all three are false. build rejects any combination where offloadSupported or gaplessSupported is
 * true while formatSupported is false. equals and hashCode depend on the three flags alone.
 */
package unnamed;

public final class OffloadCapabilities {

    /**
     * A fresh Builder has all three fields false, which passes the build check.
     */
    public static final OffloadCapabilities DEFAULT = new Builder().build();

    public final boolean formatSupported;
    public final boolean offloadSupported;
    public final boolean gaplessSupported;

    @Override public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || OffloadCapabilities.class != obj.getClass()) return false;
        OffloadCapabilities other = (OffloadCapabilities) obj;
        return formatSupported == other.formatSupported
                && offloadSupported == other.offloadSupported && gaplessSupported == other.gaplessSupported;
    }

    @Override public int hashCode() {
        // Each flag takes its own bit (format 4, offload 2, gapless 1), so the eight combinations
        // hash to distinct values from 0 to 7. For example, format plus gapless gives 4 + 0 + 1 =
        // 5.
        return ((formatSupported ? 1 : 0) << 2) + ((offloadSupported ? 1 : 0) << 1) + (gaplessSupported ? 1 : 0);
    }

    private OffloadCapabilities(Builder builder) {
        formatSupported = builder.formatSupported;
        offloadSupported = builder.offloadSupported;
        gaplessSupported = builder.gaplessSupported;
    }

    public final static class Builder {

        private boolean formatSupported;
        private boolean offloadSupported;
        private boolean gaplessSupported;

        public OffloadCapabilities build() {
            // When formatSupported is true, every combination is accepted. When it is false, both
            // other flags must be false too; for example, format false with gapless true throws.
            if (formatSupported || (!offloadSupported && !gaplessSupported)) { return new OffloadCapabilities(this); }
            throw new IllegalStateException(
                    "Secondary offload attribute fields are true but primary isFormatSupported is false");
        }

        public Builder setFormatSupported(boolean available) {
            formatSupported = available;
            return this;
        }

        public Builder setOffloadSupported(boolean available) {
            offloadSupported = available;
            return this;
        }

        public Builder setGaplessSupported(boolean available) {
            gaplessSupported = available;
            return this;
        }

    }

}
