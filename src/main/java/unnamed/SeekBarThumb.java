package unnamed;

public class SeekBarThumb {
}
