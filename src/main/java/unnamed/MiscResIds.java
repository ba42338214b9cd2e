/*
 * Holds two numeric ids in public, non-final static int fields.
 */
package unnamed;

public final class MiscResIds {
    public static int resIdOne = 2131492986;
    public static int resIdTwo = 2131493148;
}
