/*
 * Four rotation values, named for no turn and for turns of 90, 180 and 270.
 */
package unnamed;

public enum Rotation {
    NORMAL,
    ROTATION_90,
    ROTATION_180,
    ROTATION_270
}
