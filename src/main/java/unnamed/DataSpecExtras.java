package unnamed;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Collects values to set and keys to remove.
 */
public class DataSpecExtras {

  private final Map<String, Object> params;

  private final List<String> removedKeys;


  public DataSpecExtras() {
    params = new HashMap<>();
    removedKeys = new ArrayList<>();
  }

  private DataSpecExtras put(String key, Object value) {
    params.put(Assertions.checkNotNull(key), Assertions.checkNotNull(value));
    removedKeys.remove(key);
    return this;
  }

  /**
   * Marks a key as removed and drops any value stored for it.
   *
   * @param key The key to clear
   * @return Returns the same extras object after updating.
   */
  public DataSpecExtras remove(String key) {
    removedKeys.add(key);
    params.remove(key);
    return this;
  }

  /**
   * Puts a long value for the specified key and returns the same extras object.
   */
  public DataSpecExtras putLong(String key, long value) {
    return put(key, value);
  }

  /** Stores the content length under {@code exo_len}. */
  public static DataSpecExtras setContentLength(DataSpecExtras dataSpecExtras, long contentLength) {
    return dataSpecExtras.putLong("exo_len", contentLength);
  }

  /**
   * Inserts a String value into the mapping of this DataSpecExtras, replacing any existing value
   * for the given key. Neither key nor value may be null.
   *
   * @param key   a String
   * @param value a String
   * @return the same DataSpecExtras object.
   */
  public DataSpecExtras putString(String key, String value) {
    return put(key, value);
  }

  /** Stores the redirect URI, or marks it as removed when {@code originalUri} is null. */
  public static DataSpecExtras setRedirectUri(
      DataSpecExtras dataSpecExtras, Uri originalUri) {
    if (originalUri == null) {
      return dataSpecExtras.remove("exo_redir");
    }
    return dataSpecExtras.putString("exo_redir", originalUri.toString());
  }

  /**
   * Returns a read-only copy of the underlying parameters map, with byte arrays copied as well.
   *
   * <p>The returned map will not reflect removals. Call {@link #getRemovedKeys} to retrieve
   * the keys currently marked as removed.
   */
  public Map<String, Object> getParams() {
    Map<String, Object> result = new HashMap<>(params);

    for (Map.Entry<String, Object> entry : result.entrySet()) {
      Object value = entry.getValue();
      if (value instanceof byte[]) {
        byte[] originArray = (byte[]) value;
        entry.setValue(Arrays.copyOf(originArray, originArray.length));
      }
    }

    return Collections.unmodifiableMap(result);
  }

  /**
   * Returns a read-only copy of the keys currently marked as removed.
   */
  public List<String> getRemovedKeys() {
    return Collections.unmodifiableList(new ArrayList<>(removedKeys));
  }
}
