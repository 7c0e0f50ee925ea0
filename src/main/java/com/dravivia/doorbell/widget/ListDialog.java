/*
 * Shows one static, non-cancelable dialog, 320 dp wide, holding a RecyclerView fed by the given
 * DownloadAdapter with 1 dp dividers, plus a confirm button. The back key is swallowed, so the
 * dialog closes only through dismiss().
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.DownloadAdapter;
import com.dravivia.doorbell.R;
import app.base.ScreenUtils;

/**
 * Like the other dialogs, show() dismisses an earlier one before the static field is
 * replaced.
 */
public class ListDialog {
    private static Dialog dialog;

    /**
     * Exceptions thrown while dismissing are ignored; the field is cleared after dismissing so
     * that isShowing reports false.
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

    /**
     * False when no dialog has been shown or after dismiss().
     */
    public static boolean isShowing() {
        if (dialog != null) {
            return dialog.isShowing();
        }
        return false;
    }

    public interface OnActionListener {
        void onConfirm();
    }

    private static OnActionListener listener;

    public static void show(Activity activity, DownloadAdapter adapter, OnActionListener listener) {
        dismiss();
        ListDialog.listener = listener;
        dialog = new Dialog(activity, R.style.XDialog);
        dialog.setCancelable(false);
        LayoutInflater inflater = activity.getLayoutInflater();
        View root = inflater.inflate(R.layout.dlg_list, null);
        dialog.setContentView(root);

        RecyclerView recyclerView = root.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);

        recyclerView.addItemDecoration(new DividerItemDecoration(activity, R.color.line, 1));
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);

        // Confirm only notifies the listener passed to this call; the dialog stays open until the
        // caller calls dismiss().
        root.findViewById(R.id.btnConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onConfirm();
            }
        });


        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Only the width is fixed; the height keeps the window's existing value.
        lp.width =  ScreenUtils.dp2px(activity, 320);
        window.setAttributes(lp);

        dialog.setOnKeyListener((dialog, keyCode, event) -> onKeyBack(dialog, keyCode, event));
        dialog.show();
    }

    private static boolean onKeyBack(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning true consumes both the down and up back events, so back never closes the
        // dialog; other keys go on to default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return false;
    }
}
