/*
 * Listens to DeviceProfileCache for an open list dialog and posts a ShowingRefresher to
 * ThreadHelper's handler, so the refresh runs there rather than on the thread that fired the
 * change.
 */
package unnamed;

import android.app.Dialog;

import java.util.List;

class ListRefreshCallback implements DeviceProfileCache.Listener {

    final Dialog dialog;
    final SelectableAdapter adapter;
    final List items;

    ListRefreshCallback(Dialog dialog, SelectableAdapter adapter, List items) {
        this.dialog = dialog;
        this.adapter = adapter;
        this.items = items;
    }

    @Override
    public void onChanged(SettingsEvent event) {
        final ListRefreshCallback self = this;
        ThreadHelper.getHandler().post(new ShowingRefresher(self));
    }
}
