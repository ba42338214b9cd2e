package unnamed;

/** The editor screen's presenter. */
public interface IVideoEditPresenter {
}
