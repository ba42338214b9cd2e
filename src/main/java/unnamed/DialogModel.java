package unnamed;

import java.util.List;

/**
 * The presenter of the picker's "large video" dialog (ResultDialogFragment): goes through the picked
 * clips too large to edit as they are, shows how far it got, and tells the view when it is through.
 * There is no converter to make them smaller: such a clip is marked failed, and the picker then asks
 * whether to go on with the others.
 */
public class DialogModel extends BaseLifecyclePresenter<ExportDialogView> {
    public DialogModel(ExportDialogView view) {
        super(view);
    }

    @Override
    public String getTag() {
        return "DialogModel";
    }

    @Override
    public void onCreateWithIntent(android.content.Intent intent, android.os.Bundle args, android.os.Bundle state) {
        super.onCreateWithIntent(intent, args, state);
        List<SelectedMedia> items = SelectedMediaManager.getInstance().getExistingItems(appContext);
        int total = items.size();
        int done = 0;
        for (SelectedMedia item : items) {
            if (UriResolver.INSTANCE.isAccessible(appContext, item.item)) {
                item.markFailed();
            }
            done++;
            host.setSubtitle(done + "/" + total);
            host.setProgress(done / (float) total);
        }
        host.showProgress();
        host.showError();
    }

    /** The user closed the dialog (true) or left the screen (false). */
    public void onUserChoice(boolean chosen) {
        Logger3.log(getTag(), "choice " + chosen);
    }
}
