/*
 * Holds a single integer resource identifier in a public, non-final static field.
 */
package unnamed;

/** 
 * resource identifiers.
 */
public final class ResIds2 {


    public static int resId = 2131297997;

}
