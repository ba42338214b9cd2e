/*
 * A fragment that shows three buttons. Each button click is turned into a numeric mode, logged,
 * and posted as a MenuAction on the shared event bus. The advanced preview button is hidden or
 * shown from AppPreferences when the view is created.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import com.milelia.screenrecorder.video.fragment.video.BaseFragment;

public class ModeSelectFragment extends BaseFragment implements View.OnClickListener {

    public final static String title = StringDecoder2.decode("", "");

    private View contentView;
    private boolean isEnabled= true;
    private boolean pendingLoad= false;

    private int selectedIndex = 0;
    private float progress = 0.0F;

    @Override
    protected String getLogTag() {
        return title;
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.fragment_mode_select;
    }


    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // -1 marks an unrecognised view. Clicks on any view other than the three buttons return
        // without posting an event.
        int mode = -1;
        if (vId == ViewIds.btn_fast) {
            LogUtils.logInfo(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
            mode = 14;
        } else if (vId == ViewIds.btn_advanced_preview) {
            LogUtils.logInfo(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
            mode = 9;
        } else if (vId == ViewIds.btn_exit) {
            LogUtils.logInfo(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
            mode = 161;
        }
        if(mode == -1) return;
        // The mode value is carried to whatever subscribes to MenuAction on the event bus; this
        // fragment does not act on it itself.
        MenuAction ce = new MenuAction(mode);
        EventBusManager.getInstance().post(ce);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentView = view.findViewById(ViewIds.content_view);
        View btnAdvancedPreview = view.findViewById(ViewIds.btn_advanced_preview);
        View btnFast = view.findViewById(ViewIds.btn_fast);
        View btnExit = view.findViewById(ViewIds.btn_exit);
        // The advanced preview button is visible only when AppPreferences.isSupported returns
        // false for the current activity.
        ViewUtils2.setVisible(btnAdvancedPreview, !AppPreferences.isSupported(getActivity()));
        btnFast.setOnClickListener(this);
        btnAdvancedPreview.setOnClickListener(this);
        btnExit.setOnClickListener(this);
    }

}
