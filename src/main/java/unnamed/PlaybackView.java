package unnamed;

public interface PlaybackView extends BaseView3 {
}
