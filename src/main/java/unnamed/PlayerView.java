package unnamed;

public interface PlayerView extends BaseView3 {
}
