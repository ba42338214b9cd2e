package unnamed;

public class PreviewPageFragment {
}
