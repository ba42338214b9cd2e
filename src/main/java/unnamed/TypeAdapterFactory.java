/*
 * Creates a JsonTypeAdapter for the requested type token, given the JsonConverter that will use
 * it.
 */
package unnamed;

public interface TypeAdapterFactory {

    <T> JsonTypeAdapter<T> create(JsonConverter converter, TypeToken2<T> type);
}
