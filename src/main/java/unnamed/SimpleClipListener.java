package unnamed;

/** A ClipListener for the editor's presenter: nothing is done unless a method is overridden. */
public class SimpleClipListener extends ClipListener {
}
