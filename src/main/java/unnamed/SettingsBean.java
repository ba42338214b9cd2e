package unnamed;

/** A text item's animation setting, copied with the text's style when an edit is undone. */
public class SettingsBean {
    private boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }

    public void copyFrom(SettingsBean other) {
        if (other != null) {
            this.enabled = other.enabled;
        }
    }
}
