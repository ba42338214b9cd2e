package unnamed;

public class TabBinder {
}
