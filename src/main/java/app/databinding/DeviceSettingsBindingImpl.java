/*
 * Builds the concrete binding. The public constructor runs ViewDataBinding.mapBindings over the
 * root, which fills a 114-slot array with the root at 0 and every view whose id is in viewIdMap at
 * its mapped slot. The private constructor then casts those slots into the superclass fields, tags
 * the root with this binding and calls invalidateAll, which sets dirtyFlags and requests a rebind.
 * executeBindings writes to no view and only clears dirtyFlags, the sole mutable state. Every
 * method that touches dirtyFlags does so while holding the monitor of this.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class DeviceSettingsBindingImpl extends DeviceSettingsBinding {
  /**
   * No included layouts, so mapBindings looks for every mapped id directly in this layout's own
   * tree.
   */
  @Nullable
  private static final ViewDataBinding.IncludedLayouts includes = null;

  /**
   * The id-to-slot table, filled once in the static block and read by mapBindings. An id the
   * inflated layout lacks leaves its slot null.
   */
  @Nullable
  private static final SparseIntArray viewIdMap = new SparseIntArray();

  /**
   * Slot 0 of the bindings array, which holds the layout's root; mapBindings places it there
   * itself instead of through viewIdMap.
   */
  @NonNull
  private final RelativeLayout rootLayout;

  /**
   * Bits of pending work. The initial -1 sets every bit until the constructor's invalidateAll
   * replaces it with 1, and executeBindings resets it to 0.
   */
  private long dirtyFlags = -1L;

  // Maps each view id to its slot in the bindings array
  static {
    // Example: the view with id 2131296535 lands in slot 1 and becomes CaseHistoryIcon, the sixth
    // view argument of the superclass call below.
    viewIdMap.put(2131296535, 1);
    viewIdMap.put(2131296380, 2);
    viewIdMap.put(2131298588, 3);
    viewIdMap.put(2131297372, 4);
    viewIdMap.put(2131297463, 5);
    viewIdMap.put(2131297365, 6);
    viewIdMap.put(2131297340, 7);
    viewIdMap.put(2131298555, 8);
    viewIdMap.put(2131298551, 9);
    // Slots 10 and 24 are keyed by the app's named ids container and title. The views at those
    // slots must carry exactly those ids, or the slots are not filled.
    viewIdMap.put(com.dravivia.aiwit.R.id.container, 10);
    viewIdMap.put(2131298450, 11);
    viewIdMap.put(2131297727, 12);
    viewIdMap.put(2131298447, 13);
    viewIdMap.put(2131297473, 14);
    viewIdMap.put(2131298208, 15);
    viewIdMap.put(2131297468, 16);
    viewIdMap.put(2131297725, 17);
    viewIdMap.put(2131297472, 18);
    viewIdMap.put(2131297470, 19);
    viewIdMap.put(2131297841, 20);
    viewIdMap.put(2131297839, 21);
    viewIdMap.put(2131297225, 22);
    viewIdMap.put(2131297341, 23);
    viewIdMap.put(com.dravivia.aiwit.R.id.title, 24);
    viewIdMap.put(2131297350, 25);
    viewIdMap.put(2131296673, 26);
    viewIdMap.put(2131298574, 27);
    viewIdMap.put(2131296678, 28);
    viewIdMap.put(2131298236, 29);
    viewIdMap.put(2131298544, 30);
    viewIdMap.put(2131298520, 31);
    viewIdMap.put(2131298543, 32);
    viewIdMap.put(2131298522, 33);
    viewIdMap.put(2131298521, 34);
    viewIdMap.put(2131298068, 35);
    viewIdMap.put(2131297269, 36);
    viewIdMap.put(2131297464, 37);
    viewIdMap.put(2131298409, 38);
    // WebPageBindingImpl also maps this id, to its slot 5. Lookups run per root, so the two
    // layouts do not clash.
    viewIdMap.put(2131298054, 39);
    viewIdMap.put(2131298408, 40);
    viewIdMap.put(2131298405, 41);
    viewIdMap.put(2131296881, 42);
    viewIdMap.put(2131298545, 43);
    viewIdMap.put(2131296632, 44);
    viewIdMap.put(2131298740, 45);
    viewIdMap.put(2131297812, 46);
    viewIdMap.put(2131297813, 47);
    viewIdMap.put(2131297817, 48);
    viewIdMap.put(2131297833, 49);
    viewIdMap.put(2131296483, 50);
    viewIdMap.put(2131298550, 51);
    viewIdMap.put(2131298554, 52);
    viewIdMap.put(2131298552, 53);
    viewIdMap.put(2131298271, 54);
    viewIdMap.put(2131296876, 55);
    viewIdMap.put(2131296877, 56);
    viewIdMap.put(2131298048, 57);
    viewIdMap.put(2131298050, 58);
    viewIdMap.put(2131297475, 59);
    viewIdMap.put(2131297886, 60);
    viewIdMap.put(2131297474, 61);
    viewIdMap.put(2131297466, 62);
    viewIdMap.put(2131298212, 63);
    viewIdMap.put(2131298215, 64);
    viewIdMap.put(2131298216, 65);
    viewIdMap.put(2131298211, 66);
    viewIdMap.put(2131298214, 67);
    viewIdMap.put(2131298213, 68);
    viewIdMap.put(2131296681, 69);
    viewIdMap.put(2131296686, 70);
    viewIdMap.put(2131297224, 71);
    viewIdMap.put(2131297223, 72);
    viewIdMap.put(2131296672, 73);
    viewIdMap.put(2131297226, 74);
    viewIdMap.put(2131296650, 75);
    viewIdMap.put(2131296679, 76);
    viewIdMap.put(2131296685, 77);
    viewIdMap.put(2131296676, 78);
    viewIdMap.put(2131296677, 79);
    viewIdMap.put(2131296675, 80);
    viewIdMap.put(2131297220, 81);
    viewIdMap.put(2131297125, 82);
    viewIdMap.put(2131297222, 83);
    viewIdMap.put(2131297221, 84);
    viewIdMap.put(2131298080, 85);
    viewIdMap.put(2131298161, 86);
    viewIdMap.put(2131298517, 87);
    viewIdMap.put(2131298051, 88);
    viewIdMap.put(2131298029, 89);
    viewIdMap.put(2131298025, 90);
    viewIdMap.put(2131298028, 91);
    viewIdMap.put(2131298027, 92);
    viewIdMap.put(2131298209, 93);
    viewIdMap.put(2131298046, 94);
    viewIdMap.put(2131298043, 95);
    viewIdMap.put(2131298042, 96);
    viewIdMap.put(2131296469, 97);
    viewIdMap.put(2131296470, 98);
    viewIdMap.put(2131297807, 99);
    viewIdMap.put(2131298035, 100);
    viewIdMap.put(2131298034, 101);
    viewIdMap.put(2131298033, 102);
    viewIdMap.put(2131298041, 103);
    viewIdMap.put(2131298040, 104);
    viewIdMap.put(2131298039, 105);
    viewIdMap.put(2131298037, 106);
    viewIdMap.put(2131298022, 107);
    viewIdMap.put(2131296684, 108);
    viewIdMap.put(2131296682, 109);
    viewIdMap.put(2131296683, 110);
    viewIdMap.put(2131298644, 111);
    viewIdMap.put(2131296812, 112);
    // The highest slot is 113, so with the root at 0 the array needs the 114 entries passed to
    // mapBindings below. An entry at slot 114 would require raising that count.
    viewIdMap.put(2131296393, 113);
  }

  public DeviceSettingsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Delegating through this(...) builds the array once, so the private constructor can index it
    // for every superclass argument.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 114, includes, viewIdMap));
  }

  private DeviceSettingsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The 0 tells ViewDataBinding there are no observable local fields to track. Each slot is cast
    // to its field's type: a view of another class at that id throws ClassCastException here, and
    // a missing view passes null into a @NonNull field.
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[2]
        , (android.widget.FrameLayout) bindings[113]
        , (android.widget.RelativeLayout) bindings[97]
        , (android.widget.Switch) bindings[98]
        , (android.widget.RelativeLayout) bindings[50]
        , (android.widget.ImageView) bindings[1]
        , (android.widget.ImageButton) bindings[44]
        , (com.dravivia.doorbell.widget.view.ICloudCircleProgressView) bindings[75]
        , (android.widget.RelativeLayout) bindings[73]
        , (android.widget.TextView) bindings[26]
        , (android.widget.TextView) bindings[80]
        , (android.widget.ImageView) bindings[78]
        , (android.widget.TextView) bindings[79]
        , (android.widget.TextView) bindings[28]
        , (android.widget.TextView) bindings[76]
        , (android.widget.RelativeLayout) bindings[69]
        , (android.widget.TextView) bindings[109]
        , (android.widget.TextView) bindings[110]
        , (android.widget.RelativeLayout) bindings[108]
        , (android.widget.TextView) bindings[77]
        , (android.widget.ImageView) bindings[70]
        , (android.widget.RelativeLayout) bindings[10]
        , (android.widget.LinearLayout) bindings[112]
        , (android.widget.ImageView) bindings[55]
        , (android.widget.TextView) bindings[56]
        , (android.widget.ImageView) bindings[42]
        , (android.widget.RelativeLayout) bindings[82]
        , (android.widget.RelativeLayout) bindings[81]
        , (android.widget.TextView) bindings[84]
        , (android.widget.TextView) bindings[83]
        , (android.widget.RelativeLayout) bindings[72]
        , (android.widget.LinearLayout) bindings[71]
        , (android.widget.RelativeLayout) bindings[22]
        , (android.widget.LinearLayout) bindings[74]
        , (android.widget.LinearLayout) bindings[36]
        , (android.widget.ImageView) bindings[7]
        , (android.widget.ImageView) bindings[23]
        , (android.widget.ImageView) bindings[25]
        , (android.widget.LinearLayout) bindings[6]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
        , (android.widget.ImageView) bindings[5]
        , (android.widget.RelativeLayout) bindings[37]
        , (android.widget.Switch) bindings[62]
        , (androidx.appcompat.widget.SwitchCompat) bindings[16]
        , (androidx.appcompat.widget.SwitchCompat) bindings[19]
        , (android.widget.TextView) bindings[18]
        , (androidx.appcompat.widget.SwitchCompat) bindings[14]
        , (android.widget.TextView) bindings[61]
        , (android.widget.RelativeLayout) bindings[59]
        , (android.widget.LinearLayout) bindings[17]
        , (android.widget.LinearLayout) bindings[12]
        , (android.widget.TextView) bindings[99]
        , (android.widget.ImageView) bindings[46]
        , (android.widget.TextView) bindings[47]
        , (android.widget.TextView) bindings[48]
        , (android.widget.ImageView) bindings[49]
        , (androidx.appcompat.widget.SwitchCompat) bindings[21]
        , (android.widget.LinearLayout) bindings[20]
        , (android.widget.ImageView) bindings[60]
        , (android.widget.TextView) bindings[107]
        , (android.widget.TextView) bindings[90]
        , (android.widget.TextView) bindings[92]
        , (android.widget.TextView) bindings[91]
        , (android.widget.RelativeLayout) bindings[89]
        , (android.widget.TextView) bindings[102]
        , (android.widget.TextView) bindings[101]
        , (android.widget.RelativeLayout) bindings[100]
        , (android.widget.RelativeLayout) bindings[106]
        , (android.widget.TextView) bindings[105]
        , (android.widget.TextView) bindings[104]
        , (android.widget.RelativeLayout) bindings[103]
        , (android.widget.ImageView) bindings[96]
        , (android.widget.RelativeLayout) bindings[95]
        , (android.widget.TextView) bindings[94]
        , (android.widget.TextView) bindings[57]
        , (android.widget.TextView) bindings[58]
        , (android.widget.TextView) bindings[88]
        , (com.github.ybq.android.spinkit.SpinKitView) bindings[39]
        , (androidx.core.widget.NestedScrollView) bindings[35]
        , (android.widget.LinearLayout) bindings[85]
        , (androidx.recyclerview.widget.RecyclerView) bindings[86]
        , (android.widget.LinearLayout) bindings[15]
        , (android.widget.RelativeLayout) bindings[93]
        , (android.widget.ImageView) bindings[66]
        , (android.widget.LinearLayout) bindings[63]
        , (android.widget.ImageView) bindings[68]
        , (com.dravivia.doorbell.widget.VoiceBubbleSeekBar) bindings[67]
        , (android.widget.TextView) bindings[64]
        , (android.widget.RelativeLayout) bindings[65]
        , (androidx.recyclerview.widget.RecyclerView) bindings[29]
        , (android.widget.RelativeLayout) bindings[54]
        , (android.widget.TextView) bindings[41]
        , (android.widget.RelativeLayout) bindings[40]
        , (android.widget.RelativeLayout) bindings[38]
        , (android.widget.TextView) bindings[13]
        , (android.widget.LinearLayout) bindings[11]
        , (android.widget.RelativeLayout) bindings[87]
        , (android.widget.ImageView) bindings[31]
        , (android.widget.TextView) bindings[34]
        , (android.widget.TextView) bindings[33]
        , (android.widget.TextView) bindings[24]
        , (android.widget.ImageButton) bindings[32]
        , (android.widget.RelativeLayout) bindings[30]
        , (android.widget.TextView) bindings[43]
        , (android.widget.ImageView) bindings[51]
        , (android.widget.ImageView) bindings[9]
        , (android.widget.TextView) bindings[53]
        , (android.widget.ProgressBar) bindings[52]
        , (android.widget.TextView) bindings[8]
        , (android.widget.TextView) bindings[27]
        , (android.widget.TextView) bindings[3]
        , (android.widget.Button) bindings[111]
        , (android.widget.RelativeLayout) bindings[45]
        );
    // The root is kept privately, since it is not one of DeviceSettingsBinding's public fields.
    this.rootLayout = (android.widget.RelativeLayout) bindings[0];
    // Clears the layout tag on the root that mapBindings used to recognise it, which frees the
    // view's tag.
    this.rootLayout.setTag(null);
    // Stores this binding on the root view, so DataBindingUtil.getBinding(root) can return it
    // later.
    setRootTag(root);
    // Runs after every field is set, because the rebind request it makes can lead to
    // executeBindings.
    invalidateAll();
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // No view is written here. Once the flags are 0, hasPendingBindings reports false until the
      // next invalidateAll.
      this.dirtyFlags = 0L;
    }
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // Any set bit counts as pending: 1 after invalidateAll, -1 before the constructor has
      // finished, and 0 only after executeBindings.
      if (this.dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Assigns rather than ORs, since 1 is the only bit this binding uses.
      this.dirtyFlags = 1L;
    }
    // Called after the synchronized block, so the rebind request is made without this monitor
    // held.
    requestRebind();
  }
}
