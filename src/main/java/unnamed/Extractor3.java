/*
 * Maps a Record to a Number through its single extract method.
 */
package unnamed;

public interface Extractor3 {
    Number extract(Record record);
}
