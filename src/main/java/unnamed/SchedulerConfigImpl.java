/*
 * An immutable value pairing a clock with a map of per-Priority values. The constructor rejects
 * null for either argument. equals compares against any SchedulerConfig through its accessors, and
 * hashCode combines both fields so that equal instances hash alike.
 */
package unnamed;

import java.util.Map;

final class SchedulerConfigImpl extends SchedulerConfig {
    private final Cache clock;
    private final Map<Priority, Value> values;

    SchedulerConfigImpl(Cache clock, Map<Priority, Value> values) {
        if (clock == null) {
            throw new NullPointerException("Null clock");
        }
        this.clock = clock;

        if (values == null) {
            throw new NullPointerException("Null values");
        }
        this.values = values;
    }

    @Override
    Cache clock() {
        return clock;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof SchedulerConfig) {
            SchedulerConfig that = (SchedulerConfig) o;
            // Uses the other object's accessors rather than its fields, so any SchedulerConfig
            // subclass with equal parts compares equal.
            return this.clock.equals(that.clock()) && this.values.equals(that.values());
        }
        return false;
    }

    @Override
    Map<Priority, Value> values() {
        return values;
    }

    @Override
    public int hashCode() {
        // Multiplies by 1000003 and XORs in each field's hash in the same order that equals
        // compares them.
        int hash = 1;
        hash *= 1000003;
        hash ^= this.clock.hashCode();
        hash *= 1000003;
        hash ^= this.values.hashCode();
        return hash;
    }

    @Override
    public String toString() {
        return "SchedulerConfig{"
                + "clock=" + clock + ", "
                + "values=" + values
                + "}";
    }

}
