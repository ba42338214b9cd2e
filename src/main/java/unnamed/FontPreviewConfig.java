package unnamed;

/** The size of a font's preview picture in the text panel. */
public class FontPreviewConfig {
    public static final Size2 PREVIEW_SIZE = new Size2(240, 64);
}
