/*
 * Runnable that dismisses its AlertDialog when run, used to close a dialog after a delay.
 */
package unnamed;

import androidx.appcompat.app.AlertDialog;

class DismissRunnable implements Runnable {
    final AlertDialog dialog;

    DismissRunnable(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.dismiss();
    }
}
