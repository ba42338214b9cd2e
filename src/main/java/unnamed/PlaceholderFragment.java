/*
 * Subclass of BaseModel whose only addition is a private tag string.
 */
package unnamed;

public class PlaceholderFragment extends BaseModel {

    private static final String TAG = StringDecoder2.decode("", "");
}
