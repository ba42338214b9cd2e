/*
 * Receives a Toast through its single onToast method.
 */
package unnamed;

import android.widget.Toast;

public interface ToastCallback {

    void onToast(Toast toast);

}
