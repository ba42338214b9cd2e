package unnamed;

public class PreviewConfig {
}
