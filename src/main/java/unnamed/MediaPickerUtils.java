package unnamed;

public class MediaPickerUtils {
}
