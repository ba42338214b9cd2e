package unnamed;

public interface VideoPlayerView extends BaseView3 {
}
