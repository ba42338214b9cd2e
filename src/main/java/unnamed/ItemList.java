/*
 * AutoValue value type wrapping an oa0 list; create builds the generated AutoValue_ItemList, and
 * defaultBuilder returns a cached ITEM_LIST RequestBuilder.
 */
package unnamed;

import com.google.auto.value.AutoValue;

import java.util.List;

@AutoValue
public abstract class ItemList {

    public static RequestBuilder defaultBuilder() {
        return new RequestFactory().setType(RequestType.ITEM_LIST).setCached(true).build();
    }

    public static ItemList create(List<oa0> items) {
        return new AutoValue_ItemList(items);
    }

    public abstract List<oa0> getItems();
}
