/*
 * Callback that receives a result Bundle together with the key it was delivered under.
 */
package unnamed;

import android.os.Bundle;

public interface ResultListener2 {

    void onResult(String key, Bundle result);
}
