/*
 * Drives a 0 to 100 seek bar and two time labels from the TrackTimeline singleton's total
 * duration. The constructor binds views, then fetches the singletons, then sets up the bar;
 * setupSeekBar needs both of the earlier steps. updateProgress maps a playback position to a
 * percentage and remembers it for getPositionInfo. Releasing a drag converts the percentage back
 * to a position, pauses playback and asks the host to open the editor there.
 */
package unnamed;

import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.milelia.screenrecorder.video.utils.widget.VideoIndicatorSeekBar;

public class SeekBarController implements SeekBar.OnSeekBarChangeListener {

    protected TrackTimeline player;

    protected Context context;

    TextView totalTimeView;

    private TextView currentTimeView;

    protected VideoIndicatorSeekBar seekBar;

    protected PlayerController2 controller;

    protected VideoCompressFragment host;

    private String positionText = "";

    private long position;

    /**
     * Returns the values last passed to updateProgress, or 0 and "" before the first call.
     */
    public Pair<Long, String> getPositionInfo() {
        return new Pair<Long, String>(position, positionText);
    }

    public SeekBarController(VideoCompressFragment host, View parent) {
        this.host = host;

        bindViews(parent);

        initPlayer();

        setupSeekBar();
    }

    /**
     * Maps a position to a percentage of the total duration; 2500 of a 10000 total gives 25.0,
     * which updateProgress truncates to int.
     */
    private float toProgress(long pos) {

        return (pos * 1.f) / player.getTotalDuration() * 100.f;
    }

    protected void bindViews(View parent) {
        totalTimeView = parent.findViewById(ViewIds.total_time);
        currentTimeView = parent.findViewById(ViewIds.current_time);
        seekBar = parent.findViewById(ViewIds.seek_bar);
    }

    protected void initPlayer() {

        player = TrackTimeline.getInstance(context);
        controller = PlayerController2.getInstance();
    }

    protected void setupSeekBar() {
        seekBar.setMax(100);
        totalTimeView.setText(Formatter2.formatTime(player.getTotalDuration()));
        seekBar.setProgress(0);
        currentTimeView.setText(Formatter2.formatTime(0L));
        seekBar.setOnSeekBarChangeListener(this);
    }

    public void updateProgress(long pos, String posTxt) {
        currentTimeView.setText(posTxt);
        seekBar.setProgress((int) toProgress(pos));
        this.position = pos;
        this.positionText = posTxt;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Converts the bar back to a position: progress 25 with a total of 10000 gives 2500.
        long position = (int) ((seekBar.getProgress() / 100.) * player.getTotalDuration());

        controller.pause();
        host.openVideoEditor(position, false, true);
        // Resets the bar from the computed position, so it lands on the position that was actually
        // requested.
        seekBar.setProgress((int) toProgress(position));
    }
}
