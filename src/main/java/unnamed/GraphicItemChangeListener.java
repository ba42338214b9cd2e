package unnamed;

public class GraphicItemChangeListener {
}
