package unnamed;

public class AddAudioFragment {
}
