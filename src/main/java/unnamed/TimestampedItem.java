package unnamed;

/**
 * Adds a public timestamp field to a DecoderBuffer constructed with argument 1.
 */
public class TimestampedItem extends DecoderBuffer {
  public long timestamp;

  public TimestampedItem() {
    super(1);
  }
}
