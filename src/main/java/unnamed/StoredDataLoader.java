package unnamed;

import android.content.Context;

import java.lang.reflect.Type;
import java.util.List;

public class StoredDataLoader extends BaseStore {
    public StoredDataLoader(Context context) {
        super(context);
    }

    private void rewriteStoredValue(JsonObject json) {
        if (json == null) {
            return;
        }
        JsonElement element = json.get(StringDecoder2.decode("", ""));
        if (element != null) {
            String value = transformValue(element.getAsString());
            json.removeMember(StringDecoder2.decode("", ""));
            json.addString(StringDecoder2.decode("", ""), value);
        }
    }

    @Override
    protected JsonParser createParser(Context context) {
        super.createParser(context);
        return JsonFactory.registerType(AudioClip.class, new InstanceCreator<AudioClip>(context) {
            @Override
            public AudioClip createInstance(Type type) {
                return new AudioClip(null);
            }
        }).build();
    }

    public JsonModel loadItems() {
        JsonModel model = new JsonModel();
        try {
            model.items = ((List) JsonHelper.fromJson(storedJson, new TypeToken2<List<AudioClip>>() {
            }.getType()));
            return model;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return model;
    }

    public void upgradeStoredData(ConfigSource source, int oldVersion, int newVersion) {
        if (oldVersion <= 1279) {
            JsonArray array = JsonHelper.parseJson(storedJson, JsonArray.class);
            if (array != null) {
                for (int i = 0; i < array.size(); i++) {
                    rewriteStoredValue(array.get(i).getAsJsonObject());
                }
                storedJson = array.toString();
            }
        }
    }
}
