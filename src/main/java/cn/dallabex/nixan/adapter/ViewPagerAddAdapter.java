/*
 * Serves a view pager's pages from a list filled through addFragment, with getItem and getCount
 * both reading that list. The behavior flag lets only the page currently shown reach the resumed
 * state.
 */
package cn.dallabex.nixan.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/** Pages over the fragments added to it, in the order they were added. */
public class ViewPagerAddAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments = new ArrayList<>();

    public ViewPagerAddAdapter(FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public void addFragment(Fragment fragment) {
        // The pager learns of a new page only when it next reads getCount, for example after
        // notifyDataSetChanged.
        fragments.add(fragment);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
