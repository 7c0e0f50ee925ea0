/*
 * Locates the sixty-nine views of one layout under a root view, passes them to
 * DeviceDetailBinding, and then runs the dirty-flag cycle with nothing to compute. The public
 * constructor asks mapBindings for a 69-slot array, using sViewsWithIds to place each listed id at
 * a slot from 1 to 68. The private constructor casts every slot to the matching base-constructor
 * type, clears the root's plain tag, links the binding to the root and marks it dirty. With no
 * variables or observed fields, the overrides only manage mDirtyFlags.
 */
package app.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class DeviceDetailBindingImpl extends DeviceDetailBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    // Maps view ids to their index in the bindings array
    static {
        // A null value means no included layouts, so mapBindings looks up views only within this
        // one tree.
        sIncludes = null;
        // put replaces the value for a key that is already present, so each id may appear only
        // once. Some keys also appear in CardItemBindingImpl's table at other slots. Each class
        // keeps its own static table, so the same id can map to different slots in each class.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(2131296710, 1);
        sViewsWithIds.put(2131298549, 2);
        sViewsWithIds.put(2131298054, 3);
        sViewsWithIds.put(2131298408, 4);
        sViewsWithIds.put(2131298405, 5);
        sViewsWithIds.put(2131296881, 6);
        // The TextView found under the app's id "position" becomes signalText.
        sViewsWithIds.put(com.dravivia.aiwit.R.id.position, 7);
        sViewsWithIds.put(2131296478, 8);
        sViewsWithIds.put(2131297295, 9);
        sViewsWithIds.put(2131297297, 10);
        sViewsWithIds.put(2131296479, 11);
        sViewsWithIds.put(2131297296, 12);
        sViewsWithIds.put(2131297298, 13);
        sViewsWithIds.put(2131297299, 14);
        sViewsWithIds.put(2131298542, 15);
        sViewsWithIds.put(2131297306, 16);
        sViewsWithIds.put(2131297307, 17);
        sViewsWithIds.put(2131298636, 18);
        sViewsWithIds.put(2131298637, 19);
        sViewsWithIds.put(2131297330, 20);
        sViewsWithIds.put(2131297336, 21);
        sViewsWithIds.put(2131297314, 22);
        sViewsWithIds.put(2131297292, 23);
        sViewsWithIds.put(2131296720, 24);
        sViewsWithIds.put(2131296724, 25);
        sViewsWithIds.put(2131296725, 26);
        sViewsWithIds.put(2131296723, 27);
        sViewsWithIds.put(2131296722, 28);
        sViewsWithIds.put(2131296660, 29);
        sViewsWithIds.put(2131297345, 30);
        sViewsWithIds.put(2131298699, 31);
        sViewsWithIds.put(2131298611, 32);
        sViewsWithIds.put(2131298612, 33);
        sViewsWithIds.put(2131298676, 34);
        sViewsWithIds.put(2131296813, 35);
        sViewsWithIds.put(2131298580, 36);
        sViewsWithIds.put(2131298581, 37);
        sViewsWithIds.put(2131296510, 38);
        sViewsWithIds.put(2131297300, 39);
        sViewsWithIds.put(2131298713, 40);
        sViewsWithIds.put(2131296625, 41);
        sViewsWithIds.put(2131298643, 42);
        sViewsWithIds.put(2131298642, 43);
        sViewsWithIds.put(2131298003, 44);
        sViewsWithIds.put(2131297305, 45);
        sViewsWithIds.put(2131297302, 46);
        sViewsWithIds.put(2131297303, 47);
        sViewsWithIds.put(2131297304, 48);
        sViewsWithIds.put(2131298639, 49);
        sViewsWithIds.put(2131298640, 50);
        sViewsWithIds.put(2131298641, 51);
        sViewsWithIds.put(2131297373, 52);
        sViewsWithIds.put(2131297331, 53);
        sViewsWithIds.put(2131297388, 54);
        sViewsWithIds.put(2131297309, 55);
        sViewsWithIds.put(2131297900, 56);
        sViewsWithIds.put(2131297903, 57);
        sViewsWithIds.put(2131297902, 58);
        sViewsWithIds.put(2131297317, 59);
        sViewsWithIds.put(2131297316, 60);
        sViewsWithIds.put(2131298166, 61);
        sViewsWithIds.put(2131298164, 62);
        sViewsWithIds.put(2131297977, 63);
        sViewsWithIds.put(2131298679, 64);
        sViewsWithIds.put(2131296424, 65);
        sViewsWithIds.put(2131296421, 66);
        sViewsWithIds.put(2131296423, 67);
        sViewsWithIds.put(2131296422, 68);
    }

    /**
     * Starts with every bit set, and invalidateAll in the constructor sets it to 1. It stays
     * nonzero until executeBindings clears it, and it is always accessed under synchronized(this).
     */
    private long mDirtyFlags = -1L;

    public DeviceDetailBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull android.view.View root) {
        // 69 is one more than the largest slot index (68), so slot 0 and all 68 mapped ids fit.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 69, sIncludes, sViewsWithIds));
    }
    private DeviceDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        // The 0 means no observed fields. Argument order follows the base constructor, not slot
        // numbers: backButton is slot 66 and titleText is slot 68. Every cast is checked here, and
        // a view of another type throws ClassCastException during construction.
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[66]
            , (android.widget.TextView) bindings[68]
            , (android.view.View) bindings[67]
            , (android.widget.RelativeLayout) bindings[65]
            , (android.widget.RelativeLayout) bindings[8]
            , (android.widget.RelativeLayout) bindings[11]
            , (com.dravivia.doorbell.widget.RoundRelativeLayout) bindings[38]
            , (android.widget.RelativeLayout) bindings[41]
            , (android.widget.RelativeLayout) bindings[29]
            , (android.widget.RelativeLayout) bindings[1]
            , (com.dravivia.doorbell.widget.roundimageview.RoundedImageView) bindings[24]
            , (android.widget.ImageView) bindings[28]
            , (com.dravivia.doorbell.widget.GifView) bindings[27]
            , (android.widget.RelativeLayout) bindings[25]
            , (android.widget.TextView) bindings[26]
            , (android.widget.RelativeLayout) bindings[35]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.ImageView) bindings[23]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[13]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.ImageView) bindings[39]
            , (android.widget.ImageView) bindings[46]
            , (android.widget.TextView) bindings[47]
            , (android.widget.TextView) bindings[48]
            , (android.widget.RelativeLayout) bindings[45]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.RelativeLayout) bindings[17]
            , (com.dravivia.doorbell.widget.LedTextView) bindings[55]
            , (android.widget.ImageButton) bindings[22]
            , (android.widget.ImageButton) bindings[60]
            , (android.widget.RelativeLayout) bindings[59]
            , (android.widget.RelativeLayout) bindings[20]
            , (android.widget.Switch) bindings[53]
            , (android.widget.ImageView) bindings[21]
            , (com.google.android.material.imageview.ShapeableImageView) bindings[30]
            , (android.widget.ImageView) bindings[52]
            , (android.widget.ImageButton) bindings[54]
            , (android.widget.LinearLayout) bindings[56]
            , (android.widget.RelativeLayout) bindings[58]
            , (android.widget.LinearLayout) bindings[57]
            , (android.widget.TextView) bindings[63]
            , (android.widget.ImageView) bindings[44]
            , (android.widget.TextView) bindings[7]
            , (com.github.ybq.android.spinkit.SpinKitView) bindings[3]
            , (android.widget.TextView) bindings[62]
            , (android.view.View) bindings[61]
            , (android.widget.TextView) bindings[5]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.RelativeLayout) bindings[2]
            , (android.widget.TextView) bindings[36]
            , (android.widget.TextView) bindings[37]
            , (android.widget.TextView) bindings[32]
            , (android.widget.TextView) bindings[33]
            , (android.widget.TextView) bindings[18]
            , (android.widget.ImageView) bindings[19]
            , (android.widget.ImageButton) bindings[49]
            , (android.widget.ImageButton) bindings[50]
            , (android.widget.ImageButton) bindings[51]
            , (android.widget.TextView) bindings[43]
            , (android.view.View) bindings[42]
            , (android.view.View) bindings[34]
            , (android.widget.RelativeLayout) bindings[64]
            , (android.widget.RelativeLayout) bindings[31]
            , (android.webkit.WebView) bindings[40]
            );
        // Slot 0 is the root and becomes menuLayout. Its plain tag is cleared only after
        // mapBindings has finished walking the tree in the public constructor.
        this.menuLayout.setTag(null);
        setRootTag(root);
        // Sets the flag to 1 and requests a rebind, so a freshly built binding reports pending
        // work until its first executeBindings.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        // Locking on this keeps the check consistent with invalidateAll and executeBindings, which
        // change the flag under the same monitor.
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
        // The layout declares no variables, so every variableId returns true and nothing is
        // stored.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With zero local fields there is no id to match, so every notification returns false,
        // meaning no rebind is needed.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // There are no expressions to evaluate, so resetting the flag is all this does.
            // hasPendingBindings then returns false until the next invalidateAll.
            mDirtyFlags = 0x0L;
        }
    }
}
