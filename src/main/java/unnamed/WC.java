/*
 * Enumerates four constants: NONE, two ZIP_STANDARD kinds and AES.
 */
package unnamed;

public enum WC {
    NONE,
    ZIP_STANDARD,
    ZIP_STANDARD_VARIANT_STRONG,
    AES
}
