/*
 * Single-method callback receiving a String key with a result Bundle.
 */
package unnamed;

import android.os.Bundle;

public interface ResultCallback {
    void onResult(String key, Bundle result);
}
