/*
 * Upgrades and reads a stored list of text items kept as JSON text in the inherited jsonData.
 * migrate parses that text as a JSON array, runs version-gated rewrite steps on each object in
 * turn, and writes the array back as a string, so a later loadItems call reads the upgraded form.
 * loadItems turns jsonData into TextItem objects with the parser from createStore, which builds
 * each TextItem from the store's context. The rewrite steps look up members by keys from
 * StringDecoder2, and several convert dp sizes to pixels with DensityUtils.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;

import java.lang.reflect.Type;
import java.util.List;

public class ConfigMigrator extends BaseStore
{
  private final String key = StringDecoder2.decode("", "");
  
  ConfigMigrator(Context paramContext)
  {
    super(paramContext);
  }
  
  @Override
  protected JsonParser createStore(Context paramContext)
  {
    // The parser returned by super.createStore is discarded; the one returned here is built from
    // jsonBuilder with a TextItem instance creator, so every TextItem the parser creates is
    // constructed with the store's context.
    super.createStore(paramContext);
    return jsonBuilder.registerTypeAdapter(TextItem.class, new InstanceCreator<TextItem>(paramContext)
    {
      @Override
      public TextItem createInstance(Type paramAnonymousType)
      {
        return new TextItem(context);
      }
    }).create();
  }
  
  /**
   * Parses jsonData as a List of TextItem, using a TypeToken2 subclass to keep the generic type;
   * any Throwable while parsing is printed and the method returns null.
   */
  public List<TextItem> loadItems()
  {
    Object localObject = null;
    try
    {
      localObject = (List)jsonParser.fromJsonType(jsonData, new TypeToken2<List<TextItem>>() {}.getType());
    }
    catch (Throwable localThrowable)
    {
      localThrowable.printStackTrace();
    }
    return (List<TextItem>)localObject;
  }

  /**
   * paramInt1 is the version the data was saved with and only decides which steps run; paramInt2
   * is only logged. Steps run per object from the oldest threshold to the newest, so old data also
   * passes every later step: from version 230, migrateShapeSize is skipped (230 is not below 218)
   * and all other steps run; from 1281, only migrateColor and resetMargins run.
   */
  public void migrate(ConfigSource paramConfigSource, int paramInt1, int paramInt2)
  {
    Logger3.debug(StringDecoder2.decode("", ""), StringDecoder2.decode("", "") + paramInt1 + StringDecoder2.decode("", "") + paramInt2);
    JsonArray localJsonArray = jsonParser.fromJsonClass(jsonData, JsonArray.class);
    // If the text does not parse to an array, jsonData is left unchanged.
    if (localJsonArray != null)
    {
      for (int i = 0; i < localJsonArray.size(); i++)
      {
        JsonObject localJsonObject = localJsonArray.get(i).getAsObject();
        if (paramInt1 < 218) {
          migrateShapeSize(localJsonObject);
        }
        if (paramInt1 < 234)
        {
          migrateDimensions(localJsonObject);
          migrateTextSize(localJsonObject);
        }
        if (paramInt1 < 239) {
          ensureDefaultColor(localJsonObject);
        }
        if (paramInt1 <= 1279) {
          migrateStringValue(localJsonObject);
        }
        if (paramInt1 <= 1282) {
          migrateColor(localJsonObject);
        }
        if (paramInt1 <= 1283) {
          resetMargins(localJsonObject);
        }
      }
      jsonData = localJsonArray.toString();
    }
  }
  
  /**
   * Builds a TemplateBuilder with its defaults applied, serialises it with jsonParser and parses
   * the text back into a JsonElement that can be added to an object.
   */
  private JsonElement buildDefaultTemplate()
  {
    TemplateBuilder localTemplateBuilder = new TemplateBuilder();
    localTemplateBuilder.applyDefaults();
    return new JsonWrapper().parse(jsonParser.toJson(localTemplateBuilder));
  }
  
  /**
   * If a member under one key exists it is replaced by a fixed 23 dp size in pixels. Then, when a
   * nested object holds an array, slot 0 is set to 10 dp and every other slot to 6 dp, each in
   * pixels, serialised and reparsed as an element; a three-slot array becomes 10, 6 and 6 dp in
   * pixels.
   */
  private void migrateTextSize(JsonObject paramJsonObject)
  {
    if (paramJsonObject == null) {
      return;
    }
    JsonElement localJsonElement1 = paramJsonObject.get(StringDecoder2.decode("", ""));
    JsonElement localJsonElement2 = null;
    if (paramJsonObject.get(StringDecoder2.decode("", "")) != null)
    {
      paramJsonObject.removeMember(StringDecoder2.decode("", ""));
      paramJsonObject.addNumber(StringDecoder2.decode("", ""), DensityUtils.dpToPx(context, 23.0F));
    }
    if ((localJsonElement1 != null) && (localJsonElement1.getAsObject().get(StringDecoder2.decode("", "")) != null))
    {
      localJsonElement2 = localJsonElement1.getAsObject().get(StringDecoder2.decode("", ""));
      JsonArray localJsonArray = localJsonElement2.getAsArray();
      for (int i = 0; i < localJsonArray.size(); i++) {
        localJsonArray.set(i, new JsonWrapper().parse(jsonParser.toJson(DensityUtils.dpToPx(context, i == 0 ? 10.0F : 6.0F))));
      }
    }
  }
  
  /**
   * Only when the nested object exists and its member reads as integer 0 is a value set to
   * -16777216, which as an Android color int is 0xFF000000, opaque black.
   */
  private void ensureDefaultColor(JsonObject paramJsonObject)
  {
    if (paramJsonObject == null) {
      return;
    }
    JsonElement localJsonElement1 = paramJsonObject.get(StringDecoder2.decode("", ""));
    if (localJsonElement1 == null) {
      return;
    }
    JsonObject localJsonObject = localJsonElement1.getAsObject();
    JsonElement localJsonElement2 = localJsonObject.get(StringDecoder2.decode("", ""));
    if ((localJsonElement2 != null) && (localJsonElement2.getAsInt() == 0)) {
      localJsonObject.add(StringDecoder2.decode("", ""), new JsonWrapper().parse(jsonParser.toJson(-16777216)));
    }
  }
  
  /**
   * Moves a string member: its value is read, the member removed, and the result of migrateValue
   * on that value added as a string.
   */
  private void migrateStringValue(JsonObject paramJsonObject)
  {
    if (paramJsonObject == null) {
      return;
    }
    JsonElement localJsonElement = paramJsonObject.get(StringDecoder2.decode("", ""));
    if (localJsonElement != null)
    {
      String str = localJsonElement.getAsString();
      paramJsonObject.removeMember(StringDecoder2.decode("", ""));
      paramJsonObject.addString(StringDecoder2.decode("", ""), migrateValue(str));
    }
  }
  
  /**
   * Removes two members and adds two string members holding "-1"; the adds run whether or not the
   * removed members existed.
   */
  private void resetMargins(JsonObject paramJsonObject)
  {
    if (paramJsonObject == null) {
      return;
    }
    paramJsonObject.removeMember(StringDecoder2.decode("", ""));
    paramJsonObject.removeMember(StringDecoder2.decode("", ""));
    paramJsonObject.addString(StringDecoder2.decode("", ""), String.valueOf(-1));
    paramJsonObject.addString(StringDecoder2.decode("", ""), String.valueOf(-1));
  }
  
  /**
   * When the looked-up member exists it is replaced by a string holding the decimal int that
   * Color.parseColor returns for a decoded color string.
   */
  private void migrateColor(JsonObject paramJsonObject)
  {
    if (paramJsonObject == null) {
      return;
    }
    if (paramJsonObject.get(StringDecoder2.decode("", "")) != null)
    {
      paramJsonObject.removeMember(StringDecoder2.decode("", ""));
      paramJsonObject.addString(StringDecoder2.decode("", ""), String.valueOf(Color.parseColor(StringDecoder2.decode("", ""))));
    }
  }
  
  /**
   * Both lookups happen before any change, so later steps use the values as they were. If a size
   * member exists it becomes 25 dp in pixels. When the second member is missing, a default
   * template is added, and if the member then read is an object, every slot of an array inside it
   * is filled with the first looked-up element, the same element in each slot.
   */
  private void migrateShapeSize(JsonObject paramJsonObject)
  {
    if (paramJsonObject == null) {
      return;
    }
    JsonElement localJsonElement1 = paramJsonObject.get(StringDecoder2.decode("", ""));
    JsonElement localJsonElement2 = paramJsonObject.get(StringDecoder2.decode("", ""));
    if (paramJsonObject.get(StringDecoder2.decode("", "")) != null)
    {
      paramJsonObject.removeMember(StringDecoder2.decode("", ""));
      paramJsonObject.addNumber(StringDecoder2.decode("", ""), DensityUtils.dpToPx(context, 25.0F));
    }
    if (localJsonElement2 == null)
    {
      paramJsonObject.add(StringDecoder2.decode("", ""), buildDefaultTemplate());
      if ((paramJsonObject.get(StringDecoder2.decode("", "")) != null) && (paramJsonObject.get(StringDecoder2.decode("", "")).isObject()))
      {
        JsonArray localJsonArray = paramJsonObject.get(StringDecoder2.decode("", "")).getAsObject().get(StringDecoder2.decode("", "")).getAsArray();
        for (int j = 0; j < localJsonArray.size(); j++) {
          localJsonArray.set(j, localJsonElement1);
        }
      }
    }
  }
  
  /**
   * Acts only when either of the first two members is missing. It then adds five members: the
   * serialised and reparsed value of another member, a zero, the reparsed third element, another
   * zero, and the fourth element's number minus the third's, so 100 and 40 give 60.
   */
  private void migrateDimensions(JsonObject paramJsonObject)
  {
    if (paramJsonObject == null) {
      return;
    }
    JsonElement localJsonElement1 = paramJsonObject.get(StringDecoder2.decode("", ""));
    JsonElement localJsonElement2 = paramJsonObject.get(StringDecoder2.decode("", ""));
    JsonElement localJsonElement3 = paramJsonObject.get(StringDecoder2.decode("", ""));
    JsonElement localJsonElement4 = paramJsonObject.get(StringDecoder2.decode("", ""));
    if ((localJsonElement1 == null) || (localJsonElement2 == null))
    {
      paramJsonObject.add(StringDecoder2.decode("", ""), new JsonWrapper().parse(jsonParser.elementToJson(paramJsonObject.get(StringDecoder2.decode("", "")))));
      paramJsonObject.add(StringDecoder2.decode("", ""), new JsonWrapper().parse(jsonParser.toJson(0)));
      paramJsonObject.add(StringDecoder2.decode("", ""), new JsonWrapper().parse(jsonParser.elementToJson(localJsonElement3)));
      paramJsonObject.add(StringDecoder2.decode("", ""), new JsonWrapper().parse(jsonParser.toJson(0)));
      paramJsonObject.add(StringDecoder2.decode("", ""), new JsonWrapper().parse(jsonParser.toJson(localJsonElement4.getNumericValue() - localJsonElement3.getNumericValue())));
    }
  }
}
