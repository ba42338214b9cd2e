package unnamed;

/** A timeline view whose playback controls the presenter drives. */
public interface Controllable extends BaseView3 {
}
