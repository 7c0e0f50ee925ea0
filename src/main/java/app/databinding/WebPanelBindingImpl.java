/*
 * Finds the views of one layout under a root view, passes thirteen of them to WebPanelBinding, and
 * keeps the root itself as mboundView0. mapBindings fills a 14-slot array from sViewsWithIds. The
 * private constructor casts the slots, clears the root's plain tag, links the binding to the root
 * and marks it dirty. Since there are no variables, executeBindings only clears mDirtyFlags.
 */
package app.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class WebPanelBindingImpl extends WebPanelBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    // Maps view ids to their index in the bindings array
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(2131297369, 1);
        sViewsWithIds.put(2131298606, 2);
        sViewsWithIds.put(2131298582, 3);
        sViewsWithIds.put(2131298599, 4);
        sViewsWithIds.put(2131298596, 5);
        sViewsWithIds.put(2131298587, 6);
        sViewsWithIds.put(2131298601, 7);
        sViewsWithIds.put(2131297344, 8);
        sViewsWithIds.put(2131298602, 9);
        sViewsWithIds.put(2131298713, 10);
        sViewsWithIds.put(2131297348, 11);
        sViewsWithIds.put(2131297762, 12);
        sViewsWithIds.put(2131297338, 13);
    }
    /**
     * Slot 0, the root, kept here because WebPanelBinding has no field for it. It is cast to
     * RelativeLayout, so a root of another type fails at construction.
     */
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    /**
     * Starts with every bit set, then becomes 1 through invalidateAll in the constructor. It
     * returns to 0 only in executeBindings.
     */
    private long mDirtyFlags = -1L;

    public WebPanelBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull android.view.View root) {
        // 14 is one more than the largest slot index (13) in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private WebPanelBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        // The 0 means no observed fields. leftIcon takes the highest slot (13) and containerLayout
        // slot 1, so argument order, not slot order, decides which field gets which view.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[13]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[11]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.FrameLayout) bindings[12]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[2]
            , (android.webkit.WebView) bindings[10]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the new binding dirty and requests a rebind, so hasPendingBindings reports true
        // until executeBindings runs.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variables exist, so any variableId returns true without storing anything.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Resetting the flag is the whole bind, since nothing is computed. After it,
            // hasPendingBindings returns false.
            mDirtyFlags = 0x0L;
        }
    }

}
