/*
 * Drives the video compress page inside a timeline editing host. onViewCreated registers for
 * EventBus events, creates a seek bar controller over the view and a capture-size controller for
 * the timeline's first clip, wires the host's compress button to enqueue a job, and hides the
 * host's root layout. onDestroyView shows the layout again and unregisters. Clip navigation,
 * seeking, play-icon changes and back presses reach the host only when it is a VideoEditActivity.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.milelia.screenrecorder.video.VideoEditActivity;
import com.milelia.screenrecorder.video.fragment.video.TimelineEditFragment;

public class VideoCompressFragment extends TimelineEditFragment<VideoCompressView, VCompressPresenter> implements VideoCompressView, DialogInterface.OnCancelListener {
    private ConstraintLayout rootLayout;
    private ImageView toolbarIcon;
    private ImageView playIcon;
    private CaptureSizeController presenter3;
    private SeekBarController progressHelper;
    private boolean resumePending;
    private static final String TAG12 = StringDecoder2.decode("", "");


    @Override
    public boolean isSaved(){
        // Returns true exactly when the billing status is not active.
        return !BillingManager.getInstance().getStatus().isActive();
    }

    @Override
    protected int getLayoutId(){
        return LayoutIds.fragment_video_compress;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface){
    }

    @Override
    public void setPlayIconResource(int resId) {
        playIcon.setImageResource(resId);
        // The icon is mirrored onto the host only when it is a VideoEditActivity; with other hosts
        // only the local icon changes.
        HostActivity activity = this.host;
        if(activity instanceof VideoEditActivity){
            ((VideoEditActivity) activity).setPlayIconResource(resId);
        }
    }

    @Override
    public void onClick(View view){
        super.onClick(view);
        // next_clip_button asks the host for the next clip and play_icon for the previous one;
        // both clicks arrive here because onViewCreated sets this fragment as their listener.
        if(view.getId() == ViewIds.next_clip_button){
            HostActivity activity = this.host;
            if(activity instanceof VideoEditActivity){
                ((VideoEditActivity) activity).onNextClip();
            }
        } else if(view.getId() == ViewIds.play_icon){
            HostActivity activity = this.host;
            if(activity instanceof VideoEditActivity){
                ((VideoEditActivity) activity).onPreviousClip();
            }
        }
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
        // Undoes the hiding done in onViewCreated so the host's root layout is visible again once
        // this page's view is gone.
        ViewUtils2.setVisible(this.rootLayout, true);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause(){
        super.onPause();
    }

    @Override
    protected VCompressPresenter createPresenter(VideoCompressView view) {
        return new VCompressPresenter(view);
    }

    @Override
    protected String getLogTag() {
        return TAG12;
    }

    @Override
    public void onResume(){
        super.onResume();
        if(this.resumePending){
            // The flag is cleared before enqueueing so one pending request runs only once.
            this.resumePending = false;
            presenter3.enqueueJob();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle){
        super.onViewCreated(view, bundle);
        // The isRegistered check keeps a recreated view from registering twice, which EventBus
        // rejects with an exception.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        LogUtils.logPrefixed("PV_VideoCompressPage");
        this.progressHelper = new SeekBarController(this, view);
        this.presenter3 = new CaptureSizeController(this, this.context);
        // The capture-size controller works on the clip at index 0 of the timeline.
        this.presenter3.setClip(TrackTimeline.getInstance(this.context).getClip(0));
        // compress_button, toolbar_icon and root_layout are looked up in the host activity, not in
        // this fragment's view, so they must exist in the host's layout.
        TextView compressButton = (TextView)this.host.findViewById(ViewIds.compress_button);
        compressButton.setText(this.getResources().getString(StringIds2.compress));
        compressButton.setOnClickListener((v) -> {
            this.onCompressClick(v);
        });
        view.findViewById(ViewIds.next_clip_button).setOnClickListener(this);
        this.playIcon = (ImageView)view.findViewById(ViewIds.play_icon);
        this.toolbarIcon = (ImageView)this.host.findViewById(ViewIds.toolbar_icon);
        this.playIcon.setOnClickListener(this);
        this.rootLayout = (ConstraintLayout)this.host.findViewById(ViewIds.root_layout);
        ViewUtils2.setVisible(this.rootLayout, false);
    }

    private void onCompressClick(View view) {
        this.startCompression();
    }

    private void startCompression() {
        LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
        this.presenter3.enqueueJob();
    }

    @Override
    public void updateProgress(long timestampUs, int state, long maxValue){
        // Passes the timestamp and its formatted time text to the seek bar controller.
        this.progressHelper.updateProgress(timestampUs, Formatter2.formatTime(timestampUs));
    }

    public Pair<Long, String> getProgressInfo() {
        SeekBarController updater = this.progressHelper;
        // Returns null when called before onViewCreated has created the seek bar controller.
        return updater == null ? null : updater.getPositionInfo();

    }

    public void openVideoEditor(long position, boolean accurate, boolean fromUser){
        HostActivity activity = this.host;
        // The seek is forwarded only when the host is a VideoEditActivity; otherwise the call does
        // nothing.
        if(activity instanceof VideoEditActivity){
            ((VideoEditActivity)activity).seekTo(position, accurate, fromUser);
        }
    }

    @Override
    public boolean isBackHandled() {
        HostActivity activity = this.host;
        if (activity instanceof VideoEditActivity) {
            ((VideoEditActivity) activity).closeEditorDialog();
        }
        // The back press is reported as handled even when the host is not a VideoEditActivity and
        // no dialog is closed.
        return true;
    }

    @Override
    protected boolean isCompact(){
        return true;
    }
}
