package unnamed;

/** The image result screen as its presenter sees it. */
public interface ImageResultView extends TypedMarker3<ImageResultPresenter> {

    void exitToHome();
}
