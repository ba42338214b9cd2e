/*
 * Adapts the shared GraphicsItemStore to the ClipInfo source interface: items, selection, index
 * lookup and track count.
 */
package unnamed;

import android.content.Context;

import com.milelia.screenrecorder.gui.graphicsitems.GraphicItem;

import java.util.List;

public class GraphicsItemAdapter extends ContextBoundSource {
    private Context appContext;
    private GraphicsItemStore store;
    public GraphicsItemAdapter(Context context){
        super(context);
        appContext = context.getApplicationContext();
        store = GraphicsItemStore.getInstance(context);
    }

    @Override
    public int getTrackCount() {
        // There are at least three tracks, otherwise one more than the highest item layer. For
        // example, layers 0 and 4 give 5.
        int layer = 3;
        for(GraphicItem item:store.getItems()){
            layer = Math.max(layer,item.getLayer()+1);
        }
        return layer;
    }

    @Override
    public List<? extends ClipInfo> getItems() {
        return store.getItems();
    }

    @Override
    public ClipInfo getCurrentItem() {
        return store.getSelectedItem();
    }

    @Override
    public ClipInfo getDefaultItem(int layer) {
        // Ignores the layer argument and builds a new EmptyGraphicsItem on every call.
        EmptyGraphicsItem graphicItem = new EmptyGraphicsItem(appContext);
        ItemUtils.setTimes(graphicItem,0,0,100*1000);
        return graphicItem;
    }

    @Override
    public int indexOf(ClipInfo item) {
        // Anything other than a GraphicItem gets -1 without asking the store.
        if(item instanceof GraphicItem){
            return store.indexOf((GraphicItem) item);
        }
        return -1;
    }
}
