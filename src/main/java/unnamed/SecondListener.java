package unnamed;

import android.os.Bundle;

/** Told when the positive (second) button of a dialog fragment was pressed. */
public interface SecondListener {
    void onPositive(int requestCode, Bundle arguments);
}
