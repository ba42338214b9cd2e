/*
 * Converts legacy project clip JSON into a list of text items and upgrades that list's stored JSON
 * across schema versions. The constructor fills a table that remaps per-effect intensity levels.
 * migrate runs its version steps in ascending order, each reading the data string left by the step
 * before, so an old enough project passes through all three. createItem and parseParams turn each
 * legacy element into a TextItem2, and loadItems later deserializes data with the parser from
 * createParser. positionById is filled only during the first migration step and read through
 * indexOf.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;

import com.google.gson.InstanceCreator;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EffectConfigStore extends BaseStore {

    /**
     * Maps the track index of each migrated item to its element position in the legacy array. It
     * is marked transient so serialization skips it, and it holds entries only after migrate has
     * run its oldest step on this instance.
     */
    private final transient Map<Integer, Integer> positionById = new HashMap<>();
    /**
     * Maps an effect id to a table from integer intensity level (0, 1, 2) to the value stored in
     * its place; filled once by the constructor and only read afterwards.
     */
    private final transient Map<Integer, Map<Integer, Float>> weightTable = new HashMap<>();
    /**
     * Resolved lazily in createItem, which falls back to RuleMatcher.DEFAULT when nothing has been
     * set.
     */
    private transient RuleMatcher ruleProvider;

    public EffectConfigStore(Context context) {
        super(context);
        initWeights();
    }

    /**
     * Every table has keys 0, 1 and 2 only, so a level outside that range, or an id without a
     * table, leaves the raw intensity untouched in parseParams. Values are not ordered: some rise
     * with the level and some fall or jump, so each row must be read as given.
     */
    private void initWeights() {
        {
            Map<Integer, Float> weights = new HashMap<>();
            weights.put(0, 0.1f);
            weights.put(1, 0.25f);
            weights.put(2, 1.0f);
            // Example: an element with id 10001 and intensity 1.7 floors to level 1 and is stored
            // with amount 0.25.
            weightTable.put(10001, weights);
        }
        {
            Map<Integer, Float> weights = new HashMap<>();
            weights.put(0, 0.0f);
            weights.put(1, 1.0f);
            weights.put(2, 2.0f);
            weightTable.put(10002, weights);
        }
        {
            Map<Integer, Float> weights = new HashMap<>();
            weights.put(0, 0.0f);
            weights.put(1, 1.0f);
            weights.put(2, 2.0f);
            weightTable.put(10003, weights);
        }
        {
            Map<Integer, Float> weights = new HashMap<>();
            weights.put(0, 0.842f);
            weights.put(1, 0.737f);
            weights.put(2, 0.612f);
            weightTable.put(10004, weights);
        }
        {
            Map<Integer, Float> weights = new HashMap<>();
            weights.put(0, 0.0f);
            weights.put(1, 0.5f);
            weights.put(2, 1.0f);
            weightTable.put(10005, weights);
        }
        {
            Map<Integer, Float> weights = new HashMap<>();
            weights.put(0, 0.5f);
            weights.put(1, 0.75f);
            weights.put(2, 1.0f);
            weightTable.put(10011, weights);
        }
        {
            Map<Integer, Float> weights = new HashMap<>();
            weights.put(0, 0.4f);
            weights.put(1, 0.2f);
            weights.put(2, 0.8f);
            weightTable.put(10012, weights);
        }
        {
            Map<Integer, Float> weights = new HashMap<>();
            weights.put(0, 0.5f);
            weights.put(1, 0.6f);
            weights.put(2, 0.7f);
            weightTable.put(10019, weights);
        }
        {
            Map<Integer, Float> weights = new HashMap<>();
            weights.put(0, 0.45f);
            weights.put(1, 0.75f);
            weights.put(2, 1.0f);
            weightTable.put(10009, weights);
        }
        {
            Map<Integer, Float> weights = new HashMap<>();
            weights.put(0, 0.2f);
            weights.put(1, 0.5f);
            weights.put(2, 1.0f);
            weightTable.put(10015, weights);
        }
        {
            Map<Integer, Float> weights = new HashMap<>();
            weights.put(0, 0.0f);
            weights.put(1, 0.5f);
            weights.put(2, 1.0f);
            weightTable.put(10010, weights);
        }
        {
            Map<Integer, Float> weights = new HashMap<>();
            weights.put(0, 0.5f);
            weights.put(1, 0.36f);
            weights.put(2, 0.64f);
            weightTable.put(10025, weights);
        }
        {
            Map<Integer, Float> weights = new HashMap<>();
            weights.put(0, 0.5f);
            weights.put(1, 0.64f);
            weights.put(2, 0.36f);
            weightTable.put(10026, weights);
        }
        {
            Map<Integer, Float> weights = new HashMap<>();
            weights.put(0, 0.1f);
            weights.put(1, 0.25f);
            weights.put(2, 0.5f);
            weightTable.put(10027, weights);
        }
        {
            Map<Integer, Float> weights = new HashMap<>();
            weights.put(0, 0.5f);
            weights.put(1, 0.75f);
            weights.put(2, 0.25f);
            weightTable.put(10028, weights);
        }
        {
            Map<Integer, Float> weights = new HashMap<>();
            weights.put(0, 0.3f);
            weights.put(1, 0.6f);
            weights.put(2, 0.9f);
            weightTable.put(10029, weights);
        }
        {
            Map<Integer, Float> weights = new HashMap<>();
            weights.put(0, 0.05f);
            weights.put(1, 0.25f);
            weights.put(2, 0.5f);
            weightTable.put(10030, weights);
        }
        {
            Map<Integer, Float> weights = new HashMap<>();
            weights.put(0, 0.5f);
            weights.put(1, 0.6f);
            weights.put(2, 0.7f);
            weightTable.put(10031, weights);
        }
        {
            Map<Integer, Float> weights = new HashMap<>();
            weights.put(0, 1.0f);
            weights.put(1, 0.65f);
            weights.put(2, 0.0f);
            weightTable.put(10014, weights);
        }
        {
            Map<Integer, Float> weights = new HashMap<>();
            weights.put(0, 0.5f);
            weights.put(1, 0.75f);
            weights.put(2, 1.0f);
            weightTable.put(10016, weights);
        }
        {
            Map<Integer, Float> weights = new HashMap<>();
            weights.put(0, 0.5f);
            weights.put(1, 0.75f);
            weights.put(2, 1.0f);
            weightTable.put(10017, weights);
        }
        {
            Map<Integer, Float> weights = new HashMap<>();
            weights.put(0, 0.7f);
            weights.put(1, 0.5f);
            weights.put(2, 0.0f);
            weightTable.put(10008, weights);
        }
        {
            Map<Integer, Float> weights = new HashMap<>();
            weights.put(0, 0.75f);
            weights.put(1, 0.5f);
            weights.put(2, 0.0f);
            weightTable.put(10013, weights);
        }
    }

    /**
     * Builds one item from a legacy array element, or returns null when the element lacks the
     * nested frame object or its parsed parameters are invalid; migrate skips null results without
     * advancing the track index.
     */
    private TextItem2 createItem(JsonObject object) {
        JsonObject frame = object.getAsJsonObject(StringDecoder2.decode("", ""));
        if (frame == null) return null;
        FrameData2 params = parseParams(frame);
        if (params.isInvalid()) return null;

        // The style is copied from the parsed frame and the item always starts on layer 0; migrate
        // assigns the track index afterwards.
        TextItem2 config = new TextItem2(null);
        config.getStyle().copyFrom(params);
        config.setLayerIndex(0);

        if (ruleProvider == null)
            ruleProvider = RuleMatcher.DEFAULT;
        // The label is looked up by the effect id just copied into the style, so the style must be
        // filled before matching; with no match the label stays as the constructor left it.
        MatchResult result = ruleProvider.match(context, config.getStyle().getId());
        if (result != null)
            config.setLabel(result.value);

        return config;
    }

    /**
     * Reads each key independently, so any subset may be present and absent keys leave the
     * FrameData2 defaults. The id is applied before intensity and scale because both of those
     * depend on it.
     */
    private FrameData2 parseParams(JsonObject object) {
        FrameData2 params = new FrameData2();
        JsonElement idElem = object.get(StringDecoder2.decode("", ""));
        JsonElement dataElem = object.get(StringDecoder2.decode("", ""));
        JsonElement labelElem = object.get(StringDecoder2.decode("", ""));
        JsonElement intensityElem = object.get(StringDecoder2.decode("", ""));
        JsonElement flagElem = object.get(StringDecoder2.decode("", ""));
        JsonElement indexElem = object.get(StringDecoder2.decode("", ""));
        JsonElement scaleElem = object.get(StringDecoder2.decode("", ""));

        // This value is only written to the quiet log and never stored in the parameters.
        if (indexElem != null) {
            float index = indexElem.getAsFloat();
            DebugLog3.logQuiet(StringDecoder2.decode("", "") + index);
        }
        if (idElem != null)
            params.setId(idElem.getAsInt());
        if (dataElem != null)
            params.setSpeed(dataElem.getAsFloat());
        if (labelElem != null)
            params.setText(labelElem.getAsString());
        // Example: id 10014 with intensity 2.0 floors to level 2 and becomes 0.0; intensity 3.5
        // floors to 3, which no table holds, so 3.5 is kept as is.
        if (intensityElem != null) {
            float raw = intensityElem.getAsFloat();
            Map<Integer, Float> map = weightTable.get(params.getId());
            if (map != null) {
                // Math.floor rather than a cast, so negative values round down: -0.5 becomes level
                // -1, which no table contains.
                int level = (int) Math.floor(raw);
                if (map.containsKey(level))
                    raw = map.get(level);
            }
            params.setAmount(raw);
        }
        if (flagElem != null)
            params.setColor(flagElem.getAsBoolean());
        // Two ids replace whatever scale the element carried with a fixed value, but only when a
        // scale key is present at all.
        if (scaleElem != null) {
            float scale = scaleElem.getAsFloat();
            if (params.getId() == 10028) {
                scale = 0.14F;
            }
            if (params.getId() == 10031) {
                scale = 0.2F;
            }
            params.setScale(scale);
        }
        return params;
    }

    /**
     * Drops two keys and writes two others as the string "-1"; addProperty replaces any existing
     * value under the same name. Null objects are ignored.
     */
    private void clearAttributes(JsonObject object) {
        if (object == null) return;
        object.remove(StringDecoder2.decode("", ""));
        object.remove(StringDecoder2.decode("", ""));
        object.addProperty(StringDecoder2.decode("", ""), String.valueOf(-1));
        object.addProperty(StringDecoder2.decode("", ""), String.valueOf(-1));
    }

    /**
     * Acts only when the checked key exists: that key is removed and a color parsed from a fixed
     * string is written as its decimal integer text. Color.parseColor throws
     * IllegalArgumentException for a string it cannot parse, and migrate does not catch it.
     */
    private void applyColorDefaults(JsonObject object) {
        if (object == null) return;
        if (object.get(StringDecoder2.decode("", "")) != null) {
            object.remove(StringDecoder2.decode("", ""));
            int rgb = Color.parseColor(StringDecoder2.decode("", ""));
            object.addProperty(StringDecoder2.decode("", ""), String.valueOf(rgb));
        }
    }

    @Override
    protected JsonParser createParser(Context context) {
        // The parent call runs first and its returned parser is not used here.
        super.createParser(context);
        // The InstanceCreator makes Gson build each TextItem2 through its one-argument constructor
        // with null. registerTypeAdapter changes the shared builder in place.
        JsonParser parser = new JsonParser(jsonBuilder.registerTypeAdapter(TextItem2.class, new InstanceCreator<TextItem2>() {
            @Override
            public TextItem2 createInstance(Type type) {
                return new TextItem2(null);
            }
        }).create());

        return parser;
    }

    /**
     * Returns the original array position recorded for a track index during migration, or -1 when
     * none was recorded, including whenever migrate has not run its oldest step.
     */
    public int indexOf(int id) {
        if (!positionById.containsKey(id)) {
            return -1;
        } else {
            return positionById.get(id);
        }
    }

    /**
     * Deserializes the stored data string into TextItem2 objects. Any Throwable is printed and
     * swallowed, so the caller then gets a response whose items field was never assigned.
     */
    public ItemListResponse loadItems() {
        ItemListResponse response = new ItemListResponse();
        try {
            response.items = (List) jsonParser.fromJson(data, new TypeToken<List<TextItem2>>() {
            }.getType());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Steps are tested with separate ifs on <=, not else-if, so a project at version 1281 or below
     * runs all three in order. Exceptions from parsing, casting or color lookup propagate to the
     * caller.
     */
    @Override
    public void migrate(ConfigSource source, int oldVersion, int newVersion) {
        if (oldVersion <= 1281) {
            // This step requires the source to be a VideoProject and reads the legacy array from
            // its media clip rather than from data.
            VideoProject project = (VideoProject) source;
            JsonArray array = jsonParser.fromJson(project.mediaClip.data, JsonArray.class);
            if (array != null) {
                List<TextItem2> configs = new ArrayList<>();
                // trackIndex counts only accepted items, so skipped elements leave no gaps: if
                // elements 0 and 2 are accepted and 1 is rejected, they get track indexes 0 and 1,
                // and positionById maps them back to 0 and 2.
                int trackIndex = 0;
                for (int i = 0; i < array.size(); i++) {
                    JsonObject object = array.get(i).getAsJsonObject();
                    TextItem2 config = createItem(object);
                    if (config != null) {
                        config.setTrackIndex(trackIndex);
                        // 保存原始顺序
                        this.positionById.put(config.getTrackIndex(), i);
                        trackIndex++;
                        configs.add(config);
                    }
                }
                // The converted items replace data entirely; if the clip JSON parses to null, data
                // is left as it was.
                this.data = jsonParser.toJson(configs);
            }
        }
        // Later steps treat data as a raw JSON array and edit each element in place;
        // getAsJsonObject throws when an element is not an object.
        if (oldVersion <= 1282) {
            JsonArray array = jsonParser.fromJson(data, JsonArray.class);
            if (array != null) {
                for (int i = 0; i < array.size(); i++)
                    applyColorDefaults(array.get(i).getAsJsonObject());
                // Written back only when the array parsed; otherwise data is left unchanged.
                data = array.toString();
            }
        }
        // Runs after the color step, so an object touched by both ends up with both edits.
        if (oldVersion <= 1283) {
            JsonArray array = jsonParser.fromJson(data, JsonArray.class);
            if (array != null) {
                for (int i = 0; i < array.size(); i++)
                    clearAttributes(array.get(i).getAsJsonObject());
                data = array.toString();
            }
        }
    }
}
