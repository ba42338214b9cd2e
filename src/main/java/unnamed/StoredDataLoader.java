/*
 * Store on BaseStore that turns its JSON string data into AudioClip objects with Gson.
 * createParser registers an InstanceCreator, so Gson builds each clip from new AudioClip(null).
 * loadItems puts the parsed list in JsonModel.a, and on any error it returns the model without
 * that list. migrate rewrites each stored object for versions up to 1279 and writes the array back
 * into data.
 */
package unnamed;

import android.content.Context;

import com.google.gson.InstanceCreator;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class StoredDataLoader extends BaseStore {
    public StoredDataLoader(Context context) {
        super(context);
    }

    /**
     * A null object is skipped. The property is read, removed and added again with the transformed
     * value, so it ends up as the object's last member.
     */
    private void rewriteStoredValue(JsonObject json) {
        if (json == null) {
            return;
        }
        JsonElement element = json.get(StringDecoder2.decode("", ""));
        if (element != null) {
            String value = transformValue(element.getAsString());
            json.remove(StringDecoder2.decode("", ""));
            json.addProperty(StringDecoder2.decode("", ""), value);
        }
    }

    /** The value as the newer format keeps it; no conversion of the old value is known, so it is kept. */
    private String transformValue(String value) {
        return value;
    }

    @Override
    protected JsonParser createParser(Context context) {
        super.createParser(context);
        return new JsonParser(jsonBuilder.registerTypeAdapter(AudioClip.class, new InstanceCreator<AudioClip>() {
            @Override
            public AudioClip createInstance(Type type) {
                return new AudioClip(null);
            }
        }).create());
    }

    public JsonModel loadItems() {
        JsonModel model = new JsonModel();
        // Any Throwable, including malformed JSON, is printed and the model is returned with a
        // left unset.
        try {
            model.a = ((List) jsonParser.fromJson(data, new TypeToken<List<AudioClip>>() {
            }.getType()));
            return model;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return model;
    }

    @Override
    public void migrate(ConfigSource source, int oldVersion, int newVersion) {
        // Runs only when upgrading from version 1279 or lower. A null parse leaves data as it is,
        // and each array element must be a JSON object or getAsJsonObject throws.
        if (oldVersion <= 1279) {
            JsonArray array = jsonParser.fromJson(data, JsonArray.class);
            if (array != null) {
                for (int i = 0; i < array.size(); i++) {
                    rewriteStoredValue(array.get(i).getAsJsonObject());
                }
                data = array.toString();
            }
        }
    }
}
