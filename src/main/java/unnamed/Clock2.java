package unnamed;

/** A source of time positions within a period (see {@link ClockSource}). */
public interface Clock2 {
}
