package unnamed;

/** The presenter of the image crop screen ({@link VideoCropFragment}); the fragment does the crop itself. */
public class VideoCropPresenter extends BasePresenter<FilterMarker> {

    private static final String TAG = StringDecoder2.decode("", "");

    public VideoCropPresenter(FilterMarker view) {
        super(view);
    }

    @Override
    protected RecordController createPresenter(String tag) {
        return null;
    }

    @Override
    public String getTag() {
        return TAG;
    }
}
