/*
 * Deserializes a JSON string into an ItemListResponse holding a list of TextItem2 through
 * JsonParser. Any exception during parsing is printed and yields null instead of being thrown.
 */
package unnamed;

import java.util.List;

public class ItemListResponse {
    public List<TextItem2> items;
    private static final String LOG_TAG = StringDecoder2.get("", "");

    public static ItemListResponse parse(String str) {
        JsonParser jsonParser = new JsonParser();
        try {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(StringDecoder2.get("", ""));
            stringBuilder.append(str);
            return jsonParser.fromJson(str, ItemListResponse.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
