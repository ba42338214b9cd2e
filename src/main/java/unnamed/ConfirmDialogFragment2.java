/*
 * Shows a confirmation dialog whose title joins two string resources through a decoded format, and
 * reports the user's choice to a ConfirmListener. A click first dismisses the dialog, then calls
 * onConfirm for the confirm button or onReject for the close button. Cancelling with back or an
 * outside touch also calls onReject. The confirm view's text is picked from permission state once
 * the views are bound. With no listener set, choices are dropped without error.
 */
package unnamed;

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

public class ConfirmDialogFragment2 extends BaseDialogFragment implements View.OnClickListener {

  private TextView messageView;
  private ImageView iconView;
  private ConfirmListener listener;
  public static final String TAG = StringDecoder2.decode("", "");

  private void updateMessage() {
    // The partial message appears only when all required permissions are granted and the extra
    // decoded permission is not. Every other case shows the default text, including the case where
    // nothing is granted.
    if (PermissionChecker.hasPermissions(appContext, PermissionHelper.getRequiredPermissions()) && !PermissionChecker.hasPermissions(appContext, StringDecoder2.decode("", ""))) {
      messageView.setText(StringIds2.permissionMessagePartial);
    } else {
      messageView.setText(StringIds2.permissionMessageDefault);
    }
  }

  @Override
  protected Builder buildContent(Builder builder) {
    return null;
  }

  public void setListener(ConfirmListener listener) {
    this.listener = listener;
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    super.onCancel(dialog);
    if (listener != null) {
      listener.onReject();
    }
  }

  @Override
  public void onClick(View v) {
    try {
      // Dismissal comes first, and any exception from it is printed and swallowed, so the listener
      // below is still notified.
      dismissAllowingStateLoss();
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (v.getId() == ViewIds.confirmButton) {
      if (listener != null) {
        listener.onConfirm();
      }
    } else if (v.getId() == ViewIds.closeButton) {
      if (listener != null) {
        listener.onReject();
      }
    }
  }

  @Nullable
  @Override
  public View onCreateView(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(LayoutIds.dialogConfirm, container, false);
    return view;
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    super.onDismiss(dialog);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    TextView header = view.findViewById(ViewIds.titleText);
    String titleFormat = StringDecoder2.decode("", "");
    header.setText(String.format(titleFormat, getString(StringIds2.titleFirstPart), getString(StringIds2.titleSecondPart)));
    // These two views are the click targets. updateMessage writes into the confirm view, so it
    // must run after these lookups.
    messageView = view.findViewById(ViewIds.confirmButton);
    iconView = view.findViewById(ViewIds.closeButton);

    messageView.setOnClickListener(this);
    iconView.setOnClickListener(this);
    iconView.setColorFilter(Color.parseColor(StringDecoder2.decode("", "")));
    updateMessage();
  }

  public interface ConfirmListener {
    void onConfirm();

    void onReject();
  }
}
