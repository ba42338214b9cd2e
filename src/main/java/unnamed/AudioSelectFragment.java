/*
 * Shows tracks delivered by the presenter in a RecyclerView and acts on taps. The presenter
 * reports tracks through onTracksChanged, which fills the adapter. Tapping a row previews it
 * through AudioPreviewPlayer. Tapping a row's use button sends an AudioSelectEvent to the host,
 * but only when the host is a VideoEditActivity. onViewCreated binds the views and creates the
 * player and adapter, so those fields are null before it runs; onDestroy releases the player. The
 * add button opens AddAudioFragment on the back stack.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.milelia.screenrecorder.video.VideoEditActivity;
import com.milelia.screenrecorder.video.adapter.videoadapter.AudioSelectAdapter;

import java.util.List;

/**
 * 已存在的音乐列表，片段化选择音乐并完成选择
 */
public class AudioSelectFragment extends BaseMvpFragment<TrackListListener, LocalMediaPresenter> implements TrackListListener, View.OnClickListener {
    public static final String TAG;

    private View backButton;
    private View addButton;
    private RecyclerView recyclerView;
    private AudioSelectAdapter adapter;
    private AudioPreviewPlayer audioController;

    static {
        TAG = StringDecoder2.decode("", "");
    }

    private void handleAudioSelection(MediaItem3 item) {
        // The event carries the item's path and name plus a colour resolved by the host, so the
        // host must be attached when a row is chosen.
        AudioSelectEvent evt = new AudioSelectEvent();
        evt.path = item.getPath();
        evt.name = item.getName();
        evt.color = this.host.getColor(ColorIds2.audioTrack);

        HostActivity act = this.host;
        if (act instanceof VideoEditActivity) {
            ((VideoEditActivity) act).onEvent(evt);
        }
        // This is the same call the back button and isBackHandled make, so choosing a track ends
        // in the same navigation as going back, whether or not an event was delivered.
        this.startActivityFor(AudioSelectFragment.class);
    }

    private void bindViews(View root) {
        this.backButton = root.findViewById(ViewIds.btnBack);
        this.addButton = root.findViewById(ViewIds.btnAdd);
        this.recyclerView = root.findViewById(ViewIds.audioList);
    }

    @Override
    public boolean isBackHandled() {
        // Always reports the back press as handled after running that navigation.
        this.startActivityFor(AudioSelectFragment.class);
        return true;
    }

    /**
     * The position indexes the adapter's current data, so the list must still match the rows on
     * screen when the click arrives.
     */
    private void onItemClick(BaseQuickAdapter adapter2, View view, int position) {
        AudioSelectAdapter a = this.adapter;
        List<MediaItem3> data = a.getData();
        MediaItem3 item = data.get(position);
        this.audioController.play(item);
    }

    private void onItemChildClick(BaseQuickAdapter adapter2, View view, int position) {
        // Only clicks on the row's use button count; clicks on any other child view are ignored.
        if (view.getId() == ViewIds.btnUse) {
            AudioSelectAdapter a = this.adapter;
            List<MediaItem3> data = a.getData();
            MediaItem3 item = data.get(position);
            this.handleAudioSelection(item);
        }
    }

    /**
     * The fragment is added rather than replaced, so this fragment stays underneath and the back
     * stack entry lets back remove AddAudioFragment again. commitAllowingStateLoss lets the commit
     * go through after state has been saved. Any exception is only printed.
     */
    private void openEditFragment() {
        try {
            Bundle args = new Bundle();
            FragmentManager fm = this.host.getSupportFragmentManager();
            androidx.fragment.app.FragmentTransaction ft = fm.beginTransaction();
            Fragment f = Fragment.instantiate(this.context, AddAudioFragment.class.getName(), args);
            ft.add(ViewIds.fragmentContainer, f, AddAudioFragment.class.getName())
                    .addToBackStack(AddAudioFragment.class.getName()).commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs bindViews to have run first. The player is created before the adapter because the
     * adapter's constructor takes it.
     */
    private void setupListeners() {
        this.backButton.setOnClickListener(this);
        this.addButton.setOnClickListener(this);

        // Create the audio preview player
        this.audioController = new AudioPreviewPlayer();

        // Create AudioSelectAdapter with context and audioController
        this.adapter = new AudioSelectAdapter(this.context, this.audioController);

        // Create LinearLayoutManager for RecyclerView
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.context);
        this.recyclerView.setLayoutManager(layoutManager);

        // Set adapter on RecyclerView
        this.recyclerView.setAdapter(this.adapter);

        // Set OnItemClickListener on adapter (lambda fn(adapter, view, position))
        this.adapter.setOnItemClickListener((quickAdapter, view, position) -> {
            this.onItemClick((BaseQuickAdapter) quickAdapter, view, position);
        });

        // Set OnItemChildClickListener on adapter
        this.adapter.setOnItemChildClickListener((quickAdapter, view, position) -> {
            this.onItemChildClick((BaseQuickAdapter) quickAdapter, view, position);
        });
    }

    // from TrackListListener callback
    @Override
    public void onTracksChanged(List<MediaItem3> tracks) {
        // The empty view is set only for a null or empty list. Both branches pass the list to
        // updateData, so a null list reaches it as well.
        if (tracks == null || tracks.isEmpty()) {
            // empty list: set empty view and call updateData(tracks)
            this.adapter.setEmptyView(LayoutIds.emptyView, this.recyclerView);
            this.adapter.updateData(tracks);
        } else {
            // non-empty: just call updateData(tracks)
            this.adapter.updateData(tracks);
        }
    }

    @Override
    protected String getLogTag() { return TAG; }

    @Override
    protected int getLayoutId() { return LayoutIds.fragmentAudioSelect; }

    @Override
    protected LocalMediaPresenter createPresenter(TrackListListener listener) {
        // The presenter gets this fragment as its listener, which is how onTracksChanged gets
        // called.
        return new LocalMediaPresenter(listener);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == ViewIds.btnBack) {
            this.startActivityFor(AudioSelectFragment.class);
        } else if (viewId == ViewIds.btnAdd) {
            this.openEditFragment();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy without onViewCreated, when no player was made. Nulling
        // the field afterwards stops a second release.
        AudioPreviewPlayer controller = this.audioController;
        if (controller != null) {
            controller.release();
            this.audioController = null;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must come before setupListeners, which registers listeners on these views.
        this.bindViews(view);
        this.setupListeners();
    }

    @Override
    public void onResult(NotchSupport.NotchInfo notchInfo) {
        super.onResult(notchInfo);
        // Applies the notch insets to this fragment's root view after the base handling.
        InsetsUtils.apply(this.getView(), notchInfo);
    }
}
