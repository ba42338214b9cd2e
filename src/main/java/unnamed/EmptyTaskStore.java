package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

/** Indents a JSON object or array; other text is handed back as it is. */
public class EmptyTaskStore implements TaskStore {
    @Override
    public String format(String message) {
        if (message == null) {
            return "";
        }
        String text = message.trim();
        try {
            if (text.startsWith("{")) {
                return new JSONObject(text).toString(4);
            }
            if (text.startsWith("[")) {
                return new JSONArray(text).toString(4);
            }
        } catch (Exception ignored) {
        }
        return message;
    }
}
