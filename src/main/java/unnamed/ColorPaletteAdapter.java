/*
 * Builds a two-level color picker: an outer RecyclerView of titled sections, each binding a nested
 * grid of swatches. The constructor parses a JSON array of resource names into a recent-colors
 * section placed first, then adds one palette section built from six resource-id groups. Tapping a
 * swatch moves its id to the front of the shared recent list, which is capped at the grid's span
 * count, and reports the id to the listener. saveRecent writes the list back to preferences as
 * resource names. Package-level static accessors give other code direct access to the adapter's
 * private fields.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;


import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ColorPaletteAdapter extends RecyclerView.Adapter<ColorPaletteAdapter.SectionViewHolder> {

  /**
   * Rows of the outer list in display order; the recent section, when present, sits at index 0 so
   * it renders above the palette.
   */
  private List<Section> sections = new ArrayList<>();
  /**
   * Resource ids of recently picked colors, newest first; the recent Section is built around this
   * same list object, so edits here appear in that section's grid the next time it binds.
   */
  private List<Integer> recent = new ArrayList<>();
  private OnColorSelectedListener listener;
  private Context context;
  /**
   * Number of columns in each swatch grid and also the most recent colors kept, so the recent row
   * never grows past one grid line.
   */
  private int spanCount = 7;
  private final Fragment fragment;

  /**
   * recent is a JSON array string of color resource names. A null or empty string adds no recent
   * section. Any parse or cast failure clears the list and likewise adds no section, leaving only
   * the palette.
   */
  public ColorPaletteAdapter(Context context, Fragment fragment, String recent, OnColorSelectedListener listener) {
    this.context = context;
    this.listener = listener;
    this.fragment = fragment;

    sections.clear();

    // Recent Colors
    if (!TextUtils.isEmpty(recent)) {
      try {
        JSONArray jsonArray = new JSONArray(recent);
        this.recent.clear();

        for (int i = 0; i < jsonArray.length(); i++) {
          // Each entry must be a string; a non-string element throws ClassCastException, which the
          // catch below handles.
          String colorName = (String) jsonArray.get(i);
          // Turns the stored name back into a resource id for this context.
          this.recent.add(MediaFileUtils.getResourceId(context, colorName));
        }

        // Inserted at index 0 so the recent colors appear before the palette.
        sections.add(0, new Section(StringIds2.recent_colors, this.recent));
      }
      catch (Exception ex) {
        // Ids added before the failure are discarded; the section is only added after the whole
        // loop succeeds.
        this.recent.clear();
        ex.printStackTrace();
      }
    }
    else {
      this.recent.clear();
    }

    // Joins the six groups in order into one flat list, shown as a single grid.
    List<Integer> colorIds = new ArrayList<>();
    colorIds.addAll(CollectionUtils.toList(ResourceIds7.firstColorGroup));
    colorIds.addAll(CollectionUtils.toList(ResourceIds7.secondColorGroup));
    colorIds.addAll(CollectionUtils.toList(ResourceIds7.thirdColorGroup));
    colorIds.addAll(CollectionUtils.toList(ResourceIds7.fourthColorGroup));
    colorIds.addAll(CollectionUtils.toList(ResourceIds7.fifthColorGroup));
    colorIds.addAll(CollectionUtils.toList(ResourceIds7.sixthColorGroup));
    sections.add(new Section(StringIds2.color_palette, colorIds));
  }

  @Override
  public int getItemCount() {
    return sections.size();
  }

  @Override
  public void onBindViewHolder(SectionViewHolder holder, int position) {
    // Each bind creates a fresh SwatchAdapter over the section's list, so a recycled holder shows
    // that list's current contents.
    final Section section = sections.get(position);
    holder.title.setText(section.titleRes);
    final SwatchAdapter swatchAdapter = new SwatchAdapter(section.colorList);
    holder.swatches.setAdapter(swatchAdapter);
  }

  @Override
  public SectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    final View itemView = inflater.inflate(LayoutIds.color_section, parent, false);
    return new SectionViewHolder(itemView, context);
  }

  /**
   * True only when exactly one recent color exists; false for none or a null list.
   */
  public boolean hasSingleRecent() {
    return recent != null && recent.size() == 1;
  }

  public interface OnColorSelectedListener {
    void onColorSelected(int color);
  }

  /**
   * Binds one section's color ids to swatch cells and handles taps on them. As an inner class it
   * reads and replaces the outer adapter's recent list and sections.
   */
  class SwatchAdapter extends RecyclerView.Adapter<SwatchAdapter.SwatchViewHolder> implements View.OnClickListener {

    private int swatchSize;
    private List<Integer> colors;

    public SwatchAdapter(List<Integer> colorList) {
      this.colors = colorList;
      // Swatch image size: 24dp converted to pixels, for example 72px on a display with density 3.
      this.swatchSize = DisplayUtils.dpToPx(AppContext.get(), 24f);
    }

    @Override
    public int getItemCount() {
      return colors.size();
    }

    @Override
    public ColorPaletteAdapter.SwatchAdapter.SwatchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
      final View itemView = inflater.inflate(LayoutIds.color_swatch, parent, false);
      final SwatchViewHolder viewHolder = new SwatchViewHolder(itemView);
      return viewHolder;
    }

    @Override
    public void onBindViewHolder(SwatchAdapter.SwatchViewHolder holder, int position) {
      Integer color = colors.get(position);
      // A null entry is skipped, so this bind gives the cell no image, tag or click listener.
      if (color == null) {
        return;
      }

      ImageLoader.with(holder.image.getContext())
              .load(color)
              .setOverrideSize(this.swatchSize, this.swatchSize)
              .setThumbnailMultiplier(0.9f)
              .setSkipMemoryCache(true)
              .fitCenter()
              .setCacheStrategy(CacheStrategy.SOURCE)
              .into(holder.image);
      // Tag the container
      holder.container.setTag(color);
      // The adapter itself handles clicks, and onClick reads the color id back from the tag set
      // above.
      holder.container.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
      // Only clicks on the swatch container are handled; its tag carries the color id.
      if (view.getId() == ViewIds.swatch_container) {
        final Integer tag = (Integer) view.getTag();

        if (tag == null)
          return;

        // No recent colors yet, so add a section for them
        if (recent.isEmpty()) {
          // The new list becomes both the recent field and the backing list of a new section at
          // index 0.
          recent = new ArrayList<>();
          final Section section = new Section(StringIds2.recent_colors, recent);
          sections.add(0, section);
        }
        // Let's store this in our recent list
        addRecentColor(ColorPaletteAdapter.this, tag);

        // notify the listeners
        if (listener != null) {
          // Passes the resource id taken from the tag, not a resolved color value.
          listener.onColorSelected(tag);
        }
      }
    }

    class SwatchViewHolder extends RecyclerView.ViewHolder {
      public final ImageView image;
      public final FrameLayout container;

      public SwatchViewHolder(View itemView) {
        super(itemView);

        image = (ImageView) itemView.findViewById(ViewIds.swatch_image);
        container = (FrameLayout) itemView.findViewById(ViewIds.swatch_container);
      }
    }
  }

  /**
   * Pairs a title string resource with the list of color ids shown under it; the list is held by
   * reference, not copied.
   */
  class Section {
    public final int titleRes;
    public final List<Integer> colorList;

    public Section(int titleRes, List<Integer> colors) {
      this.titleRes = titleRes;
      this.colorList = colors;
    }
  }

  class SectionViewHolder extends RecyclerView.ViewHolder {
    public final TextView title;
    public final RecyclerView swatches;

    public SectionViewHolder(View itemView, Context context) {
      super(itemView);

      title = (TextView) itemView.findViewById(ViewIds.section_title);
      swatches = (RecyclerView) itemView.findViewById(ViewIds.swatch_list);
      // Each section's swatch grid lays out spanCount columns, 7 by default.
      swatches.setLayoutManager(new GridLayoutManager(context, spanCount));
    }
  }

  /**
   * Converts each recent id back to its resource name and stores the names in preferences as one
   * JSON array string, the format the constructor parses. With no recent colors nothing is
   * written, so any earlier stored value stays.
   */
  public void saveRecent() {
    if (recent == null || recent.size() == 0) {
      return;
    }
    ArrayList<String> names = new ArrayList<>(recent.size());
    for (Integer color : recent) {
      names.add(MediaFileUtils.getResourceName2(context, (color)));
    }
    JSONArray jsonArray = new JSONArray(names);
    PrefsHelper2.putString(StringDecoder2.decode("", ""), jsonArray.toString());
  }

  /**
   * Static accessors hand out the live fields; getRecent and setRecent share the actual list, not
   * a copy.
   */
  static List<Section> getSections(ColorPaletteAdapter colorPaletteAdapter) {
    return colorPaletteAdapter.sections;
  }

  static OnColorSelectedListener getListener(ColorPaletteAdapter colorPaletteAdapter) {
    return colorPaletteAdapter.listener;
  }

  static int getSpanCount(ColorPaletteAdapter colorPaletteAdapter) {
    return colorPaletteAdapter.spanCount;
  }

  static List<Integer> getRecent(ColorPaletteAdapter colorPaletteAdapter) {
    return colorPaletteAdapter.recent;
  }

  static void setRecent(ColorPaletteAdapter colorPaletteAdapter, List<Integer> recent) {
    colorPaletteAdapter.recent = recent;
  }

  static void addRecentColor(ColorPaletteAdapter colorPaletteAdapter, Integer resId) {
    colorPaletteAdapter.insertRecent(resId);
  }

  /**
   * Moves or inserts the id at the front, keeping ids unique and the list at most spanCount long.
   * Example with spanCount 7 and the list [a,b,c,d,e,f,g]: inserting d gives [d,a,b,c,e,f,g].
   * Inserting a new h gives [h,a,b,c,d,e,f,g], size 8, so the last entry g is dropped.
   */
  private void insertRecent(Integer resId) {
    int existingIndex = recent.indexOf(resId);
    if (existingIndex != -1) {
      recent.remove(existingIndex);
    }

    recent.add(0, resId);
    if (recent.size() > spanCount) {
      recent.remove(recent.size()-1);
    }
  }
}
