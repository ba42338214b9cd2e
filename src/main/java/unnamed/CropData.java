package unnamed;

/** The crop the user set on the crop screen: the kept rectangle of the picture and its turn (degrees). */
public class CropData {
    public float left;
    public float top;
    public float right;
    public float bottom;
    public int rotation;
}
