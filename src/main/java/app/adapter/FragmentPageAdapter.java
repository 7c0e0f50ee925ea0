/*
 * Hands out the fragments of the supplied list by position, so page count and order follow that
 * list.
 */
package app.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

public class FragmentPageAdapter extends FragmentStateAdapter {

    private List<Fragment> fragments;

    public FragmentPageAdapter(FragmentActivity fragmentActivity,List<Fragment> fragments) {
        super(fragmentActivity);
        this.fragments = fragments;
    }


    @Override
    public Fragment createFragment(int position) {
        // Returns the list's own instance rather than building a new one.
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }
}
