/*
 * Full-screen dialog that reports a preselected index to its host activity when the confirm button
 * is pressed. Any other way of leaving it, whether cancel, a touch on the content view or a failed
 * view rebuild, ends in dismiss or onCancel finishing the activity; only the confirmed flag, set
 * before dismiss in onClick, keeps the activity open.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import androidx.fragment.app.DialogFragment;

public class ChoiceDialogFragment extends DialogFragment implements View.OnClickListener {
    private View contentView;
    private ChoiceListener listener;
    /**
     * -1 means no selection; onClick reports only indices above it.
     */
    private int selectedIndex = -1;
    private boolean confirmed = false;

    public interface ChoiceListener {
        void onItemSelected(int index);
    }

    /**
     * Swaps the content view for a freshly inflated one in the same parent and rewires its
     * listeners; any failure, such as a view without a parent, dismisses the dialog.
     */
    public void recreateView() {
        try {
            ViewGroup container = (ViewGroup) contentView.getParent();
            container.removeView(contentView);
            contentView = getLayoutInflater().inflate(ResourceIds2.resCapK, container, false);
            contentView.findViewById(ResourceIds9.confirmButtonId).setOnClickListener(this);
            contentView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    ChoiceDialogFragment.this.dismiss();
                    // Returning false lets the touch continue to other handlers after dismissing.
                    return false;
                }
            });
            container.addView(contentView);
        } catch (Exception e) {
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        listener = null;
        // Without confirmation, closing the dialog also finishes the hosting activity.
        if (!confirmed) {
            try {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement ChoiceListener leaves listener null, so confirming
            // then reports nothing.
            listener = (ChoiceListener) context;
        } catch (Exception e) {
        }
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        listener = null;
        try {
            if (getActivity() != null) {
                getActivity().finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResourceIds9.confirmButtonId) {
            LogUtils.logInfo(StringDecoder2.getString("", ""), StringDecoder2.getString("", ""));
            if (listener != null && selectedIndex > -1) {
                listener.onItemSelected(selectedIndex);
            }
            // Set before dismiss so the activity is not finished on a confirmed choice.
            confirmed = true;
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        contentView = layoutInflater.inflate(ResourceIds2.resCapK, viewGroup, false);
        contentView.findViewById(ResourceIds9.confirmButtonId).setOnClickListener(this);
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                ChoiceDialogFragment.this.dismiss();
                return false;
            }
        });
        return contentView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // -1 is match_parent for both sizes and gravity 17 centers the window.
            params.width = -1;
            params.height = -1;
            params.windowAnimations = AnimRes.dialogAnimation;
            params.gravity = 17;
            window.setAttributes(params);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        setCancelable(true);
        Bundle args = getArguments();
        if (args != null) {
            // Bundle.getInt gives 0 when the key is absent, so any arguments bundle without it
            // selects index 0.
            selectedIndex = args.getInt(StringDecoder2.getString("", ""));
        }
    }
}
