/*
 * Supplies a new Android HardwareRenderer on each call to its single static factory method.
 */
package unnamed;

import android.graphics.HardwareRenderer;

public final class HardwareRendererFactory {
    public static HardwareRenderer create(){

        return new HardwareRenderer();
    }
}
