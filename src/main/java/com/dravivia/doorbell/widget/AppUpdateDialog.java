package com.dravivia.doorbell.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.dravivia.doorbell.DoorbellApplication;
import com.dravivia.doorbell.R;

/**
 * Tells of a newer app version: its title and release notes, "Update" opening the app's store page and "Later".
 * One static dialog; a new show replaces the one on screen.
 */
public class AppUpdateDialog {
    private static Dialog dialog;

    /** force 1 leaves out "Later" and back, so the user can only go to the update; 0 lets the user close it. */
    public static void show(Activity activity, String title, String content, int force) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dismiss();
        dialog = new Dialog(activity, R.style.XDialog);
        dialog.setContentView(R.layout.dialog_app_update);
        dialog.setCancelable(force == 0);
        ((TextView) dialog.findViewById(R.id.update_title)).setText(title);
        ((TextView) dialog.findViewById(R.id.update_content)).setText(content);
        dialog.findViewById(R.id.update_confirm).setOnClickListener(v ->
                DoorbellApplication.openUrl("market://details?id=" + activity.getPackageName(), activity));
        View later = dialog.findViewById(R.id.update_cancel);
        later.setVisibility(force == 0 ? View.VISIBLE : View.GONE);
        later.setOnClickListener(v -> dismiss());
        dialog.show();
    }

    public static void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
