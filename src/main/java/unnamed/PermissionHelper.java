/*
 * Checks runtime permissions and shows full-screen permission popups. The checks compare each
 * entry with PackageManager.PERMISSION_GRANTED through ResourceCompat.checkPermission, with
 * permission lists chosen by SDK level. Three builders inflate a layout into a focusable,
 * full-screen PopupWindow and route clicks on its views through one listener. They then post the
 * show call to the activity's decor view, so it runs later on the main thread. Depending on the
 * view clicked, the popup opens the app's settings page, calls the caller back, stays open or
 * dismisses. The methods at the end are alternative names that delegate to the ones above.
 */
package unnamed;

import android.annotation.SuppressLint;
import androidx.core.app.NotificationManagerCompat;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class PermissionHelper {

    private static final String logTag = StringDecoder2.decode("", "");

    /**
     * Each group array holds one StringDecoder2 result, computed once at class load. The arrays
     * are public and mutable, so writing into one changes it for every reader.
     */
    public static final String[] permissionGroup1 = {
            StringDecoder2.decode("", "")
    };

    public static final String[] permissionGroup2 = {
            StringDecoder2.decode("", "")
    };

    public static final String[] permissionGroup3 = {
            StringDecoder2.decode("", "")
    };

    public static final String[] permissionGroup4 = {
            StringDecoder2.decode("", "")
    };

    public static final String[] permissionGroup5 = {
            StringDecoder2.decode("", "")
    };

    private static boolean isRuntimePermissionSupported() {
        return true;
    }

    /**
     * A null context is reported as notifications enabled rather than failing.
     */
    public static boolean areNotificationsEnabled(Context context) {
        if (context != null) {
            return NotificationManagerCompat.from(context).areNotificationsEnabled();
        }
        return true;
    }

    public static boolean isPermissionGranted(Context context, String permission) {
        if (!isRuntimePermissionSupported()) {
            return true;
        }

        return ResourceCompat.checkPermission(context, permission) ==
                PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Null or empty results count as not granted. Otherwise every entry must equal
     * PERMISSION_GRANTED (0), so {0, -1} returns false at the second entry.
     */
    public static boolean allGranted(int[] grantResults) {
        if (grantResults == null || grantResults.length <= 0) {
            StringDecoder2.decode("", "");
            return false;
        }

        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                StringDecoder2.decode("", "");
                return false;
            }
        }
        StringDecoder2.decode("", "");
        return true;
    }

    /**
     * Stops at the first entry that is not granted. An empty array returns true because the loop
     * never runs, and permissions must be non-null because the for-each dereferences it.
     */
    public static boolean arePermissionsGranted(Context context, String[] permissions) {
        if (!isRuntimePermissionSupported()) {
            return true;
        }

        for (String permission : permissions) {
            if (ResourceCompat.checkPermission(context, permission) !=
                    PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean hasRequiredPermissions(Context context) {
        return arePermissionsGranted(context, getRequiredPermissions());
    }

    /**
     * Builds a fresh two-entry list, using one pair of decoded names from API 33 on and another
     * pair below it, and requires both to be granted.
     */
    public static boolean hasSplitPermissions(Context context) {
        String[] permissions;
        if (Build.VERSION.SDK_INT >= 33) {
            permissions = new String[]{
                    StringDecoder2.decode("", ""),
                    StringDecoder2.decode("", "")
            };
        } else {
            permissions = new String[]{
                    StringDecoder2.decode("", ""),
                    StringDecoder2.decode("", "")
            };
        }
        return arePermissionsGranted(context, permissions);
    }

    /**
     * Shows the popup at the decor view's top-left corner, and does nothing once the activity is
     * finishing.
     */
    private static void showPopupWindow(final Activity activity,
                                        final PopupWindow popupWindow) {
        if (activity.isFinishing()) {
            return;
        }

        popupWindow.showAtLocation(
                activity.getWindow().getDecorView(), Gravity.NO_GRAVITY,
                0, 0
        );
    }

    /**
     * Shared click handler of the settings popup. The settings button opens the app's settings
     * page through the fragment; while the activity is not finishing, any click other than cancel
     * ends at dismiss.
     */
    private static void handleSettingsDialogClick(final Activity activity,
                                                  final Fragment fragment,
                                                  final PopupWindow popupWindow,
                                                  View view) {
        if (activity.isFinishing()) {
            return;
        }

        if (view.getId() == ResourceIds8.goSettingsButton) {
            // The intent is built from a decoded action and a URI made of a decoded scheme plus
            // this package name, the same way as in openAppSettings.
            Intent settingsIntent = new Intent(
                    StringDecoder2.decode("", "")
            );
            settingsIntent.setData(
                    Uri.fromParts(
                            StringDecoder2.decode("", ""),
                            activity.getPackageName(),
                            null
                    )
            );
            // Started through the fragment, so the result with request code 111 is delivered to
            // that fragment's onActivityResult.
            fragment.startActivityForResult(settingsIntent, 111);
        } else if (view.getId() == ResourceIds8.cancelButton) {
            // Cancel keeps the popup open
            return;
        }
        popupWindow.dismiss();
    }

    /**
     * Builds and posts the settings popup for a fragment, with a fixed header, icon, title and
     * four-line guide. Clicks on close, settings and the root view all go to
     * handleSettingsDialogClick. A null fragment does nothing.
     */
    @SuppressLint("")
    public static void showSettingsPopup(final Fragment fragment) {
        if (fragment == null) {
            return;
        }

        // The fragment must be attached, because its activity supplies the inflater, the strings
        // and the window the popup is posted to.
        final Activity activity = fragment.getActivity();
        View layout = LayoutInflater.from(activity).inflate(ResourceIds.permissionPopupLayout, null);

        TextView permissionName = layout.findViewById(ResourceIds8.permissionName);
        TextView permissionTitle = layout.findViewById(ResourceIds8.permissionTitle);
        TextView goSettings = layout.findViewById(ResourceIds8.goSettingsButton);

        permissionName.setText(ResourceIds3.permissionPopupHeader);

        ImageView centerIcon = layout.findViewById(ResourceIds8.centerIcon);
        IconLoader.load(centerIcon, DrawableRes.settingsPopupIcon);
        permissionTitle.setText(ResourceIds3.settingsPopupTitle);

        TextView permissionDesc = layout.findViewById(ResourceIds8.permissionDesc);
        // The guide joins four strings with newlines, with none after the last.
        StringBuilder permissionDescSb = new StringBuilder();
        permissionDescSb.append(activity.getString(ResourceIds3.guideFirstLine)).append("\n");
        permissionDescSb.append(activity.getString(ResourceIds3.guideSecondLine)).append("\n");
        permissionDescSb.append(activity.getString(ResourceIds3.settingsGuideThirdLine)).append("\n");
        permissionDescSb.append(activity.getString(ResourceIds3.settingsGuideLastLine));
        permissionDesc.setText(permissionDescSb.toString());
        permissionDesc.setVisibility(View.VISIBLE);
        goSettings.setText(ResourceIds3.goSettingsLabel);

        // MATCH_PARENT in both directions makes the popup cover the window, and the focusable flag
        // lets it receive key events before the activity does.
        final PopupWindow popupWindow = new PopupWindow(
                layout,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                true
        );

        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                handleSettingsDialogClick(
                        activity,
                        fragment,
                        popupWindow,
                        view
                );
            }
        };

        // Close has no branch of its own in the handler, so a click on it falls through to
        // dismiss.
        layout.findViewById(ResourceIds8.closeButton).setOnClickListener(listener);
        goSettings.setOnClickListener(listener);
        layout.setOnClickListener(listener);

        popupWindow.setContentView(layout);
        // A default ColorDrawable is transparent, so the popup window adds no colour of its own
        // over the activity.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOutsideTouchable(true);

        // Posting defers showAtLocation until the current main-thread work is done, so the popup
        // is not shown before the activity window is ready. The finishing check runs again at that
        // time.
        activity.getWindow().getDecorView().post(
                () -> showPopupWindow(activity, popupWindow)
        );
    }

    /**
     * Popup shown after a denial. Only the confirm button calls the caller's listener, and any
     * click that reaches the handler dismisses the popup unless the activity is finishing. A null
     * activity does nothing.
     */
    public static void showDenialPopup(final Activity activity,
                                       final OnClickListener listener) {
        if (activity == null) {
            return;
        }

        View layout = LayoutInflater.from(activity).inflate(ResourceIds.denialPopupLayout, null);

        final PopupWindow popupWindow = new PopupWindow(
                layout,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                true
        );

        OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (activity.isFinishing()) {
                    return;
                }

                // The listener may be null; in that case confirm only dismisses.
                if (view.getId() == ResourceIds8.confirmButton) {
                    if (listener != null) {
                        listener.onClick(view);
                    }
                }
                popupWindow.dismiss();
            }
        };

        layout.findViewById(ResourceIds8.confirmButton).setOnClickListener(clickListener);
        layout.setOnClickListener(clickListener);

        popupWindow.setContentView(layout);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOutsideTouchable(true);

        // The same deferred show as the settings popup, repeating the finishing check at run time.
        activity.getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) {
                    return;
                }

                popupWindow.showAtLocation(
                        activity.getWindow().getDecorView(), Gravity.NO_GRAVITY,
                        0, 0
                );
            }
        });
    }

    /**
     * Shows the permission popup in settings mode, where the action button calls listener and then
     * opens the app's settings. cancelable controls outside touches, and dismissListener, if
     * non-null, runs on every dismissal.
     */
    public static void showRationalePopup(
            final Activity activity,
            final OnClickListener listener,
            boolean cancelable,
            int permissionType,
            PopupWindow.OnDismissListener dismissListener
    ) {
        showPermissionPopup(
                activity, true, listener, dismissListener, cancelable, permissionType
        );
    }

    /**
     * Builds and posts the permission popup. permissionType picks the icon and title: 1, 2 and 4
     * have their own resources, and any other value gets the default icon and a title formatted
     * with the default permission label. In settings mode, the matching guide text is also filled
     * in and made visible.
     */
    @SuppressLint({"NewApi", "StringFormatInvalid"})
    private static void showPermissionPopup(
            final Activity activity,
            final boolean goSettings,
            final OnClickListener listener,
            final PopupWindow.OnDismissListener dismissListener,
            boolean cancelable,
            int permissionType
    ) {
        View layout = LayoutInflater.from(activity).inflate(ResourceIds.permissionPopupLayout, null);
        TextView permissionName = layout.findViewById(ResourceIds8.permissionName);
        TextView permissionTitle = layout.findViewById(ResourceIds8.permissionTitle);
        TextView goSettingsText = layout.findViewById(ResourceIds8.goSettingsButton);

        permissionName.setText(ResourceIds3.permissionPopupHeader);

        if (permissionType == 2) {
            IconLoader.load(layout.findViewById(ResourceIds8.centerIcon), DrawableRes.typeTwoIcon);
            permissionTitle.setText(ResourceIds3.typeTwoTitle);
            if (goSettings) {
                TextView permissionDesc = layout.findViewById(ResourceIds8.permissionDesc);
                permissionDesc.setText(activity.getString(ResourceIds3.typeTwoGuide));
                permissionDesc.setVisibility(View.VISIBLE);
            }
        } else if (permissionType == 1) {
            IconLoader.load(layout.findViewById(ResourceIds8.centerIcon), DrawableRes.typeOneIcon);
            permissionTitle.setText(ResourceIds3.typeOneTitle);
            if (goSettings) {
                TextView permissionDesc = layout.findViewById(ResourceIds8.permissionDesc);
                permissionDesc.setText(activity.getString(ResourceIds3.typeOneGuide));
                permissionDesc.setVisibility(View.VISIBLE);
            }
        } else if (permissionType == 4) {
            IconLoader.load(layout.findViewById(ResourceIds8.centerIcon), DrawableRes.typeFourIcon);
            permissionTitle.setText(ResourceIds3.typeFourTitle);
            if (goSettings) {
                TextView permissionDesc = layout.findViewById(ResourceIds8.permissionDesc);
                // The decoded format receives the two shared guide lines and the type-4 third line
                // as its arguments.
                permissionDesc.setText(String.format(
                        StringDecoder2.decode("", ""),
                        activity.getString(ResourceIds3.guideFirstLine),
                        activity.getString(ResourceIds3.guideSecondLine),
                        activity.getString(ResourceIds3.typeFourGuideThirdLine)
                ));
                permissionDesc.setVisibility(View.VISIBLE);
            }
        } else {
            IconLoader.load(layout.findViewById(ResourceIds8.centerIcon), DrawableRes.defaultIcon);
            permissionTitle.setText(
                    activity.getString(ResourceIds3.defaultTitleFormat,
                            activity.getString(ResourceIds3.defaultPermissionLabel)
                    )
            );
            if (goSettings) {
                TextView permissionDesc = layout.findViewById(ResourceIds8.permissionDesc);
                StringBuilder permissionDescSb = new StringBuilder();
                // The default guide joins three strings with newlines, with none after the last.
                permissionDescSb.append(activity.getString(ResourceIds3.guideFirstLine)).append("\n");
                permissionDescSb.append(activity.getString(ResourceIds3.guideSecondLine)).append("\n");
                permissionDescSb.append(activity.getString(ResourceIds3.defaultGuideThirdLine));
                permissionDesc.setText(permissionDescSb.toString());
                permissionDesc.setVisibility(View.VISIBLE);
            }
        }
        goSettingsText.setText(goSettings ? ResourceIds3.goSettingsLabel : ResourceIds3.requestLabel);

        final PopupWindow popupWindow = new PopupWindow(
                layout,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                true
        );

        // The dismiss listener is set only when one is given; it then runs on every dismissal,
        // whether caused by a click or by an outside touch.
        if (dismissListener != null) {
            popupWindow.setOnDismissListener(dismissListener);
        }

        OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (activity.isFinishing()) {
                    return;
                }

                // In settings mode the caller's listener runs first, then the settings page opens,
                // then the popup dismisses. A click on close falls through straight to dismiss.
                if (view.getId() == ResourceIds8.goSettingsButton) {
                    if (goSettings) {
                        if (listener != null) {
                            listener.onClick(view);
                        }
                        openAppSettings(activity);
                    } else {
                        activity.requestPermissions(
                                getRequiredPermissions(),
                                2
                        );
                    }
                } else if (view.getId() == ResourceIds8.cancelButton) {
                    // Cancel keeps the popup open
                    return;
                }
                popupWindow.dismiss();
            }
        };

        layout.findViewById(ResourceIds8.closeButton).setOnClickListener(clickListener);
        goSettingsText.setOnClickListener(clickListener);
        layout.setOnClickListener(clickListener);

        popupWindow.setContentView(layout);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        // Only this popup makes outside touch configurable; the settings and denial popups always
        // pass true.
        popupWindow.setOutsideTouchable(cancelable);

        // A deferred show with the same finishing check as the other popups.
        activity.getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) {
                    return;
                }

                popupWindow.showAtLocation(
                        activity.getWindow().getDecorView(), Gravity.NO_GRAVITY,
                        0, 0
                );
            }
        });
    }

    /**
     * Opens this app's page in the system settings, using the same decoded action and scheme as
     * the other settings intents. context must be non-null, and unlike in tryOpenAppSettings, any
     * exception from startActivity reaches the caller.
     */
    public static void openAppSettings(Context context) {
        Intent intent = new Intent(
                StringDecoder2.decode("", "")
        );
        intent.setData(
                Uri.fromParts(
                        StringDecoder2.decode("", ""),
                        context.getPackageName(),
                        null
                )
        );
        context.startActivity(intent);
    }

    /**
     * Returns false for a null context or when building or starting the intent throws. A true
     * result only means startActivity returned without an exception.
     */
    public static boolean tryOpenAppSettings(Context context) {
        if (context == null) {
            return false;
        }
        try {
            Intent intent = new Intent(
                    StringDecoder2.decode("", ""),
                    Uri.fromParts(
                            StringDecoder2.decode("", ""),
                            context.getPackageName(),
                            null
                    )
            );
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns a new array on each call, so callers may change it: one decoded name from API 34 on,
     * two for API 33, and a different two below that.
     */
    public static String[] getRequiredPermissions() {
        if (Build.VERSION.SDK_INT >= 34) {
            return new String[]{
                    StringDecoder2.decode("", "")
            };
        } else if (Build.VERSION.SDK_INT >= 33) {
            return new String[]{
                    StringDecoder2.decode("", ""),
                    StringDecoder2.decode("", "")
            };
        } else {
            return new String[]{
                    StringDecoder2.decode("", ""),
                    StringDecoder2.decode("", "")
            };
        }
    }

    // ---- the names its other callers use ----

    /** What reading the user's media needs on this Android version. */
    public static final String[] MEDIA_PERMISSIONS = PermissionList.MEDIA_PERMISSIONS;
    /**
     * Both public constants refer to the same PermissionList array, so a write through either name
     * is seen through the other.
     */
    public static final String[] PERMISSIONS = PermissionList.MEDIA_PERMISSIONS;

    /**
     * Forwards to isPermissionGranted; hasBasePermissions below likewise forwards to
     * hasRequiredPermissions.
     */
    public static boolean hasPermission(Context context, String permission) {
        return isPermissionGranted(context, permission);
    }

    public static boolean hasBasePermissions(Context context) {
        return hasRequiredPermissions(context);
    }

    /**
     * Checks the fixed PermissionList.MEDIA_PERMISSIONS rather than the SDK-dependent list from
     * getRequiredPermissions.
     */
    public static boolean hasMediaPermission(Context context) {
        return arePermissionsGranted(context, PermissionList.MEDIA_PERMISSIONS);
    }

    public static boolean hasMediaAccess(Context context) {
        return hasMediaPermission(context);
    }

    /**
     * Returns the media list from API 29 on and Permissions.LEGACY_PERMISSIONS below that. The
     * shared arrays themselves are returned, not copies.
     */
    public static String[] getStoragePermissions() {
        return Build.VERSION.SDK_INT >= 29 ? PermissionList.MEDIA_PERMISSIONS : Permissions.LEGACY_PERMISSIONS;
    }

    public static boolean hasStoragePermission(Context context) {
        return arePermissionsGranted(context, getStoragePermissions());
    }

    public static boolean hasStorageAccess(Context context) {
        return hasStoragePermission(context);
    }

    /**
     * Same as allGranted, including false for null or empty results.
     */
    public static boolean isAllGranted(int[] grantResults) {
        return allGranted(grantResults);
    }

    /** The popup that leads to the app's settings page for a permanently denied permission. */
    public static void showSettingsDialog(Activity activity, OnClickListener listener, boolean cancelable,
                                          int permissionType, PopupWindow.OnDismissListener dismissListener) {
        // Forwards unchanged to showRationalePopup, so this popup's action button also calls
        // listener and then opens the settings page.
        showRationalePopup(activity, listener, cancelable, permissionType, dismissListener);
    }
}
