package unnamed;

public class UriTypeAdapter {
}
