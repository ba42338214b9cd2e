/*
 * Player presenter that refreshes the host's status icon each time the base class reports a frame.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;

public class StatusPresenter extends VideoPlayerPresenter3<PlayerScreen> {

    private static final String tag = StringDecoder2.decode("", "");

    public StatusPresenter(PlayerScreen screen) {
        super(screen);
    }

    @Override // unnamed.VideoPlayerPresenter3
    public String getTag() {
        return tag;
    }

    @Override // unnamed.VideoPlayerPresenter3
    public void onCreateWithIntent(Intent intent, Bundle bundle, Bundle bundle2) {
        super.onCreateWithIntent(intent, bundle, bundle2);
    }

    @Override // unnamed.VideoPlayerPresenter3
    public void onFrame(int i, int i2, int i3, int i4) {
        super.onFrame(i, i2, i3, i4);
        // Runs after the base class has processed the frame.
        showStatusHint();
    }

    // Shows the icon matching the player's current state.
    public void showStatusHint() {
        // States 2 and 4 show iconDefault and 3 shows iconAlternate; any other value returns
        // without touching the icon, so the last one set stays.
        int H = this.player.getPlaybackState();
        if (H != 2) {
            if (H != 3) {
                if (H == 4) {
                    this.host.setStatusIcon(DrawableIds4.iconDefault);
                    return;
                }
                return;
            }
            this.host.setStatusIcon(DrawableIds4.iconAlternate);
            return;
        }
        this.host.setStatusIcon(DrawableIds4.iconDefault);
    }
}
