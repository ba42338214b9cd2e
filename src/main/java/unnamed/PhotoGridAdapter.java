/*
 * Backs a grid whose cell 0 is an add-photo button and whose other cells show photo paths. The
 * constructor restores the paths from a JSON list and keeps only non-empty files. addPath moves a
 * path to the front, and savePhotos writes the list back to preferences without the button's
 * entry. Clicks reach the listener with the current adapter position, so position 0 means the add
 * cell.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The grid of the user's own photos used as stickers: the first cell adds a photo, the others are the
 * photos picked before (kept in the preferences as a JSON list of paths).
 */
public class PhotoGridAdapter extends RecyclerView.Adapter<PhotoGridAdapter.PhotoHolder> {
    public interface PhotoGridListener {
        void onPhotoClick(int position);

        void showEmptyView();

        boolean onCanMove(int fromPosition, int toPosition);

        boolean onCanDrag(int position);
    }

    static class PhotoHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        PhotoHolder(ImageView image) {
            super(image);
            this.image = image;
        }
    }

    private final Activity activity;
    private final Fragment fragment;
    private final View emptyView;
    private final PhotoGridListener listener;
    /**
     * Entry 0 is the empty-string placeholder for the add cell, and photo paths follow from index
     * 1.
     */
    private final List<String> photos = new ArrayList<>();
    /** The side of a cell (px). */
    public int itemSize;

    public PhotoGridAdapter(Activity activity, Fragment fragment, View emptyView, String savedValue, PhotoGridListener listener) {
        this.activity = activity;
        this.fragment = fragment;
        this.emptyView = emptyView;
        this.listener = listener;
        // Sizes four cells per screen width: on a screen 1080 px wide, each cell is 270 px.
        this.itemSize = activity.getResources().getDisplayMetrics().widthPixels / 4;
        photos.add("");
        if (!TextUtils.isEmpty(savedValue)) {
            try {
                // If parsing throws, the catch below only prints the stack trace, and the grid
                // keeps just the add cell.
                List<String> saved = new JsonParser().fromJson(savedValue, new TypeToken<List<String>>() {
                }.getType());
                if (saved != null) {
                    for (String path : saved) {
                        // Drops blank entries and any path that FileUtils5.isNonEmptyFile rejects.
                        if (!TextUtils.isEmpty(path) && FileUtils5.isNonEmptyFile(path)) {
                            photos.add(path);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A size of 1 means only the add cell is left, so the listener shows its empty view.
        if (photos.size() == 1 && listener != null) {
            listener.showEmptyView();
        }
    }

    public List<String> getPhotos() {
        return photos;
    }

    /** Puts a picked photo first after the add cell (once). */
    public void addPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // Removing first keeps each path only once, so re-adding a photo moves it to index 1. For
        // example, adding b to ["", a, b] gives ["", b, a].
        photos.remove(path);
        photos.add(1, path);
        notifyDataSetChanged();
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    /** Keeps the photos for the next time the grid opens. */
    public void savePhotos() {
        // Starts at index 1 so the add cell's empty string is not saved.
        List<String> saved = new ArrayList<>(photos.subList(1, photos.size()));
        PrefsHelper2.putString(StringDecoder2.decode("", ""), new JsonParser().toJson(saved));
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    @Override
    public PhotoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView image = new ImageView(parent.getContext());
        image.setLayoutParams(new RecyclerView.LayoutParams(itemSize, itemSize));
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        int pad = Math.round(2 * parent.getResources().getDisplayMetrics().density);
        image.setPadding(pad, pad, pad, pad);
        return new PhotoHolder(image);
    }

    @Override
    public void onBindViewHolder(PhotoHolder holder, int position) {
        String path = photos.get(position);
        // The add cell shows its icon centred instead of a cropped photo. The scale type is set in
        // both branches because holders are recycled between cells.
        if (position == 0 && TextUtils.isEmpty(path)) {
            holder.image.setScaleType(ImageView.ScaleType.CENTER);
            holder.image.setImageResource(com.milelia.screenrecorder.R.drawable.edit_add_photo);
        } else {
            holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.with(fragment).load(path).centerCrop().override(itemSize, itemSize).into(holder.image);
        }
        holder.itemView.setOnClickListener(v -> {
            // Reads the position at click time rather than the bound one, and ignores NO_POSITION.
            int at = holder.getAdapterPosition();
            if (at != RecyclerView.NO_POSITION && listener != null) {
                listener.onPhotoClick(at);
            }
        });
    }
}
