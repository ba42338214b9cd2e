/*
 * Holds one mutable static int resource identifier set to a fixed value.
 */
package unnamed;

public final class ResourceIdsExtra {
    public static int resourceId = 0x7f080662;
}
