/*
 * Shows a small, shared progress dialog, optionally with a message, in one of three setups:
 * cancelable with a message, without a message and with a choice of outside-touch cancel, or
 * green/default themed. Each show method first closes the dialog held in the static field, so at
 * most one is held at a time. isShowing() and dismiss() act on that same field.
 */
package com.dravivia.doorbell.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dravivia.doorbell.R;

import app.base.ScreenUtils;

public class LoadingDialog2 {
    /**
     * Static; shared by all show methods, and each replaces what it held.
     */
    private static Dialog dialog;

    public static void dismiss() {
        try {
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
        } catch (Exception e) {
        }
    }

    public static boolean isShowing() {
        return (dialog != null) && dialog.isShowing();
    }

    /**
     * Does nothing for a null or finishing activity, so no dialog is attached to an activity that
     * is going away.
     */
    public static void showWithMessage(Activity activity, int messageResId) {
        if ((activity == null) || activity.isFinishing()) {
            return;
        }
        dismiss();
        dialog = new Dialog(activity, R.style.doorbell_dialog);
        // Cancelable, so the back key closes this variant, while touches outside it do not.
        dialog.setCancelable(true);
        LayoutInflater inflater = activity.getLayoutInflater();
        View content_view = inflater.inflate(R.layout.dialog_progress, null);
        dialog.setContentView(content_view);
        TextView tvMsg = (TextView) content_view.findViewById(R.id.msg);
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
        dialog.show();
    }

    /**
     * Sets no message, so the text view keeps whatever the inflated layout gives it. The flag only
     * controls closing on an outside touch.
     */
    public static void showCancelable(Activity activity, boolean cancelable) {
        if (activity == null) {
            return;
        }
        dismiss();
        dialog = new Dialog(activity, R.style.doorbell_dialog);
        dialog.setCancelable(false);
        LayoutInflater inflater = activity.getLayoutInflater();
        View content_view = inflater.inflate(R.layout.dialog_progress, null);
        dialog.setContentView(content_view);

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.height = ScreenUtils.dp2px(activity, 130);
        params.width = ScreenUtils.dp2px(activity, 130);
        dialogWindow.setAttributes(params);
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.show();
    }

    /**
     * isGreen is unboxed, so passing null throws a NullPointerException. Unlike the other show
     * methods, the activity is not checked for null or finishing.
     */
    public static void showThemed(Activity activity, int messageResId, Boolean isGreen) {
        dismiss();
        dialog = isGreen ? new Dialog(activity, R.style.doorbell_dialog_green) : new Dialog(activity, R.style.doorbell_dialog);
        if (dialog == null) {
            return;
        }
        dialog.setCancelable(false);
        LayoutInflater inflater = activity.getLayoutInflater();
        View content_view = inflater.inflate(R.layout.dialog_progress, null);
        dialog.setContentView(content_view);
        TextView tvMsg = (TextView) content_view.findViewById(R.id.msg);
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
        dialog.show();
    }
}
