package unnamed;

/** Where the clip strip scrolls to for a seek: the snapped cell, the cell offsets and the distance left. */
public class SeekTarget {
    public int position;
    public int[] offsets;
    public float distance;
}
