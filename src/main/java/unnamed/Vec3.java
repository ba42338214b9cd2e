/*
 * Plain mutable holder of public float fields and two float arrays, with no behavior.
 */
package unnamed;

public class Vec3
{
    public float[] values;
    public float x;
    public float y;
    public float z;
    public float strokeWidth;
    public float borderWidth;
    public float shadowRadius;
    public float cornerRadius;
    public float[] cornerRadii;
}
