package unnamed;

import java.util.List;

/** The graphics of a saved project: its texts, image layers and stickers (RecordController drops old kinds). */
public class GraphicsProject {
    public List<TextItem> textItems;
    public List<ImageLayer> imageLayers;
    public List<ImageSticker> stickers;
}
