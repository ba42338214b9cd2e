package unnamed;

public class ItemChangeAdapter {
}
