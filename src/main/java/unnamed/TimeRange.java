/*
 * Holds an immutable start and end as longs, created through a Builder whose fields start at 0 and
 * whose setters chain; the getters carry FieldTag numbers 1 and 2.
 */
package unnamed;

/** Helper class for time range. */
public final class TimeRange {
    private static final TimeRange DEFAULT_BUILDER_SEED = new Builder().build();

    private final long start;
    private final long end;

    /**
     * Stores the values as given; nothing here requires start to be at most end.
     */
    TimeRange(final long start, final long end) {
        this.start = start;
        this.end = end;
    }

    public static Builder builder() {
        return new Builder();
    }

    @FieldTag(tag = 2)
    public long getEnd() {
        return end;
    }

    @FieldTag(tag = 1)
    public long getStart() {
        return start;
    }

    /** Builder for {@link TimeRange}. */
    public static final class Builder {

        private long start = 0L;
        private long end = 0L;

        Builder() {}

        /**
         * Can be called repeatedly; each call returns a new TimeRange with the builder's current
         * values.
         */
        public TimeRange build() {
            return new TimeRange(start, end);
        }

        public Builder setEnd(long value) {
            this.end = value;
            return this;
        }

        public Builder setStart(long value) {
            this.start = value;
            return this;
        }
    }
}
