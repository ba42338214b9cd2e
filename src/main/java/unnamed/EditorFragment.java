/*
 * Editor presenter that prepares the graphics manager for an editing session and applies an
 * absolute rotation to the selected item. onStart locks the manager and marks it busy.
 * onCreateWithIntent resets and unlocks it, and only when the selected clip is a media item does
 * it push that clip's scale ratio and the editor's readiness to the host. Each of these state
 * changes ends with host.notifyChanged().
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;

import com.milelia.screenrecorder.gui.graphicsitems.ItemUtils;

public class EditorFragment extends BaseEditorPresenter<EditorScreen> {
    private static final String TITLE = StringDecoder2.decode("", "");

    public EditorFragment(EditorScreen editor) {
        super(editor);
    }

    /**
     * Returns the item's rotation plus 180 degrees when it is flipped vertically, so 30 with flip
     * becomes 210. The result is not wrapped back into the 0 to 360 range.
     */
    private float getAdjustedRotation(BitmapItem item) {
        float rotation = item.getRotation();

        // Nếu isFlipY() thì cộng thêm 180°
        if (item.isFlipY()) {
            rotation += 180f;
        }

        return rotation;
    }

    @Override
    public boolean isBusy() {
        // The base result is discarded, so this presenter reports busy in all cases.
        super.isBusy();
        DebugLog2.log(StringDecoder2.decode("", ""));
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        graphicsManager.setBusy(true);
        graphicsManager.setLocked(true);
        host.notifyChanged();
    }

    @Override
    public String getTag() {
        return TITLE;
    }

    @Override
    public void onCreateWithIntent(Intent intent, Bundle extras, Bundle savedInstanceState) {
        super.onCreateWithIntent(intent, extras, savedInstanceState);
        graphicsManager.reset();
        ClipImageItem mainItem = graphicsManager.getSelectedClip();
        graphicsManager.setBusy(false);
        graphicsManager.setLocked(false);
        if (!ItemUtils.isMediaItem(mainItem)) {
            return;
        }
        host.onPointChanged(1.0f, mainItem.getScaleRatio());
        host.setReady(editor.isReady());
        host.notifyChanged();
    }

    @Override
    public void selectMode(int mode) {
        super.selectMode(mode);
        // Mode 7 leaves the host's loading state untouched, and any other mode clears it.
        if (mode != 7) {
            host.setLoading(false);
        }
    }

    public void moveItemTo(float degO) {
        BitmapItem selectedItem = editor.getSelectedItem();
        if (selectedItem == null) return;

        float centerX = selectedItem.getCenterArray()[0];
        float centerY = selectedItem.getCenterArray()[1];
        float adjustedRotation = getAdjustedRotation(selectedItem);

        // Tính độ xoay thực sự cần áp dụng
        float delta = degO - selectedItem.getAngle() + adjustedRotation;

        // The delta is the turn needed to reach degO from the current angle. For example, degO 90,
        // angle 30 and adjusted rotation 0 give a delta of 60, applied about the item's center.
        selectedItem.rotate(delta, centerX, centerY);
        host.notifyChanged();
    }
}
