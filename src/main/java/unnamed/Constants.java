package unnamed;

/** Fixed values of the editor's output settings. */
public class Constants {
    /** The output frame rates the resolution panel offers, lowest first. */
    public static final int[] frameRates = {24, 25, 30, 50, 60};
}
