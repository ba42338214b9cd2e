package unnamed;

public final class ResIdHolderA {
    // aapt resource value: 0x7f04032a
    public static int resId = 2130969386;
}
