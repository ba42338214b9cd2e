/*
 * Holds ten dimension resource ids as public static int literals in two groups; nothing in this
 * class computes or changes them.
 */
package unnamed;

/** Dimension resource ids. */
public final class DimenRes2 {
  public static int dimen1 = 0x7f070078;
  public static int dimen2 = 0x7f070079;

  public static int dimen3 = 0x7f0702eb;
  public static int dimen4 = 0x7f0702ee;
  public static int dimen5 = 0x7f0702f1;
  public static int dimen6 = 0x7f0702f3;
  public static int dimen7 = 0x7f0702f4;
  public static int dimen8 = 0x7f0702f5;
  public static int dimen9 = 0x7f0702f6;
  public static int dimen10 = 0x7f0702f7;
}
