package unnamed;

public class SeekBarChangeAdapter {
}
