package unnamed;

public class AudioChangeListener {
}
