/*
 * Shows a single static title-and-message dialog, 313 × 480 dp, whose OK button opens the privacy
 * policy URL and then closes the dialog, whatever title and message were passed. mode 1 makes it
 * blocking: the close button is hidden and back and outside taps do nothing, which leaves OK as
 * the only way out.
 */
package com.dravivia.doorbell.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dravivia.doorbell.DoorbellApplication;
import com.dravivia.doorbell.R;

import app.base.AppPaths;
import app.base.ScreenUtils;

public class MessageDialog {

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

    private static void onCloseClick(View v) {
        dismiss();
    }

    private static void onOkClick(Activity activity, View v) {
        DoorbellApplication.openUrl(AppPaths.PRIVACY_POLICY_URL, activity);
        dismiss();
    }

    /**
     * mode is only compared to 1; any other value gives the closable dialog.
     */
    public static void show(Activity activity, String title, String message, int mode) {
        dismiss();

        dialog = new Dialog(activity, R.style.XDialog);
        dialog.setCancelable(false);
        LayoutInflater inflater = activity.getLayoutInflater();
        View root = inflater.inflate(R.layout.dialog_btns_message, null);
        dialog.setContentView(root);


        ImageButton closeButton = root.findViewById(R.id.closeButton);
        closeButton.setOnClickListener(v -> onCloseClick(v));

        Button ok = root.findViewById(R.id.btnOk);
        ok.setOnClickListener(v -> onOkClick(activity, v));

        TextView textTitle = root.findViewById(R.id.title);
        TextView textMessage = root.findViewById(R.id.content);
        textTitle.setText(title);
        textMessage.setText(message);

        if (mode == 1) {
            dialog.setCanceledOnTouchOutside(false);
            // INVISIBLE keeps the button's space in the layout, so the other views do not shift.
            closeButton.setVisibility(View.INVISIBLE);
        } else {
            // setCanceledOnTouchOutside(true) also turns cancelable back on, so in this mode both
            // back and outside taps close the dialog.
            dialog.setCanceledOnTouchOutside(true);
        }


        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.height = ScreenUtils.dp2px(activity, 480);
        lp.width =  ScreenUtils.dp2px(activity, 313);
        window.setAttributes(lp);

        dialog.setOnKeyListener((dialog, keyCode, event) -> onKeyBack(mode, dialog, keyCode, event));

        dialog.show();
    }

    /**
     * Swallows back only in mode 1; otherwise it returns false so the dialog's default back
     * handling applies.
     */
    private static boolean onKeyBack(int mode, DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mode == 1) {
                return true;
            }
        }
        return false;
    }

}
