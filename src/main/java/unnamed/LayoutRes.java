package unnamed;

/** Layout resource ids. */
public final class LayoutRes {
  public static int layout1 = 0x7f0c018a;
  public static int layout2 = 0x7f0c018b;
  public static int layout3 = 0x7f0c018c;
  public static int layout4 = 0x7f0c018d;
  public static int layout5 = 0x7f0c018e;
  public static int layout6 = 0x7f0c018f;
  public static int layout7 = 0x7f0c0190;
  public static int layout8 = 0x7f0c0191;
}
