package unnamed;

/** The progress dialog of a clip being prepared (LottieStatusFragment) as RecordingPresenter sees it. */
public interface LottieView extends ItemListBase<RecordingPresenter> {
    void showToast(String text);

    void showHint(String hint);

    void showLoading();

    void setStatus(String status);

    void setTitle(String title);

    void setProgress(float percent);

    void showContent();

    void setRetryVisible(boolean visible);

    void dismiss();
}
