/*
 * Immutable closed interval over a Comparable type. The constructor rejects null bounds and a
 * lower bound above the upper one. contains checks both ends inclusively, while equals compares
 * bounds with equals rather than compareTo.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class Range2<T extends Comparable<? super T>> {

    public Range2(@NonNull T lower, @NonNull T upper) {
        this.lower = Preconditions2.requireNonNullWithMessage(lower, StringDecoder2.decode("", ""));
        this.upper = Preconditions2.requireNonNullWithMessage(upper, StringDecoder2.decode("", ""));

        // Equal bounds pass this check and give a single-point range.
        if (lower.compareTo(upper) > 0) {
            throw new IllegalArgumentException(StringDecoder2.decode("",
                    ""));
        }
    }

    public boolean contains(@NonNull T point) {
        Preconditions2.requireNonNullWithMessage(point, StringDecoder2.decode("", ""));

        boolean lowerSat = false;
        boolean upperSat = false;

        // Both comparisons are inclusive: for the range 1..5, the points 1 and 5 are contained and
        // 0 and 6 are not.
        if (point.compareTo(lower) >= 0) {
            lowerSat = true;
        }
        if (point.compareTo(upper) <= 0) {
            upperSat = true;
        }
        return lowerSat && upperSat;
    }

    @NonNull
    public T getLower() {
        return lower;
    }

    @NonNull
    public T getUpper() {
        return upper;
    }

    @Override
    public boolean equals(@Nullable Object object) {
        if (object == null) {
            return false;
        }

        if (this == object) {
            return true;
        }

        if (object instanceof Range2) {
            Range2 r = (Range2) object;
            // Because bounds are compared with equals, two BigDecimal ranges starting at 1.0 and
            // 1.00 are unequal, even though compareTo treats those values as the same.
            boolean lowerEq = lower.equals(r.lower);
            boolean upperEq = upper.equals(r.upper);
            return lowerEq && upperEq;
        }

        return false;
    }

    @Override
    public String toString() {
        return String.format(StringDecoder2.decode("",
                ""), lower, upper);
    }

    @NonNull
    private final T lower;
    @NonNull
    private final T upper;
}
