package unnamed;

public class EditorRouter {
}
