package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * One of the crop screen's ratio choices: its code (passed to setCropMode), the aspect it fixes
 * (width / height, 0 = free) and how its button looks. The choices are the editor's ratio presets.
 */
public class CropOption {
    private final int ratio;
    private final float aspect;
    private final String title;
    private final int width;
    private final int height;
    private final int itemType;
    private final int iconRes;

    public CropOption(int ratio, float aspect, String title, int width, int height, int itemType, int iconRes) {
        this.ratio = ratio;
        this.aspect = aspect;
        this.title = title;
        this.width = width;
        this.height = height;
        this.itemType = itemType;
        this.iconRes = iconRes;
    }

    /** The editor's ratio choices, free first; a choice's code is its place in the list. */
    public static List<CropOption> load(Context context) {
        List<CropOption> options = new ArrayList<>();
        List<AspectRatioItem> presets = AspectRatioItem.createPresets(context);
        for (int i = 0; i < presets.size(); i++) {
            AspectRatioItem preset = presets.get(i);
            options.add(new CropOption(i, Math.max(preset.getRatio(), 0f), preset.getTitle(),
                    preset.getWidth(), preset.getHeight(), preset.getItemType(), preset.getIconRes()));
        }
        return options;
    }

    public static List<CropOption> loadCropItems(Context context) {
        return load(context);
    }

    /** The place of the choice with that aspect, 0 (free) if none has it. */
    public static int findIndex(List<CropOption> options, float aspect) {
        if (options == null || aspect <= 0f) {
            return 0;
        }
        for (int i = 0; i < options.size(); i++) {
            CropOption option = options.get(i);
            if (option != null && option.aspect > 0f && Math.abs(option.aspect - aspect) < 0.01f) {
                return i;
            }
        }
        return 0;
    }

    public int getRatio() {
        return ratio;
    }

    public float getAspect() {
        return aspect;
    }

    public String getTitle() {
        return title;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getItemType() {
        return itemType;
    }

    public int getIconRes() {
        return iconRes;
    }
}
