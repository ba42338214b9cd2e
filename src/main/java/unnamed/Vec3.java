package unnamed;

public class Vec3
{
    public float[] values;
    public float x;
    public float y;
    public float z;
}
