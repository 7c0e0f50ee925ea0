/*
 * Holds one non-cancelable green dialog that shows a doorbell connection status. setState switches
 * its icons, texts and animations among idle, countdown and several prompt, error and connected
 * layouts. setState may be called from any thread: it checks and updates the countdown flag under
 * the instance lock and posts every view change to the activity's UI thread. A countdown state
 * blocks all other states until idle is set again. The action button closes the dialog and
 * notifies the listener. The back key is always consumed.
 */
package com.dravivia.doorbell.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dravivia.doorbell.R;

import app.base.Logger;

public class StatusDialog {
    /**
     * Created in the constructor; dismiss() nulls it, after which show() does nothing, so an
     * instance cannot be shown again after dismiss().
     */
    private Dialog dialog = null;
    /**
     * Used to post work to the UI thread, look up colors and strings, and scope Glide image loads.
     */
    private Activity activity;
    private StatusDialogListener listener;

    /**
     * Private state codes, so callers pass the raw numbers 0 to 9 to setState; any other number
     * matches no branch and is ignored.
     */
    private int stateIdle = 0;
    private int statePrompt = 1;
    private int stateQuestion = 2;
    private int stateRetry = 3;
    private int stateTimeout = 4;
    private int stateDenied = 5;
    private int stateConnected = 6;
    private int stateDoorbell = 7;
    private int stateError = 8;

    private int stateCountdown = 9;
    /**
     * Volatile so a value set under the lock in setState is seen by readers on other threads.
     */
    volatile boolean countdownActive = false;

    private LinearLayout actionLayout;
    /**
     * Icon slots reused across states: each state sets images and visibility on a different
     * subset.
     */
    private ImageView primaryIcon, secondaryIcon, photoView, iconA, iconB, iconC, iconD, avatarView;

    public Button actionButton;
    public TextView titleText, countdownText;

    public interface StatusDialogListener {
        void onAction();
    }

    /**
     * The dialog is built here but only displayed by show(), so setState can prepare the views
     * before it appears.
     */
    public StatusDialog(Activity activity, StatusDialogListener listener) {
        this.activity = activity;
        this.listener = listener;

        dialog = new Dialog(activity, R.style.doorbell_dialog_green);
        dialog.setCancelable(false);
        LayoutInflater inflater = activity.getLayoutInflater();
        View content_view = inflater.inflate(R.layout.dialog_status, null);
        dialog.setContentView(content_view);
        actionLayout = content_view.findViewById(R.id.action_layout);
        primaryIcon = content_view.findViewById(R.id.primary_icon);
        secondaryIcon = content_view.findViewById(R.id.secondary_icon);
        photoView = content_view.findViewById(R.id.photo);
        iconA = content_view.findViewById(R.id.icon_a);
        iconB = content_view.findViewById(R.id.icon_b);
        iconC = content_view.findViewById(R.id.icon_c);
        iconD = content_view.findViewById(R.id.icon_d);
        avatarView = content_view.findViewById(R.id.avatar);
        titleText = content_view.findViewById(R.id.title);

        countdownText = content_view.findViewById(R.id.countdown);
        actionButton = content_view.findViewById(R.id.action);
        actionButton.setOnClickListener(btnView -> StatusDialog.this.onActionClick(btnView));
        // The key listener consumes back presses, so the only ways to close are the action button
        // or dismiss().
        dialog.setOnKeyListener((di, keyCode, event) -> StatusDialog.this.isBackKey(di, keyCode, event));
    }

    /**
     * Closes the dialog without clearing the field, so show() can display it again; the listener
     * is notified after the dialog is closed.
     */
    private void onActionClick(final View view) {
        dialog.dismiss();
        listener.onAction();
    }

    public void dismiss() {
        try {
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
        } catch (Exception e) {
        }
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * Posted to the UI thread, so it can be called from a timer thread. Example: 5 shows "5s". It
     * does not change visibility, and countdown state hides this view.
     */
    public void showCountdown(final int second) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                countdownText.setText(second + "s");
            }
        });
    }

    /**
     * Synchronized, so the countdown check and flag change happen atomically. The view updates are
     * posted and applied later on the UI thread. Example: setState(9) then setState(3) ignores the
     * 3 until setState(0) resets the flag.
     */
    public synchronized void setState(int state) {
        // Logs every requested state, including those rejected by the countdown check below.
        Logger.log("JJJJJK", state + "");
        // While the countdown runs only a reset to idle is accepted
        if (countdownActive && state != stateIdle) {
            return;
        }
        // Idle clears the countdown flag and shows the animated logo; it is the only state that
        // hides the action row without showing the action button.
        if (state == stateIdle) {
            countdownActive = false;
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    actionButton.setVisibility(View.GONE);
                    avatarView.setVisibility(View.VISIBLE);
                    titleText.setVisibility(View.VISIBLE);
                    countdownText.setVisibility(View.VISIBLE);
                    actionLayout.setVisibility(View.GONE);

                    // Glide decodes the drawable as an animated GIF into the avatar view,
                    // replacing any earlier image there.
                    Glide.with(activity)
                            .asGif()
                            .load(R.drawable.home_logo)
                            .into(avatarView);
                    titleText.setTextColor(activity.getResources().getColor(R.color.color_gray_dark));
                    countdownText.setTextColor(activity.getResources().getColor(R.color.white));
                }
            });
        } else if (state == stateCountdown) {
            // The flag is set before the UI work is posted, so a following setState call from
            // another thread is rejected right away.
            countdownActive = true;
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    actionButton.setVisibility(View.VISIBLE);
                    actionLayout.setVisibility(View.GONE);
                    titleText.setVisibility(View.VISIBLE);
                    titleText.setTextColor(activity.getResources().getColor(R.color.white));
                    countdownText.setVisibility(View.GONE);

                    titleText.setText(activity.getResources().getString(R.string.status_calling));
                    Glide.with(activity)
                            .load(R.drawable.test_call_gif)
                            .into(avatarView);
                }
            });
        } else if (state == statePrompt) {
            // Prompt, question, retry, timeout and denied share the same icon setup and differ
            // only in the title string.
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    actionButton.setVisibility(View.VISIBLE);
                    actionLayout.setVisibility(View.GONE);
                    primaryIcon.setImageResource(R.drawable.status7);
                    secondaryIcon.setVisibility(View.VISIBLE);
                    photoView.setVisibility(View.GONE);
                    secondaryIcon.setImageResource(R.drawable.status1);
                    iconA.setImageResource(R.drawable.status5);
                    iconB.setImageResource(R.drawable.status3);
                    iconB.setVisibility(View.VISIBLE);
                    iconC.setVisibility(View.GONE);
                    titleText.setVisibility(View.VISIBLE);
                    countdownText.setVisibility(View.GONE);
                    titleText.setText(activity.getResources().getString(R.string.status_prompt_microphone));
                    iconD.setImageResource(R.drawable.status6);
                }
            });
        } else if (state == stateQuestion) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    actionButton.setVisibility(View.VISIBLE);
                    actionLayout.setVisibility(View.GONE);
                    primaryIcon.setImageResource(R.drawable.status7);
                    secondaryIcon.setVisibility(View.VISIBLE);
                    photoView.setVisibility(View.GONE);
                    secondaryIcon.setImageResource(R.drawable.status1);
                    iconA.setImageResource(R.drawable.status5);
                    iconB.setImageResource(R.drawable.status3);
                    iconB.setVisibility(View.VISIBLE);
                    iconC.setVisibility(View.GONE);
                    iconD.setImageResource(R.drawable.status6);
                    titleText.setVisibility(View.VISIBLE);
                    countdownText.setVisibility(View.GONE);
                    titleText.setText(activity.getResources().getString(R.string.status_question));
                }
            });
        } else if (state == stateRetry) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    actionButton.setVisibility(View.VISIBLE);
                    actionLayout.setVisibility(View.GONE);
                    primaryIcon.setImageResource(R.drawable.status7);
                    secondaryIcon.setVisibility(View.VISIBLE);
                    photoView.setVisibility(View.GONE);
                    secondaryIcon.setImageResource(R.drawable.status1);
                    iconA.setImageResource(R.drawable.status5);
                    iconB.setImageResource(R.drawable.status3);
                    iconB.setVisibility(View.VISIBLE);
                    iconC.setVisibility(View.GONE);
                    iconD.setImageResource(R.drawable.status6);
                    titleText.setVisibility(View.VISIBLE);
                    countdownText.setVisibility(View.GONE);
                    titleText.setText(activity.getResources().getString(R.string.status_retry));
                }
            });
        } else if (state == stateTimeout) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    actionButton.setVisibility(View.VISIBLE);
                    actionLayout.setVisibility(View.GONE);
                    primaryIcon.setImageResource(R.drawable.status7);
                    secondaryIcon.setVisibility(View.VISIBLE);
                    photoView.setVisibility(View.GONE);
                    secondaryIcon.setImageResource(R.drawable.status1);
                    iconA.setImageResource(R.drawable.status5);
                    iconB.setImageResource(R.drawable.status3);
                    iconB.setVisibility(View.VISIBLE);
                    iconC.setVisibility(View.GONE);
                    iconD.setImageResource(R.drawable.status6);
                    titleText.setVisibility(View.VISIBLE);
                    countdownText.setVisibility(View.GONE);
                    titleText.setText(activity.getResources().getString(R.string.status_timeout));
                }
            });
        } else if (state == stateDenied) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    actionButton.setVisibility(View.VISIBLE);
                    actionLayout.setVisibility(View.GONE);
                    primaryIcon.setImageResource(R.drawable.status7);
                    secondaryIcon.setVisibility(View.VISIBLE);
                    photoView.setVisibility(View.GONE);
                    secondaryIcon.setImageResource(R.drawable.status1);
                    iconA.setImageResource(R.drawable.status5);
                    iconB.setImageResource(R.drawable.status3);
                    iconB.setVisibility(View.VISIBLE);
                    iconC.setVisibility(View.GONE);
                    iconD.setImageResource(R.drawable.status6);
                    titleText.setVisibility(View.VISIBLE);
                    countdownText.setVisibility(View.GONE);
                    titleText.setText(activity.getResources().getString(R.string.status_denied));
                }
            });
        } else if (state == stateConnected) {
            // The connected state does not touch the title text, so the title from the previous
            // state stays visible.
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    actionButton.setVisibility(View.GONE);
                    actionLayout.setVisibility(View.VISIBLE);
                    primaryIcon.setImageResource(R.drawable.status8);
                    secondaryIcon.setVisibility(View.GONE);
                    photoView.setVisibility(View.VISIBLE);
                    Glide.with(activity)
                            .asGif()
                            .load(R.drawable.test_connnet)
                            .into(photoView);

                    iconA.setImageResource(R.drawable.status6);
                    iconB.setImageResource(R.drawable.status4);
                    iconB.setVisibility(View.VISIBLE);
                    iconC.setVisibility(View.GONE);
                    iconD.setImageResource(R.drawable.status6);
                }
            });
        } else if (state == stateDoorbell) {
            // Shows the action row with the animated image in the third icon slot instead of the
            // second icon.
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    actionButton.setVisibility(View.GONE);
                    actionLayout.setVisibility(View.VISIBLE);
                    primaryIcon.setImageResource(R.drawable.status7);
                    secondaryIcon.setVisibility(View.VISIBLE);
                    photoView.setVisibility(View.GONE);
                    secondaryIcon.setImageResource(R.drawable.status1);
                    iconA.setImageResource(R.drawable.status8);
                    iconB.setVisibility(View.GONE);
                    iconC.setVisibility(View.VISIBLE);
                    Glide.with(activity)
                            .asGif()
                            .load(R.drawable.test_connnet)
                            .into(iconC);

                    iconD.setImageResource(R.drawable.status6);
                }
            });
        } else if (state == stateError) {
            // Uses the same icons as retry but leaves the title text from the previous state.
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    actionButton.setVisibility(View.VISIBLE);
                    actionLayout.setVisibility(View.GONE);
                    primaryIcon.setImageResource(R.drawable.status7);
                    secondaryIcon.setVisibility(View.VISIBLE);
                    photoView.setVisibility(View.GONE);
                    secondaryIcon.setImageResource(R.drawable.status1);
                    iconA.setImageResource(R.drawable.status5);
                    iconB.setImageResource(R.drawable.status3);
                    iconB.setVisibility(View.VISIBLE);
                    iconC.setVisibility(View.GONE);
                    iconD.setImageResource(R.drawable.status6);
                }
            });
        }
    }

    // Consumes the back key so the dialog cannot be closed with it
    private static boolean isBackKey(DialogInterface di, int keyCode, KeyEvent event) {
        // Returns true for every back-key event, both down and up, so the dialog never reacts to
        // back.
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}
