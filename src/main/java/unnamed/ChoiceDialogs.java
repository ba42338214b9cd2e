/*
 * Builds and shows the app's dialogs and one popup: two confirm dialogs with negative and positive
 * buttons, a dialog around a caller's view, a single-choice picker, a list dialog with five modes,
 * and a full-screen PopupWindow on an Activity. The list dialog routes row taps through
 * handleSelection, which stores the choice, redraws the adapter, calls back and dismisses the
 * dialog 200 ms later through DismissRunnable. In mode 0 a ListRefreshCallback stays registered
 * with DeviceProfileCache while the dialog is open, and ShowingRefresher calls refreshList, which
 * refills the label list in place. That list is the one the click handler reads, so the labels
 * match the rows on screen.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChoiceDialogs {

    /**
     * Called by ShowingRefresher on the handler's thread once it has checked that the dialog is
     * still showing.
     */
    static void refreshList(SelectableAdapter adapter, List<String> labels) {
        reloadItems(adapter, labels);
    }

    /**
     * Callback for showPicker; it gets the tapped row's index after the picker is dismissed.
     */
    public interface OnIndexSelected {
        void onIndexSelected(int index);
    }

    /**
     * Reads the current mode from DeviceProfileCache for the present device orientation. The list
     * dialog compares two results of this call with != to detect a change while it was being
     * built.
     */
    private static NetworkType2 loadSettings() {
        return DeviceProfileCache.getModeFor(OrientationUtils.getDeviceOrientation());
    }

    /**
     * Maps the clicked view's id to BUTTON_NEGATIVE or BUTTON_POSITIVE. Any other id calls
     * nothing, and with a null listener the click still dismisses the dialog.
     */
    private static void handleButtonClick(DialogInterface.OnClickListener listener,
                                          AlertDialog dialog, View view) {
        if (listener != null) {
            if (view.getId() == ResourceIds8.negativeButton) {
                listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
            } else if (view.getId() == ResourceIds8.positiveButton) {
                listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
            }
        }
        dialog.dismiss();
    }

    /**
     * Stores and marks the tapped index before anything else, so it is kept even if no listener is
     * set. The picker is only dismissed when indexListener is non-null; with null it stays open
     * and shows the new selection.
     */
    private static void handleItemClick(SingleChoiceAdapter adapter,
                                        OnIndexSelected indexListener,
                                        AlertDialog dialog,
                                        View v, int pos) {
        PrefsHelper2.setSavedInt(pos);
        adapter.setSelectedIndex(pos);
        if (indexListener != null) {
            // The dialog is dismissed before the callback runs, so the listener is called with the
            // picker already closing.
            dialog.dismiss();
            indexListener.onIndexSelected(pos);
        }
    }

    /**
     * Callback for showListDialog with the chosen row's index and its label from the shown list.
     */
    public interface OnItemSelected {
        void onItemSelected(int index, String value);
    }


    /**
     * In mode 0 a row whose isOptionEnabled(pos) is true only opens help for its value, when that
     * value is positive, and then returns: nothing is selected, stored, reported or dismissed.
     * Every other tap selects the row, stores it per mode, redraws, reports and closes the dialog.
     */
    private static void handleSelection(int activeMode,
                                        SelectableAdapter adapter,
                                        Context ctx,
                                        OnItemSelected itemListener,
                                        List labels,
                                        AlertDialog dialog,
                                        View v, int pos) {
        if (activeMode == 0 && adapter.isOptionEnabled(pos)) {
            int labelRes = adapter.getOptionValue(pos);
            if (labelRes > 0) {
                SelectableAdapter.showHelp(ctx, labelRes, null);
            }
            return;
        }
        // The row is marked in the adapter before it is stored, and notifyDataSetChanged below
        // redraws it.
        adapter.selectItem(pos);
        switch (activeMode) {
            // Mode 0 stores the row's option value, not its position, and skips values of zero or
            // below.
            case 0: {
                int labelRes = adapter.getOptionValue(pos);
                if (labelRes > 0) {
                    ResolutionHelper.saveResolution(labelRes);
                }
                break;
            }
            // Modes 1 to 4 store the row position under a key decoded for each case; mode 3 also
            // passes the position to RecorderSettings as its result code.
            case 1:
                PrefsHelper2.putInt3(StringDecoder2.decode("", ""), pos);
                break;
            case 2:
                PrefsHelper2.putInt3(StringDecoder2.decode("", ""), pos);
                break;
            case 3:
                PrefsHelper2.putInt3(StringDecoder2.decode("", ""), pos);
                RecorderSettings.getInstance().setResultCode(pos);
                break;
            case 4:
                PrefsHelper2.putInt3(StringDecoder2.decode("", ""), pos);
                break;
        }
        adapter.notifyDataSetChanged();
        if (itemListener != null) {
            // labels is the same list that reloadItems refills, so get(pos) returns the text of
            // the row just tapped.
            itemListener.onItemSelected(pos, (String) labels.get(pos));
        }
        // Dismissal runs 200 ms after the redraw request, so the updated selection is drawn before
        // the dialog closes.
        ThreadHelper.getHandler().postDelayed(new DismissRunnable(dialog), 200L);
    }

    /**
     * Recomputes the heights and names for the current settings and refills the caller's list
     * instead of replacing it, because the click lambda and ListRefreshCallback hold that list.
     * The list must be mutable: a fixed-size list would throw on clear(). The selected row is
     * found again by looking up the default resolution among the fresh heights.
     */
    private static void reloadItems(SelectableAdapter adapter, List<String> labels) {
        NetworkType2 settings = loadSettings();
        int[] freshValues = QualityOptions.heightsFor(settings);
        String[] freshLabels = QualityOptions.namesFor(settings);
        labels.clear();
        labels.addAll(Arrays.asList(freshLabels));
        int selected = ResolutionHelper.indexOfResolution(
                freshValues,
                ResolutionHelper.getDefaultResolution());
        adapter.updateItems(labels, freshValues, selected);
    }

    /**
     * Registers a refresh listener for the dialog's lifetime. Removing it on dismiss keeps the
     * cache from posting refreshes for a closed dialog; this replaces any dismiss listener set on
     * the dialog before.
     */
    private static void attachRefresher(Dialog dialog,
                                        SelectableAdapter adapter,
                                        List<String> labels) {
        DeviceProfileCache.Listener listener = new ListRefreshCallback(dialog, adapter, labels);
        DeviceProfileCache.addListener(listener);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                DeviceProfileCache.removeListener(listener);
            }
        });
    }

    /**
     * The style depends only on whether any varargs are passed, not their values:
     * showTwoButtonDialog(ctx, l, false) still picks the alternative background and colors, and
     * showTwoButtonDialog(ctx, l) picks the default ones.
     */
    public static void showTwoButtonDialog(Context ctx,
                                           DialogInterface.OnClickListener listener,
                                           boolean... alt) {
        LayoutInflater inflater = LayoutInflater.from(ctx);
        View dialogView = inflater.inflate(ResourceIds.resId2131492982, null);
        AlertDialog dialog =
                new AlertDialog.Builder(ctx)
                        .setCustomTitle(null)
                        .setView(dialogView)
                        .create();

        View container = dialogView.findViewById(ResourceIds8.dialogContainer);
        TextView titleText = dialogView.findViewById(ResourceIds8.primaryLabel);
        TextView messageText = dialogView.findViewById(ResourceIds8.secondaryLabel);
        TextView btnNeg = dialogView.findViewById(ResourceIds8.negativeButton);
        TextView btnPos = dialogView.findViewById(ResourceIds8.positiveButton);

        // An exception while loading a drawable or color is swallowed, and the dialog still shows
        // with the colors from its layout.
        try {
            boolean alternative = alt != null && alt.length > 0;
            if (alternative) {
                container.setBackground(ThemeResources.getDrawable(ctx, DrawableIds.dialogBackgroundAlt));
                titleText.setTextColor(ResourceCompat.getColor(ctx, ColorResources.textPrimaryAlt));
                messageText.setTextColor(ResourceCompat.getColor(ctx, ColorResources.textSecondaryAlt));
                btnNeg.setTextColor(ResourceCompat.getColor(ctx, ColorResources.textPrimaryAlt));
            } else {
                container.setBackground(ThemeResources.getDrawable(ctx, DrawableIds.dialogBackground));
                titleText.setTextColor(ResourceCompat.getColor(ctx, ColorResources.textPrimary));
                messageText.setTextColor(ResourceCompat.getColor(ctx, ColorResources.textSecondary));
                btnNeg.setTextColor(ResourceCompat.getColor(ctx, ColorResources.textPrimary));
            }
        } catch (Exception e) {
            // ignore
        }

        titleText.setText(ctx.getString(ResourceIds3.resourceIdLowerQ));
        messageText.setText(ctx.getString(ResourceIds3.resourceIdLowerP));

        // Same routing as handleButtonClick: the negative and positive ids map to the matching
        // constants and every click dismisses.
        View.OnClickListener clickHandler = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    if (v.getId() == ResourceIds8.negativeButton) {
                        listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    } else if (v.getId() == ResourceIds8.positiveButton) {
                        listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                }
                dialog.dismiss();
            }
        };

        btnNeg.setOnClickListener(clickHandler);
        btnPos.setOnClickListener(clickHandler);

        // The window is taken before show() but its attributes are set after it: full width,
        // wrapped height, centred, and a transparent background so only the layout's own
        // background is visible.
        Window window = dialog.getWindow();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();

        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = LayoutParams.MATCH_PARENT;
            params.height = LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
        }
    }

    /**
     * Returns null for a null context. Otherwise it returns the dialog already shown, full width
     * and centred, so the caller can dismiss it later.
     */
    public static Dialog createViewDialog(Context ctx, View contentView) {
        if (ctx == null) {
            return null;
        }
        Dialog dialog =
                new AlertDialog.Builder(ctx)
                        .setCustomTitle(null)
                        .setView(contentView)
                        .create();

        Window window = dialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = LayoutParams.MATCH_PARENT;
        params.height = LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
        return dialog;
    }

    /**
     * Same window setup as showTwoButtonDialog but without styling or text changes; both buttons
     * go through handleButtonClick.
     */
    public static void showOkCancelDialog(Context ctx, DialogInterface.OnClickListener listener) {
        LayoutInflater inflater = LayoutInflater.from(ctx);
        View dialogView = inflater.inflate(ResourceIds.resId2131492988, null);
        AlertDialog dialog =
                new AlertDialog.Builder(ctx)
                        .setCustomTitle(null)
                        .setView(dialogView)
                        .create();

        View.OnClickListener clickHandler = v -> handleButtonClick(listener, dialog, v);
        dialogView.findViewById(ResourceIds8.negativeButton).setOnClickListener(clickHandler);
        dialogView.findViewById(ResourceIds8.positiveButton).setOnClickListener(clickHandler);

        Window window = dialog.getWindow();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();

        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = LayoutParams.MATCH_PARENT;
            params.height = LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
        }
    }

    /**
     * Shows PermissionList.OPTIONS as a single-choice list with the index from PrefsHelper2
     * preselected; taps go to handleItemClick.
     */
    public static void showPicker(Context ctx, OnIndexSelected indexListener) {
        Resources resources = ctx.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        LayoutInflater inflater = LayoutInflater.from(ctx);
        View dialogView = inflater.inflate(ResourceIds.resId2131492992, null);

        // The options are copied into a new list, so the adapter never holds the shared OPTIONS
        // array.
        List<String> options = new ArrayList<>(PermissionList.OPTIONS.length);
        options.addAll(Arrays.asList(PermissionList.OPTIONS));

        int savedIndex = PrefsHelper2.getSavedInt();
        LinearLayoutManager layoutManager = new LinearLayoutManager(ctx);
        SingleChoiceAdapter adapter = new SingleChoiceAdapter(ctx, options, ResourceIds.resId2131493091, savedIndex);

        AlertDialog dialog =
                new AlertDialog.Builder(ctx, StyleResources.dialogTheme)
                        .setCustomTitle(null)
                        .setView(dialogView)
                        .create();

        RecyclerView recyclerView = dialogView.findViewById(ResourceIds8.listRecycler);
        TextView titleText = dialogView.findViewById(ResourceIds8.titleView);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // The cast needs the recycler's parent in this layout to be a ConstraintLayout. The height
        // is fixed, not capped, at 70% of the screen: a 2000 px tall screen gives 1400 px even for
        // a short list.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) recyclerView.getLayoutParams();
        int maxHeight = (int) (metrics.heightPixels * 0.7);
        params.height = maxHeight;
        recyclerView.setLayoutParams(params);
        // Scrolls so the saved row is on screen when the picker opens.
        recyclerView.scrollToPosition(savedIndex);

        titleText.setText(ctx.getString(ResourceIds3.resourceIdLowerX));
        adapter.setItemClickListener((v, pos) -> handleItemClick(adapter, indexListener, dialog, v, pos));

        Window window = dialog.getWindow();
        if (window != null) {
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams params2 = window.getAttributes();
            params2.width = LayoutParams.MATCH_PARENT;
            params2.height = LayoutParams.WRAP_CONTENT;
            // The window animation is set before show(), so it applies to the opening.
            params2.windowAnimations = StyleResources.windowAnimation;
            params2.gravity = Gravity.CENTER;
            window.setAttributes(params2);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Shows a focusable, full-screen popup with an icon and a two-line message made from two
     * strings joined by a newline.
     */
    public static void showPopup(final Activity activity) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View popupView = inflater.inflate(ResourceIds.resId2131492996, null);

        TextView hiddenLabel = popupView.findViewById(ResourceIds8.hiddenLabel);
        hiddenLabel.setVisibility(View.GONE);

        TextView message = popupView.findViewById(ResourceIds8.messageView);
        TextView actionBtn = popupView.findViewById(ResourceIds8.actionButton);
        ImageView icon = popupView.findViewById(ResourceIds8.iconView);
        ImageLoader3.loadInto(icon, DrawableIds.infoIcon);

        String full = activity.getString(ResourceIds3.resourceIdLowerZ) + "\n"
                + activity.getString(ResourceIds3.resourceIdA);
        message.setText(full);
        actionBtn.setText(ResourceIds3.resourceIdLowerC);
        actionBtn.setAllCaps(true);

        final PopupWindow popup = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);

        // Does nothing once the activity is finishing. The action button starts an activity from
        // an Intent built from decoded strings and this app's package name, then dismisses; a view
        // with the later button's id returns without dismissing; every other registered view just
        // dismisses.
        View.OnClickListener dismissListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity.isFinishing()) {
                    return;
                }
                if (v.getId() == ResourceIds8.actionButton) {
                    Intent settingsIntent = new Intent(StringDecoder2.decode("", ""));
                    settingsIntent.setData(Uri.fromParts(StringDecoder2.decode("", ""), activity.getPackageName(), null));
                    activity.startActivity(settingsIntent);
                } else if (v.getId() == ResourceIds8.laterButton) {
                    return;
                }
                popup.dismiss();
            }
        };

        popupView.findViewById(ResourceIds8.closeButton).setOnClickListener(dismissListener);
        actionBtn.setOnClickListener(dismissListener);
        // A tap anywhere on the popup's root view also closes it.
        popupView.setOnClickListener(dismissListener);

        popup.setContentView(popupView);
        popup.setBackgroundDrawable(new ColorDrawable());
        popup.setOutsideTouchable(true);

        // Showing is deferred with post() so the decor view is attached and has a window token
        // when showAtLocation runs; isFinishing is checked again because the activity can finish
        // before the runnable runs.
        activity.getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) {
                    return;
                }
                popup.showAtLocation(activity.getWindow().getDecorView(), 0, 0, 0);
            }
        });
    }

    /**
     * Returns null for a null context. Mode 0 lists quality names for the current settings, and
     * modes 1 to 4 list QualityOptions.optionsForIndex(mode); the dialog is returned already
     * shown.
     */
    public static Dialog showListDialog(Context ctx, int activeMode, OnItemSelected itemListener) {
        if (ctx == null) {
            return null;
        }
        int[] resolutionOptions = null;
        List<String> displayList = null;
        NetworkType2 settings = null;
        int selectedPos = 0;

        // Height used only in modes 1 and 2, 312 dp converted to pixels for the app context's
        // screen density.
        int fixedHeight = DisplayUtils.dpToPx(AppContext.getContext(), 312.0f);
        LayoutInflater inflater = LayoutInflater.from(ctx);
        View dialogView = inflater.inflate(ResourceIds.resId2131493005, null);
        AlertDialog dialog =
                new AlertDialog.Builder(ctx)
                        .setCustomTitle(null)
                        .setView(dialogView)
                        .create();

        TextView titleView = dialogView.findViewById(ResourceIds8.titleView);
        TextView hintView = dialogView.findViewById(ResourceIds8.hintView);
        RecyclerView listRecycler = dialogView.findViewById(ResourceIds8.choiceRecycler);
        ViewGroup.LayoutParams listParams = listRecycler.getLayoutParams();

        if (activeMode == 0) {
            settings = loadSettings();
            resolutionOptions = QualityOptions.heightsFor(settings);
            // Mode 0 copies into an ArrayList because reloadItems later clears and refills this
            // list.
            displayList = new ArrayList<>(Arrays.asList(QualityOptions.namesFor(settings)));
        } else {
            displayList = QualityOptions.optionsForIndex(activeMode);
        }

        // Each mode sets its title and finds its start row: mode 0 looks up the default resolution
        // among the heights, and modes 1 to 4 read a stored position, defaulting to 1 in mode 4
        // and 0 in the others.
        if (activeMode == 0) {
            titleView.setText(ResourceIds3.resourceIdLowerO0);
            selectedPos = ResolutionHelper.indexOfResolution(resolutionOptions, ResolutionHelper.getDefaultResolution());
        } else if (activeMode == 1) {
            listParams.height = fixedHeight;
            titleView.setText(ResourceIds3.resourceIdN);
            selectedPos = PrefsHelper2.getIntWithDefault(StringDecoder2.decode("", ""), 0);
        } else if (activeMode == 2) {
            listParams.height = fixedHeight;
            titleView.setText(ResourceIds3.resourceIdLowerT);
            selectedPos = PrefsHelper2.getIntWithDefault(StringDecoder2.decode("", ""), 0);
        } else if (activeMode == 3) {
            titleView.setText(ResourceIds3.resourceIdH);
            hintView.setVisibility(View.VISIBLE);
            selectedPos = PrefsHelper2.getIntWithDefault(StringDecoder2.decode("", ""), 0);
            // In mode 3 setDescriptionText only uses its single-title branch, so the hint shows
            // one string whatever position is stored.
            setDescriptionText(hintView, 3, selectedPos);
        } else if (activeMode == 4) {
            titleView.setText(ResourceIds3.resourceIdLowerM);
            selectedPos = PrefsHelper2.getIntWithDefault(StringDecoder2.decode("", ""), 1);
        }

        // Setting the params again applies the 312 dp height chosen for modes 1 and 2.
        listRecycler.setLayoutParams(listParams);
        LinearLayoutManager layoutManager = new LinearLayoutManager(ctx);
        SelectableAdapter adapter = new SelectableAdapter(ctx, displayList, ResourceIds.resId2131493130, selectedPos);
        adapter.setMode(activeMode);

        // Only mode 0 tracks settings changes. settings was read before the refresher was
        // attached; if the cache now returns another object the list is reloaded at once, since
        // the listener only catches changes made after it was added.
        if (activeMode == 0) {
            adapter.setSelectedItems(resolutionOptions);
            attachRefresher(dialog, adapter, displayList);
            // The settings may have changed while the dialog was being built
            if (loadSettings() != settings) {
                reloadItems(adapter, displayList);
            }
        }

        listRecycler.setLayoutManager(layoutManager);
        listRecycler.setAdapter(adapter);

        // Final copies for the click lambda; labels is the same list that reloadItems refills.
        final List labels = displayList;
        final SelectableAdapter finalAdapter = adapter;
        final Context finalCtx = ctx;
        final int finalActiveMode = activeMode;
        final OnItemSelected finalListener = itemListener;
        final AlertDialog finalDialog = dialog;

        adapter.setItemClickListener((v, pos) ->
                handleSelection(finalActiveMode, finalAdapter, finalCtx, finalListener, labels, finalDialog, v, pos));

        Window window = dialog.getWindow();
        if (window != null) {
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = LayoutParams.MATCH_PARENT;
            params.height = LayoutParams.WRAP_CONTENT;
            params.windowAnimations = StyleResources.windowAnimation;
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }

        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
        return dialog;
    }

    /**
     * For mode 1 or 2, rows are grouped by index (for example indexes 2 and 3 share a text) and
     * each group fills a title and a body from format resources. Indexes outside 1 to 9 get a
     * fallback title with no body, mode 3 always gets one fixed title, and any other mode gets
     * empty text.
     */
    private static void setDescriptionText(TextView textView, int mode, int index) {
        String title = "";
        String body = "";
        if (mode == 1) {
            switch (index) {
                case 1:
                    title = AppContext.getContext().getString(ResourceIds3.resourceIdX, AppContext.getContext().getString(ResourceIds3.resourceIdZ));
                    body = AppContext.getContext().getString(ResourceIds3.resourceIdLowerD0, AppContext.getContext().getString(ResourceIds3.resourceIdLowerF0));
                    break;
                case 2:
                case 3:
                    title = AppContext.getContext().getString(ResourceIds3.resourceIdX, AppContext.getContext().getString(ResourceIds3.resourceIdY));
                    body = AppContext.getContext().getString(ResourceIds3.resourceIdLowerD0, AppContext.getContext().getString(ResourceIds3.resourceIdLowerE0));
                    break;
                case 4:
                case 5:
                    title = AppContext.getContext().getString(ResourceIds3.resourceIdX, AppContext.getContext().getString(ResourceIds3.resourceIdLowerC0));
                    body = AppContext.getContext().getString(ResourceIds3.resourceIdLowerD0, AppContext.getContext().getString(ResourceIds3.resourceIdLowerC0));
                    break;
                case 6:
                case 7:
                case 8:
                    title = AppContext.getContext().getString(ResourceIds3.resourceIdX, AppContext.getContext().getString(ResourceIds3.resourceIdLowerA0));
                    body = AppContext.getContext().getString(ResourceIds3.resourceIdLowerD0, AppContext.getContext().getString(ResourceIds3.resourceIdLowerG0));
                    break;
                case 9:
                    title = AppContext.getContext().getString(ResourceIds3.resourceIdX, AppContext.getContext().getString(ResourceIds3.resourceIdLowerB0));
                    body = AppContext.getContext().getString(ResourceIds3.resourceIdLowerD0, AppContext.getContext().getString(ResourceIds3.resourceIdLowerH0));
                    break;
                default:
                    title = AppContext.getContext().getString(ResourceIds3.resourceIdLowerH);
                    break;
            }
        } else if (mode == 2) {
            switch (index) {
                case 1:
                    title = AppContext.getContext().getString(ResourceIds3.resourceIdT, AppContext.getContext().getString(ResourceIds3.resourceIdW));
                    body = AppContext.getContext().getString(ResourceIds3.resourceIdP, AppContext.getContext().getString(ResourceIds3.resourceIdR));
                    break;
                case 2:
                case 3:
                    title = AppContext.getContext().getString(ResourceIds3.resourceIdT, AppContext.getContext().getString(ResourceIds3.resourceIdU));
                    body = AppContext.getContext().getString(ResourceIds3.resourceIdP, AppContext.getContext().getString(ResourceIds3.resourceIdQ));
                    break;
                case 4:
                case 5:
                case 6:
                    title = AppContext.getContext().getString(ResourceIds3.resourceIdT, AppContext.getContext().getString(ResourceIds3.resourceIdLowerC0));
                    body = AppContext.getContext().getString(ResourceIds3.resourceIdP, AppContext.getContext().getString(ResourceIds3.resourceIdLowerC0));
                    break;
                case 7:
                case 8:
                case 9:
                    title = AppContext.getContext().getString(ResourceIds3.resourceIdT, AppContext.getContext().getString(ResourceIds3.resourceIdV));
                    body = AppContext.getContext().getString(ResourceIds3.resourceIdP, AppContext.getContext().getString(ResourceIds3.resourceIdS));
                    break;
                default:
                    title = AppContext.getContext().getString(ResourceIds3.resourceIdLowerG);
                    break;
            }
        } else if (mode == 3) {
            title = AppContext.getContext().getString(ResourceIds3.resourceIdI);
        }
        // Title and body are joined with a decoded format string only when a body was set;
        // otherwise the title is shown alone.
        if (!TextUtils.isEmpty(body)) {
            textView.setText(String.format(StringDecoder2.decode("", ""), title, body));
        } else {
            textView.setText(title);
        }
    }
}
