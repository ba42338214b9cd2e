package unnamed;

import android.content.Context;

/**
 * Component creation factory.
 */
public class ComponentFactory {
    @SuppressWarnings("unused")
    private static final String TAG = StringDecoder2.a("", "");

    private Context context;
    private GraphicsItemStore store;
    private CollageLayer config;

    private ItemResizer manager;

    /**
     * Creates a ComponentFactory.
     * @param context Context
     * @param sizeListener ItemResizer.SizeListener
     * @exception IllegalArgumentException
     */
    private ComponentFactory(Context context, ItemResizer.SizeListener sizeListener) {
        if (context == null || sizeListener == null) {
            throw new IllegalArgumentException(StringDecoder2.a("", ""));
        }
        this.context = context;
        this.store = GraphicsItemStore.getInstance(this.context);
        this.config = store.getCollage();
        this.manager = ItemResizer.create(this.context, sizeListener);
    }

    /**
     * Factory method to create ComponentFactory instance.
     * @param context Context
     * @param canvasSizeListener  ItemResizer.SizeListener
     * @return ComponentFactory
     */
    public static ComponentFactory create(Context context,
                                          ItemResizer.SizeListener canvasSizeListener) {
        return new ComponentFactory(context, canvasSizeListener);
    }
}
