/*
 * Floors a value to a multiple of a fixed step using integer division then multiplication.
 */
package unnamed;

public class TimeRounding {
    public static long roundDownToMinute(long j) {
        long j2 = 60000000;
        return (j / j2) * j2;
    }

    public static long roundDownToFiveAndHalfMinutes(long j) {
        long j2 = 330000;
        return (j / j2) * j2;
    }
}
