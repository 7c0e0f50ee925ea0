package com.dravivia.doorbell.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.dravivia.doorbell.R;

import app.base.ScreenUtils;

/**
 * The terms dialog: a title, a subtitle, a message, links to the user agreement and the privacy policy, and one
 * button. It is not cancelable: the user goes on only through the button.
 */
public class MessageDialog {
    private final Activity activity;
    private final Dialog dialog;
    private final TextView message;
    private final TextView agreementLink;
    private final TextView privacyLink;
    private final Button positiveButton;

    public MessageDialog(Activity activity, String title, String subtitle) {
        this.activity = activity;
        dialog = new Dialog(activity, R.style.XDialog);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_message);
        ((TextView) dialog.findViewById(R.id.message_title)).setText(title);
        ((TextView) dialog.findViewById(R.id.message_subtitle)).setText(subtitle);
        message = dialog.findViewById(R.id.message_content);
        agreementLink = dialog.findViewById(R.id.message_agreement);
        privacyLink = dialog.findViewById(R.id.message_privacy);
        positiveButton = dialog.findViewById(R.id.message_positive);
    }

    public void setMessage(String text) {
        message.setText(text);
    }

    /** The button's text and what it does; the listener closes the dialog itself if it should. */
    public void setPositiveButton(String text, View.OnClickListener listener) {
        positiveButton.setText(text);
        positiveButton.setOnClickListener(listener);
    }

    /** Tapping the user-agreement link. */
    public void setAgreementClickListener(View.OnClickListener listener) {
        agreementLink.setOnClickListener(listener);
    }

    /** Tapping the privacy-policy link. */
    public void setPrivacyClickListener(View.OnClickListener listener) {
        privacyLink.setOnClickListener(listener);
    }

    public void show() {
        if (activity.isFinishing()) return;
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ScreenUtils.dp2px(activity, 313);
        window.setAttributes(lp);
    }

    public void dismiss() {
        if (dialog.isShowing()) dialog.dismiss();
    }
}
