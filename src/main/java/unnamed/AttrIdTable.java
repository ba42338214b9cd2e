package unnamed;

/** The item view's layout attributes: the renderer class that decides on hardware drawing. */
public class AttrIdTable {
    public static final int[] attrIdGroup64 = R.styleable.ItemView;
    public static final int spareCounter = R.styleable.ItemView_itemRenderer;
}
