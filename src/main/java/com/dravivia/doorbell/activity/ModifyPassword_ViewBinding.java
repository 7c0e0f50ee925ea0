/*
 * Connects ModifyPassword's annotated fields to views found under a root view and routes five
 * click listeners to its methods; unbind undoes both. The constructor runs once per bind, looking
 * up each view by id and failing fast if one is missing or of the wrong type. Views that carry
 * listeners are also kept here, because unbind still needs them after the target's fields are
 * cleared.
 */
package com.dravivia.doorbell.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravivia.doorbell.R;

public class ModifyPassword_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null target marks the bindings as already cleared.
     */
    private ModifyPassword target;
    /**
     * Views holding listeners, kept so unbind can remove each listener.
     */
    private View btnLeftView;
    private View pswToggle1View;
    private View pswToggle2View;
    private View pswToggle3View;
    private View submitView;

    /**
     * The findRequired* helpers throw IllegalStateException naming the field or method when a view
     * is missing, and the cast helpers throw when the view's type does not match.
     */
    public ModifyPassword_ViewBinding(ModifyPassword target, View source) {
        this.target = target;

        // A view bound both to a field and to a click method is looked up once, then cast for the
        // field and kept for the listener.
        View view = Utils.findRequiredView(source, R.id.btn_left, "field 'btnLeft' and method 'back'");
        target.btnLeft = (ImageButton) Utils.castView(view, R.id.btn_left, "field 'btnLeft'", ImageButton.class);
        this.btnLeftView = view;
        // DebouncingOnClickListener ignores further clicks until the current one has been handled,
        // so a fast double tap does not call back twice.
        this.btnLeftView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.back();
            }
        });
        target.mEmail = (EditText) Utils.findRequiredViewAsType(source, R.id.nEmail, "field 'mEmail'", EditText.class);
        target.mOldPSW = (EditText) Utils.findRequiredViewAsType(source, R.id.mPSW, "field 'mOldPSW'", EditText.class);
        target.mNewPSW1 = (EditText) Utils.findRequiredViewAsType(source, R.id.nPSW1, "field 'mNewPSW1'", EditText.class);
        target.mNewPSW2 = (EditText) Utils.findRequiredViewAsType(source, R.id.nPSW2, "field 'mNewPSW2'", EditText.class);
        view = Utils.findRequiredView(source, R.id.passwordSwitch1, "field 'mPswSW1' and method 'setPswLookable1'");
        target.mPswSW1 = (ImageButton) Utils.castView(view, R.id.passwordSwitch1, "field 'mPswSW1'", ImageButton.class);
        this.pswToggle1View = view;
        this.pswToggle1View.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.setPswLookable1();
            }
        });
        view = Utils.findRequiredView(source, R.id.passwordSwitch2, "field 'mPswSW2' and method 'setPswLookable2'");
        target.mPswSW2 = (ImageButton) Utils.castView(view, R.id.passwordSwitch2, "field 'mPswSW2'", ImageButton.class);
        this.pswToggle2View = view;
        this.pswToggle2View.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.setPswLookable2();
            }
        });
        view = Utils.findRequiredView(source, R.id.passwordSwitch3, "field 'mPswSW3' and method 'setPswLookable3'");
        target.mPswSW3 = (ImageButton) Utils.castView(view, R.id.passwordSwitch3, "field 'mPswSW3'", ImageButton.class);
        this.pswToggle3View = view;
        this.pswToggle3View.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.setPswLookable3();
            }
        });
        target.mImgTitle = (ImageView) Utils.findRequiredViewAsType(source, R.id.title_img_model, "field 'mImgTitle'", ImageView.class);
        // The submit button is not stored on the target, so it is only found, not cast.
        this.submitView = Utils.findRequiredView(source, R.id.btn_submit, "method 'submit'");
        this.submitView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.submit();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ModifyPassword target = this.target;
        if(target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.btnLeft = null;
            target.mEmail = null;
            target.mOldPSW = null;
            target.mNewPSW1 = null;
            target.mNewPSW2 = null;
            target.mPswSW1 = null;
            target.mPswSW2 = null;
            target.mPswSW3 = null;
            target.mImgTitle = null;
            this.btnLeftView.setOnClickListener(null);
            this.btnLeftView = null;
            this.pswToggle1View.setOnClickListener(null);
            this.pswToggle1View = null;
            this.pswToggle2View.setOnClickListener(null);
            this.pswToggle2View = null;
            this.pswToggle3View.setOnClickListener(null);
            this.pswToggle3View = null;
            this.submitView.setOnClickListener(null);
            this.submitView = null;
        }
    }

}
