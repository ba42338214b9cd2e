package unnamed;

public class AudioSourceFragment {
}
