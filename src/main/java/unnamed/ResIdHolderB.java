package unnamed;

public final class ResIdHolderB {
    // aapt resource value: 0x7f0902f9
    public static int resId = 2131297017;
}
