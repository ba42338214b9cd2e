/*
 * Extends a T-to-Z decoder with accessors for an A-to-T model loader and a Z-to-R transcoder.
 */
package unnamed;

public interface ResourceProvider<A, T, Z, R> extends ResourceDecoder<T, Z> {
    ModelLoader<A, T> getModelLoader();
    ResourceTransformation<Z, R> getTranscoder();
}
