package unnamed;

/** A material (filter, effect, transition, sticker pack) was chosen in a panel. */
public class MaterialSelectEvent {
    public int category;
    public String itemId;
    public String filePath;
    public String sourceUrl;
    public String title;
    public String payload;

    public MaterialSelectEvent(int category, String itemId, String filePath, String sourceUrl, String title,
            String payload) {
        this.category = category;
        this.itemId = itemId;
        this.filePath = filePath;
        this.sourceUrl = sourceUrl;
        this.title = title;
        this.payload = payload;
    }
}
