package unnamed;

public abstract class FragmentProvidingAdapter {
}
