package unnamed;

import com.milelia.screenrecorder.common.widget.seekbar.AndroidSeekBar;
import com.milelia.screenrecorder.common.widget.seekbar.SeekBarSection;

/** Listens to an AndroidSeekBar: each change (with the section it is in), touch start and stop. */
public interface SeekBarListener {
    void onSeekChange(SeekBarSection seekParams);

    void onSeekStarted(AndroidSeekBar seekBar);

    void onSeekStopped(AndroidSeekBar seekBar);
}
