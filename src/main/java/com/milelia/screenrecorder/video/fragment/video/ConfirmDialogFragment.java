/*
 * Confirmation dialog with a confirm button and a close icon that reports the user's choice to an
 * optional ConfirmListener. Either button first dismisses the dialog and then notifies the
 * listener: confirm calls onConfirm, close calls onCancel2. A cancel through back or an outside
 * tap reaches onCancel2 through onCancel. The content comes from onCreateView, while buildContent
 * returns null.
 */
package com.milelia.screenrecorder.video.fragment.video;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import unnamed.BaseDialogFragment;
import unnamed.LayoutIds;
import unnamed.StringDecoder2;
import unnamed.ViewIds;

public class ConfirmDialogFragment extends BaseDialogFragment implements View.OnClickListener {
    public static final String TAG = StringDecoder2.decode("", "");

    /**
     * May be null; the dialog then only dismisses itself.
     */
    private ConfirmListener listener;
    private TextView confirmButton;
    private ImageView closeButton;

    @Override
    protected BaseDialogFragment.Builder buildContent(BaseDialogFragment.Builder builder) {
        return null;
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    /**
     * Called on cancel but not on dismiss, so the close button path reports onCancel2 once and not
     * twice.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (this.listener != null) {
            this.listener.onCancel2();
        }
    }

    @Override
    public void onClick(View view) {
        try {
            // dismissAllowingStateLoss still dismisses after the state has been saved. Any
            // exception is swallowed, so the listener below is still notified.
            dismissAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(view.getId() == ViewIds.btn_confirm){
            if (this.listener != null) {
                this.listener.onConfirm();
            }
        } else if(view.getId() == ViewIds.btn_close){
            if (this.listener != null) {
                this.listener.onCancel2();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.dialog_confirm, container, false);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        confirmButton = view.findViewById(ViewIds.btn_confirm);
        closeButton = view.findViewById(ViewIds.btn_close);
        confirmButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        closeButton.setColorFilter(Color.parseColor(StringDecoder2.decode("", "")));
    }

    /**
     * onCancel2 serves both the close button and a dialog cancel.
     */
    public interface ConfirmListener {
        void onConfirm();

        void onCancel2();
    }
}
