package unnamed;

/**
 * Contract that loads a typed resource from a URL, given an encoding name and a Transformer2
 * between T and byte arrays, and returns a ResourceRequest.
 */
public interface ResourceLoader2 {
    <T> ResourceRequest<T> loadResource(String url, Class<T> resourceType, EncodingName encodingName, Transformer2<T, byte []> decoder);
}
