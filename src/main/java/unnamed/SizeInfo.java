/*
 * Holds a min and a max together with a SizeMode. fixed uses one value, raised to at least 1, for
 * both ends; range keeps both values unchecked and marks the result FLEXIBLE.
 */
package unnamed;

final
class SizeInfo {

    final int min;
    final int max;
    final SizeMode sizeMode;

    private SizeInfo(int min, int max, SizeMode sizeMode) {
        this.min = min;
        this.max = max;
        this.sizeMode = sizeMode;
    }

    static SizeInfo fixed(int weight, SizeMode sizeMode) {
        // For example, weight 0 or -3 becomes 1, so a fixed size is never below 1.
        int i = Math.max(1, weight);
        return new SizeInfo(i, i, sizeMode);
    }

    static SizeInfo range(int min, int max) {
        return new SizeInfo(min, max, SizeMode.FLEXIBLE);
    }

    @Override
    public String toString() {
        return StringDecoder2.decode("", "") + min + StringDecoder2.decode("", "") + max + StringDecoder2.decode("", "") + sizeMode + StringDecoder2.decode("", "");
    }

}
