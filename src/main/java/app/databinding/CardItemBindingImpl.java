/*
 * Finds the card layout's views under a root view, hands them to CardItemBinding, and then runs
 * the dirty-flag cycle with nothing to compute. The public constructor has mapBindings walk the
 * tree with sViewsWithIds and return a 19-slot array. The private constructor casts each slot to
 * its field type, clears the plain tag on slot 0, attaches the binding to the root and marks it
 * dirty. Since there are no variables and no observed fields, executeBindings only resets
 * mDirtyFlags.
 */
package app.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class CardItemBindingImpl extends CardItemBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    // Maps view ids to their index in the bindings array
    static {
        sIncludes = null;
        // The values run from 1 to 18, and slot 0 is never assigned here: the private constructor
        // reads slot 0 as containerLayout. The table is static, so it is built once and shared by
        // every instance.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(2131296634, 1);
        sViewsWithIds.put(2131297312, 2);
        sViewsWithIds.put(2131297311, 3);
        sViewsWithIds.put(2131297310, 4);
        sViewsWithIds.put(2131298625, 5);
        sViewsWithIds.put(2131298624, 6);
        sViewsWithIds.put(2131298600, 7);
        sViewsWithIds.put(2131298603, 8);
        sViewsWithIds.put(2131296988, 9);
        sViewsWithIds.put(2131297189, 10);
        sViewsWithIds.put(2131296710, 11);
        sViewsWithIds.put(2131296720, 12);
        sViewsWithIds.put(2131297068, 13);
        sViewsWithIds.put(2131298331, 14);
        sViewsWithIds.put(2131296641, 15);
        sViewsWithIds.put(2131297761, 16);
        sViewsWithIds.put(2131298615, 17);
        sViewsWithIds.put(2131297345, 18);
    }

    /**
     * Starts with every bit set, but invalidateAll in the constructor overwrites it with 1 before
     * construction ends. Any nonzero value means a rebind is pending, and every read or write
     * happens under synchronized(this).
     */
    private long mDirtyFlags = -1L;

    public CardItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull android.view.View root) {
        // 19 is the array length, one more than the largest index (18) in sViewsWithIds, so every
        // slot from 0 to 18 has a place.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private CardItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        // The 0 here means no observed fields, which matches the empty switch in onFieldChange.
        // The casts follow the base constructor's parameter order, not slot order: for example,
        // leftImage takes slot 1 and rightImage slot 15. A slot holding a view of another type
        // throws ClassCastException here.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.RelativeLayout) bindings[11]
            , (com.google.android.material.imageview.ShapeableImageView) bindings[12]
            , (android.widget.ImageButton) bindings[9]
            , (android.widget.TextView) bindings[13]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.LinearLayout) bindings[2]
            , (com.google.android.material.imageview.ShapeableImageView) bindings[18]
            , (android.widget.TextView) bindings[16]
            , (android.widget.ImageButton) bindings[14]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[17]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.RelativeLayout) bindings[0]
            );
        // mapBindings has already walked the tree in the public constructor, so clearing the
        // root's plain tag at this point cannot affect the lookup.
        this.containerLayout.setTag(null);
        setRootTag(root);
        // Sets the flag to 1 and requests a rebind, so hasPendingBindings reports true until
        // executeBindings runs.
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
        // The layout declares no variables, so any variableId returns true and nothing is stored.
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
            // Clearing the flag is the whole bind, because there are no expressions. After this,
            // hasPendingBindings returns false until the next invalidateAll.
            mDirtyFlags = 0x0L;
        }
    }

}
