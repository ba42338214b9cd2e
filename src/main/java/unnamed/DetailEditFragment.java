package unnamed;

public class DetailEditFragment {
}
