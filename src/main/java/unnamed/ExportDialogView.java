/*
 * Callbacks an export dialog exposes: progress, text labels, an error state and dismissal, on top
 * of the item-list contract.
 */
package unnamed;

public interface ExportDialogView extends ItemListBase<DialogModel> {

    void showProgress();

    void setSubtitle(String subtitle);

    void setHint(String hint);

    void dismiss();

    void showError();

    void setProgress(float progress);

    void setTitle(String title);

    void setButtonLabel(String label);
}
