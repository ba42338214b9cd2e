package unnamed;

public interface SwapView extends BaseView3 {
}
