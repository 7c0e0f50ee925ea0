/*
 * Shows a single static 130 × 130 dp dialog that neither back nor outside taps can close, so only
 * dismiss() removes it.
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

public class LoadingDialog {

    private static Dialog dialog;

    /**
     * Exceptions thrown while dismissing are ignored.
     */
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
        return dialog != null && dialog.isShowing();
    }

    public static void show(Activity activity, int message) {
        // With no activity, returns before dismissing, so any dialog already shown stays up.
        if (activity == null) return;
        dismiss();

        dialog = new Dialog(activity, R.style.XDialog2);
        dialog.setCancelable(false);
        LayoutInflater inflater = activity.getLayoutInflater();
        View root = inflater.inflate(R.layout.dialog_loading, null);
        dialog.setContentView(root);

        TextView text = root.findViewById(R.id.text);
        // message is a string resource id; 0 means no text and hides the view.
        if (message == 0) {
            text.setVisibility(View.GONE);
        } else {
            text.setText(message);
        }

        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.height =  ScreenUtils.dp2px(activity, 130);
        lp.width =  ScreenUtils.dp2px(activity, 130);
        window.setAttributes(lp);

        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

}
