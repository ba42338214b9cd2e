package unnamed;

public class NotchViewHelper {
}
