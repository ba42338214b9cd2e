/*
 * Packs and unpacks an int of bit fields. The combine methods OR their arguments together, and
 * each getter masks out one field without shifting, so every result keeps its original bit
 * position.
 */
package unnamed;

import android.annotation.SuppressLint;

public
final class BitFlags {

    public static int combineOne(int flag) { return combineFour(flag, 0, 0, 0); }

    public static int combineFour(int flag1, int flag2, int flag3, int flag4) {
        // 128 (0x80) is passed as the fifth value, so combineOne and combineFour always set bit
        // 0x80. That bit lies inside the getResizeMode mask 0x180.
        return combineAll(flag1, flag2, flag3, 0, 128, flag4);
    }

    public static int combineFive(int flag1, int flag2, int flag3, int flag4, int flag5) {
        return combineAll(flag1, flag2, flag3, flag4, flag5, 0);
    }

    @SuppressLint("WrongConstant")
    public static int combineAll(int flag1, int flag2, int flag3, int flag4, int flag5, int flag6) {
        return flag1 | flag2 | flag3 | flag4 | flag5 | flag6;
    }

    @SuppressLint("WrongConstant")
    public static int getPriority(int flags) { return flags & 0x18; }

    @SuppressLint("WrongConstant") public static int getCodecBits(int flags) { return flags & 0xe00; }

    @SuppressLint("WrongConstant")
    public static int getResizeMode(int flags) { return flags & 0x180; }

    @SuppressLint("WrongConstant") public static int getBaseState(int flags) { return flags & 7; }

    @SuppressLint("WrongConstant") public static int getEnabledBit(int flags) { return flags & 0x40; }

    @SuppressLint("WrongConstant") public static int getHighBit(int flags) { return flags & 0x20; }

    /**
     * True when the low three bits equal 4, or equal 3 while testMask is set. For example, flags
     * 0x13 give base state 3, so the result equals testMask.
     */
    public static boolean isLocked(int flags, boolean testMask) {
        int state = getBaseState(flags);
        return state == 4 || testMask && state == 3;
    }

}
