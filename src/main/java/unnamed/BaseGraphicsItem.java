/*
 * Base type for drawable items. It keeps their size, scale factors, rotation, two transform
 * matrices, state flags, point arrays and data bundles as protected fields. The Context comes from
 * AppContext.get() when the item is built, not from a caller.
 */
package unnamed;

import android.content.Context;
import android.graphics.Matrix;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseGraphicsItem {
    protected int height;
    /**
     * scale is an int starting at 1, separate from the double scaleX, scaleY and scaleZ factors.
     */
    protected int scale = 1;
    protected int width;
    protected Bundle dataBundle = new Bundle();
    protected Bundle stateBundle = new Bundle();
    protected List<Bundle> bundles = new ArrayList<Bundle>();
    protected List<Bundle> undoBundles = new ArrayList<Bundle>();
    protected Matrix matrix = new Matrix();
    protected Matrix inverseMatrix = new Matrix();
    protected double scaleX = 1.0;
    protected double scaleY = 1.0;
    protected double scaleZ = 1.0;
    protected float rotation = 0.0f;
    protected boolean visible = true;
    protected boolean locked = true;
    protected boolean selectable = true;
    protected boolean movable = true;
    protected int index = -1;
    /**
     * Both point arrays start with ten slots; nothing here grows them.
     */
    public float[] pointsX = new float[10];
    public float[] pointsY = new float[10];
    protected boolean flipped = false;
    protected boolean selected = false;
    protected Context context;

    public BaseGraphicsItem() {
        this.context = AppContext.get();
    }

    public Context getContext() {
        return this.context;
    }

    public void setHeight(final int height) {
        this.height = height;
    }

    public void setWidth(final int width) {
        this.width = width;
    }
}
