package unnamed;

public class ModeIntroFragment {
}
