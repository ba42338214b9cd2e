package unnamed;

public class LabelledWork extends BasePresenter<WorkView> {
    private static final String TITLE = StringDecoder2.decode("", "");

    public LabelledWork(WorkView work) {
        super(work);
    }

    @Override
    public String getTag() {
        return TITLE;
    }
}
