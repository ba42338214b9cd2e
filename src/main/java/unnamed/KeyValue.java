/*
 * Immutable pair of key and value strings, backed by a class that AutoValue generates.
 */
package unnamed;

import com.google.auto.value.AutoValue;

@AutoValue
abstract class KeyValue {

  public abstract String getKey();

  public abstract String getValue();

  static KeyValue create(String key, String value) {
    return new AutoValue_KeyValue(key, value);
  }
}
