/*
 * Shows a fixed-size, non-cancelable dialog with a primary button, a secondary button, a close
 * button, a text view and five step images. show() closes any dialog this instance already holds,
 * inflates a new layout, rebinds every view field to it and wires the primary and close buttons to
 * dismiss(). The setters and setStep act on whichever views the latest show() bound. Before the
 * first show() those fields are null, so the guarded setters do nothing. dismiss() drops only the
 * dialog reference and leaves the view fields pointing at the last layout.
 */
package com.dravivia.doorbell.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravivia.doorbell.R;

import app.base.ScreenUtils;

public class ActionDialog {
    /**
     * Null until show() and again after a successful dismiss(), so calling dismiss() twice does
     * nothing the second time.
     */
    private Dialog dialog = null;
    private Button secondaryButton = null, primaryButton = null;
    /**
     * Public and assigned only in show(), so callers can set its text only after show() has run.
     */
    public TextView content = null;
    private ImageView step1 = null, step2 = null, step3 = null, step4 = null, step5 = null;
    private ImageButton closeButton = null;
    private Activity activity = null;

    /**
     * Default primary handler, installed by show(). A listener passed to setPrimaryClickListener
     * replaces it, and the button then closes the dialog only if that listener calls dismiss()
     * itself.
     */
    private void onPrimaryClick(final View view) {
        dismiss();
    }

    private void onCloseClick(final View view) {
        dismiss();
    }

    public void dismiss() {
        // Exceptions from Dialog.dismiss() are swallowed; because the field is cleared after the
        // call, a throw leaves the field still set.
        try {
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Like the other setters, this is a no-op until show() has bound primaryButton.
     */
    public void setPrimaryEnabled(boolean enabled) {
        if (primaryButton != null) {
            primaryButton.setEnabled(enabled);
        }
    }

    public void setPrimaryText(String text) {
        if (primaryButton != null) {
            primaryButton.setText(text);
        }
    }

    public void setPrimaryBackground(int resourceId) {
        if (primaryButton != null) {
            primaryButton.setBackgroundResource(resourceId);
        }
    }

    public void setPrimaryClickListener(View.OnClickListener listener) {
        // A null listener is ignored rather than clearing the current one, so the default dismiss
        // handler stays in place.
        if (primaryButton != null && listener != null) {
            primaryButton.setOnClickListener(listener);
        }
    }

    public void setCloseClickListener(View.OnClickListener listener) {
        if (closeButton != null && listener != null) {
            closeButton.setOnClickListener(listener);
        }
    }

    public void setSecondaryClickListener(View.OnClickListener listener) {
        if (secondaryButton != null && listener != null) {
            secondaryButton.setOnClickListener(listener);
        }
    }

    public void show(Activity context) {
        // Closing the previous dialog first means this instance never holds more than one open
        // dialog.
        dismiss();
        activity = context;
        dialog = new Dialog(activity, R.style.doorbell_dialog_green);
        // With cancel disabled, the back key and outside touches do not close it; only the buttons
        // or dismiss() do.
        dialog.setCancelable(false);
        LayoutInflater inflater = activity.getLayoutInflater();
        View content_view = inflater.inflate(R.layout.dialog_action, null);
        dialog.setContentView(content_view);
        secondaryButton = (Button) content_view.findViewById(R.id.secondary);
        primaryButton = (Button) content_view.findViewById(R.id.primary);
        step1 = (ImageView) content_view.findViewById(R.id.step1);
        step2 = (ImageView) content_view.findViewById(R.id.step2);
        step3 = (ImageView) content_view.findViewById(R.id.step3);
        step4 = (ImageView) content_view.findViewById(R.id.step4);

        step5 = (ImageView) content_view.findViewById(R.id.step5);

        closeButton = (ImageButton) content_view.findViewById(R.id.close);
        // Only primary and close get default handlers here; secondary has none until
        // setSecondaryClickListener is called after show().
        primaryButton.setOnClickListener(btnView -> ActionDialog.this.onPrimaryClick(btnView));
        closeButton.setOnClickListener(btnView -> ActionDialog.this.onCloseClick(btnView));
        content = (TextView) content_view.findViewById(R.id.content);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        // Window size is fixed at 318 x 437 dp, converted to pixels for the activity's display
        // density before show().
        params.height = ScreenUtils.dp2px(activity, 437);
        params.width = ScreenUtils.dp2px(activity, 318);
        dialogWindow.setAttributes(params);
        dialog.show();
    }

    /**
     * Needs show() first, since the step fields are null before it. Any index other than 1, 2 or 3
     * leaves the images unchanged.
     */
    public void setStep(int index) {
        // Step 1 shows a single image; steps 2 to 5 are hidden.
        if (index == 1) {
            step1.setVisibility(View.VISIBLE);
            step2.setVisibility(View.GONE);
            step3.setVisibility(View.GONE);
            step4.setVisibility(View.GONE);
            step5.setVisibility(View.GONE);


            step1.setBackgroundResource(R.drawable.action_next_usual);
        } else if (index == 2) {
            // Step 2 shows three images, and the first one switches to the done image.
            step1.setVisibility(View.VISIBLE);
            step2.setVisibility(View.VISIBLE);
            step3.setVisibility(View.VISIBLE);
            step4.setVisibility(View.GONE);
            step5.setVisibility(View.GONE);

            step1.setBackgroundResource(R.drawable.action_done);
            step2.setBackgroundResource(R.drawable.action_next_activate2);
            step3.setBackgroundResource(R.drawable.action_next_usual2);
        } else if (index == 3) {
            // Step 3 shows all five images, ending with the last-step image.
            step1.setVisibility(View.VISIBLE);
            step2.setVisibility(View.VISIBLE);
            step3.setVisibility(View.VISIBLE);
            step4.setVisibility(View.VISIBLE);
            step5.setVisibility(View.VISIBLE);

            step1.setBackgroundResource(R.drawable.action_done);
            step2.setBackgroundResource(R.drawable.action_next_activate);
            step3.setBackgroundResource(R.drawable.action_next_usual2);
            step4.setBackgroundResource(R.drawable.action_next_activate2);
            step5.setBackgroundResource(R.drawable.action_last);
        }

    }
}
