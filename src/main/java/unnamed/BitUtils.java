/*
 * Tests one bit of a byte by masking it with 1 shifted left pos places.
 */
package unnamed;

public class BitUtils {

    public static boolean getBit(byte b, int pos) {
        return (b & (1L << pos)) != 0;
    }

}
