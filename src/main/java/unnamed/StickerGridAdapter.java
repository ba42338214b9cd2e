/*
 * A BaseAdapter for a grid of image files. Each cell is an ImageView, reused when the grid passes
 * one back, sized from the parent's width and filled through ImageLoader with the fragment.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import java.util.List;

/** The grid of a sticker package's pictures (files unpacked from the package). */
public class StickerGridAdapter extends BaseAdapter {
    private final Activity activity;
    private final Fragment fragment;
    private final List<String> files;
    private final int columns;
    private final boolean square;

    public StickerGridAdapter(Activity activity, Fragment fragment, List<String> files, int columns, boolean square) {
        this.activity = activity;
        this.fragment = fragment;
        this.files = files;
        // Kept at 1 or more, so the width division in getView never divides by zero.
        this.columns = Math.max(1, columns);
        this.square = square;
    }

    @Override
    public int getCount() {
        // A null list gives an empty grid, so no items are asked for.
        return files == null ? 0 : files.size();
    }

    @Override
    public String getItem(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(activity);
        // Cell height: with a 1080 px wide parent and 4 columns, each square cell is 270 px.
        // Before the parent is laid out its width is 0, so the cell wraps its content instead.
        int size = parent.getWidth() > 0 ? parent.getWidth() / columns : ViewGroup.LayoutParams.WRAP_CONTENT;
        // Params are set on every bind because a recycled view may still carry a size from an
        // earlier width.
        view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                square ? size : ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // 6 dp of padding on each side, which is 12 px at density 2.
        int pad = (int) (6 * activity.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        ImageLoader.with(fragment).load(getItem(position)).fitCenter().into(view);
        return view;
    }
}
