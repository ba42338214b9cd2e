/*
 * Holds one selectable list row: a title, a label that can be changed, a progress value, and
 * checked and enabled flags, with getters and setters. The four key constants are decoded strings
 * exposed as shared public identifiers.
 */
package unnamed;

public class MediaEntry {
    public static final String KEY_PRIMARY = StringDecoder2.decode("", "");
    public static final String KEY_SECONDARY = StringDecoder2.decode("", "");
    public static final String KEY_TERTIARY = StringDecoder2.decode("", "");
    public static final String KEY_QUATERNARY = StringDecoder2.decode("", "");

    /**
     * Starts at 0; setProgress accepts any int without a range check.
     */
    private int progress = 0;
    private String title;
    private String label;
    private boolean checked;
    private boolean enabled;

    /**
     * checked is not a constructor argument and starts false.
     */
    public MediaEntry(String title, String label, boolean enabled) {
        this.title = title;
        this.label = label;
        this.enabled = enabled;
    }

    public String getTitle() {
        return title;
    }

    public String getLabel() {
        return label;
    }

    public int getProgress() {
        return progress;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

}
