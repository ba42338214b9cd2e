/*
 * Runnable posted by ListRefreshCallback that refreshes the list dialog's items only while that
 * dialog is still showing.
 */
package unnamed;

class ShowingRefresher implements Runnable {
    final ListRefreshCallback outer;

    ShowingRefresher(ListRefreshCallback outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        // The dialog may close between posting and running, so a closed dialog is left untouched.
        if (!outer.dialog.isShowing()) {
            return;
        }
        ChoiceDialogs.refreshList(outer.adapter, outer.items);
    }
}
