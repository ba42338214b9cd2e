package unnamed;

public interface IVideoEditPresenter {
}
