package unnamed;

/** One audio source choice of the audio settings: its source, label and icons (normal, selected). */
public class AudioSourceItem {
    private final AudioSource source;
    private final String label;
    private final int iconRes;
    private final int selectedIconRes;

    public AudioSourceItem(AudioSource source, String label, int iconRes, int selectedIconRes) {
        this.source = source;
        this.label = label;
        this.iconRes = iconRes;
        this.selectedIconRes = selectedIconRes;
    }

    public AudioSource getSource() {
        return source;
    }

    public String getLabel() {
        return label;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getSelectedIconRes() {
        return selectedIconRes;
    }
}
