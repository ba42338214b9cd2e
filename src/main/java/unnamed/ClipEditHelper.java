package unnamed;

public class ClipEditHelper {
}
