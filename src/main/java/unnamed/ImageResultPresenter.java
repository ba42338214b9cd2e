package unnamed;

/** The image result screen's presenter; the screen drives the export (PageExporter) itself. */
public class ImageResultPresenter extends BaseView2<ImageResultView> {
    private static final String TAG = StringDecoder2.decode("", "");

    public ImageResultPresenter(ImageResultView view) {
        super(view);
    }

    @Override
    public String getTag() {
        return TAG;
    }
}
