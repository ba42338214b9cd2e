package unnamed;

public class UriResolver {
}
