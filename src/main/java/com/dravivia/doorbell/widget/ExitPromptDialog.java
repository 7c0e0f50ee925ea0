/*
 * Shows a small, non-cancelable, app-wide green dialog with an optional message, held in a static
 * field so only one exists at a time. isShowing() lets callers check for it. Pressing back
 * dismisses it, clears the field and broadcasts an intent asking activities to finish. Both
 * dismiss() and the back-key path null the field, so the activity passed to show() is not kept
 * after close.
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

public class ExitPromptDialog {
    private static Dialog dialog = null;

    /**
     * The field is cleared only while the dialog is showing; a dialog closed by the back key
     * clears the field itself.
     */
    public static void dismiss() {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * False both when no dialog was created and when one exists but has already been hidden.
     */
    public static boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public static void show(final Activity activity, int messageResId) {
        // Closes any visible dialog before creating the new one.
        dismiss();
        dialog = new Dialog(activity, R.style.doorbell_uncancel_dialog);
        dialog.setCancelable(false);
        LayoutInflater inflater = activity.getLayoutInflater();
        View content_view = inflater.inflate(R.layout.dialog_progress_green, null);
        dialog.setContentView(content_view);
        TextView tvMsg = content_view.findViewById(R.id.msg);
        // A resource id of 0 hides the message view instead of setting text.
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
                    // Clears the field so the closed dialog no longer holds the activity.
                    dialogInterface.dismiss();
                    // The field is cleared only if it still points at this dialog. If show() has
                    // already replaced it with a newer one, that newer dialog is kept.
                    if (dialog == dialogInterface) {
                        dialog = null;
                    }
                    activity.sendBroadcast(new Intent("ACTION_FINISH_ACTIVITY"));
                    return true;
                }
                return false;
            }
        });
        dialog.show();
    }
}
