/*
 * Holds a list of VideoOverlayView items deserialized from JSON through JsonParser.
 */
package unnamed;

import java.util.List;

public class ItemList2 {

    private static final String LOG_TAG = StringDecoder2.decode("", "");

    public List<VideoOverlayView> items;

    public ItemList2() {
    }

    /**
     * Returns null when parsing throws; the exception is only printed, so callers must check for
     * null.
     */
    public static ItemList2 parse(String data) {

        JsonParser parser = new JsonParser();

        ItemList2 items = null;

        try {

            new StringBuilder().append(StringDecoder2.decode("", "")).append(data);

            items = parser.fromJson(data, ItemList2.class);
        } catch (Exception e) {

            e.printStackTrace();
        }

        return items;
    }
}
