package unnamed;

/** An {@link ObjectAdapter} registered by default for a type (see {@link EncoderRegistry}). */
public interface TypeEncoder<T> extends ObjectAdapter<T> {
}
