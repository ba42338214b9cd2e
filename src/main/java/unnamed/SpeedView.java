package unnamed;

public interface SpeedView extends BaseView3 {
}
