package unnamed;

public class GuideDialog {
}
