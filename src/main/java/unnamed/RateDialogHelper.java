/*
 * Shows a rating prompt from a layout chosen by text direction. The header, body and footer
 * strings get bold, dark font tags as format arguments and are rendered as HTML. The close button
 * dismisses the dialog, and the action button launches the intent from the given response. Any
 * exception while building or showing the dialog is printed and swallowed, so a failure just means
 * no dialog appears.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

public class RateDialogHelper {
    public boolean shown = false;

    public void showRateDialog(final Context context, final AdResponse adResponse) {
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("");
            sb.append(context.getResources().getConfiguration().locale.getLanguage());
            String language = sb.toString();
            // right-to-left languages use their own layout
            View dialogView = LayoutInflater.from(context).inflate((language.equals("ar") || language.equals("iw") || language.equals("fa") || language.equals("ur")) ? RateLayoutIds.rateDialogRtl : RateLayoutIds.rateDialog, null);
            // The view is inflated with no parent because the AlertDialog supplies its own frame
            // around it.
            final Dialog rateDialog = new AlertDialog.Builder(context).setView(dialogView).create();
            TextView headerView = (TextView) dialogView.findViewById(RateViewIds.textHeader);
            TextView bodyView = (TextView) dialogView.findViewById(RateViewIds.textBody);
            TextView footerView = (TextView) dialogView.findViewById(RateViewIds.textFooter);
            // Format arguments one and two open and close the highlight; the body also takes the
            // configured message from the loader singleton as its third argument.
            String headerText = context.getResources().getString(RateStringIds.rateHeader, new Object[]{"<font color = \"#151515\"><b>", "</b></font>"});
            String bodyText = context.getResources().getString(RateStringIds.rateBody, new Object[]{"<font color = \"#151515\"><b>", "</b></font>", AdLoader2.getInstance().config.message});
            String footerText = context.getResources().getString(RateStringIds.rateFooter, new Object[]{"<font color = \"#151515\"><b>", "</b></font>"});
            // The two-argument fromHtml exists only from API 24; flag 0 is legacy mode, which
            // matches the older one-argument form.
            if (Build.VERSION.SDK_INT >= 24) {
                headerView.setText(Html.fromHtml(headerText, 0));
                bodyView.setText(Html.fromHtml(bodyText, 0));
                footerView.setText(Html.fromHtml(footerText, 0));
            } else {
                headerView.setText(Html.fromHtml(headerText));
                bodyView.setText(Html.fromHtml(bodyText));
                footerView.setText(Html.fromHtml(footerText));
            }
            ((ImageButton) dialogView.findViewById(RateViewIds.closeButton)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Dialog dialog = rateDialog;
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
            ((Button) dialogView.findViewById(RateViewIds.actionButton)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The dialog stays open after the launch; a failed start, such as no
                        // matching activity, is printed instead of thrown.
                        context.startActivity(adResponse.intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            rateDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
