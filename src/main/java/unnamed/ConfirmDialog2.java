/*
 * Builds the picker's skip-failed confirm dialog with OK and Cancel buttons. Each button first
 * dismisses the dialog and then calls every listener of its kind that the base fragment returns,
 * passing the dialog's request code so the target can tell which question was answered.
 */
package unnamed;

import android.view.View;

/**
 * The picker's question when some picked files can't be opened: go on with the others (the target's
 * SecondListener.onPositive) or not (FirstListener.onNegative).
 */
public class ConfirmDialog2 extends BaseDialogFragment {

    @Override
    protected Builder buildContent(Builder builder) {
        return builder.setMessage(getString(com.milelia.screenrecorder.R.string.edit_skip_failed_confirm))
                .setPositiveButton(getString(android.R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismissing with state loss allowed lets the tap close the dialog even
                        // after the host saved its state. The listeners run only after that.
                        dismissAllowingStateLoss();
                        for (SecondListener listener : getSecondListeners()) {
                            // Only the positive path hands on the dialog's arguments bundle; the
                            // negative path passes the request code alone.
                            listener.onPositive(requestCode, getArguments());
                        }
                    }
                })
                .setNegativeButton(getString(android.R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissAllowingStateLoss();
                        for (FirstListener listener : getFirstListeners()) {
                            listener.onNegative(requestCode);
                        }
                    }
                });
    }
}
