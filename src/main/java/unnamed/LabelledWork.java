package unnamed;

public class LabelledWork extends BasePresenter<WorkView> {
    private static final String TITLE = StringDecoder2.decode("", "");

    public LabelledWork(WorkView work) {
        super(work);
    }

    /** The brush screen keeps no draft of its own. */
    @Override
    protected RecordController createPresenter(String tag) {
        return null;
    }

    @Override
    public String getTag() {
        return TITLE;
    }
}
