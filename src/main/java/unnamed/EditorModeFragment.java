package unnamed;

public class EditorModeFragment {
}
