/*
 * Shows a small, non-cancelable, app-wide progress-style dialog with an optional message. Only the
 * back key closes it, and that also broadcasts a request for activities to finish. The dialog is
 * kept in a static field, so at most one is held at a time, and each show replaces the last.
 */
package com.dravivia.doorbell.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dravivia.doorbell.R;

import app.base.ScreenUtils;

public class ExitConfirmDialog {
    /**
     * Static, so every caller shares the same single dialog.
     */
    private static Dialog dialog = null;

    public static void dismiss() {
        try {
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
        } catch (Exception e) {
        }
    }

    public static void showExitDialog(final Activity activity, int messageResId) {
        // Closes any dialog still held before the field is overwritten, so an earlier one is not
        // left on screen.
        dismiss();
        dialog = new Dialog(activity, R.style.doorbell_dialog);
        dialog.setCancelable(false);
        LayoutInflater inflater = activity.getLayoutInflater();
        View content_view = inflater.inflate(R.layout.dialog_progress, null);
        dialog.setContentView(content_view);
        TextView tvMsg = (TextView) content_view.findViewById(R.id.msg);
        // A resource id of 0 means "no message" and hides the text view instead of setting it.
        if (messageResId == 0) {
            tvMsg.setVisibility(View.GONE);
        } else {
            tvMsg.setText(messageResId);
        }
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.height = ScreenUtils.dp2px(activity, 130);
        params.width = ScreenUtils.dp2px(activity, 130);
        dialogWindow.setAttributes(params);
        dialog.setCanceledOnTouchOutside(false);
        // Back key closes the dialog and asks the activity to finish
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    activity.sendBroadcast(new Intent("ACTION_FINISH_ACTIVITY"));
                    // Returning true consumes the back key, so the default back handling does not
                    // run.
                    return true;
                }
                return false;
            }
        });
        dialog.show();
    }
}
