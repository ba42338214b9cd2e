package unnamed;

public class SeekBarScale {
}
