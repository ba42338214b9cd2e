/*
 * Adds two longs and throws ArithmeticException when the sum overflows.
 */
package unnamed;

/**
 * 原始long运算的静态工具方法.
 */
public final class LongMath {
  public static long addExact(long x, long y) {
    long result = x + y;
    // Overflow flips the sign away from both operands; e.g. Long.MAX_VALUE + 1 wraps negative,
    // making both XORs negative.
    if (((x ^ result) & (y ^ result)) < 0) {
      throw new ArithmeticException();
    }
    return result;
  }
}
