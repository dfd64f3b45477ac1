package cn.com.talrolor.core.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Pager adapter over a list of fragments held by reference: the owner adds or removes pages in the
 * list and calls notifyDataSetChanged; a page no longer in the list is destroyed.
 */
public class FragmentListPagerAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> fragments;

    public FragmentListPagerAdapter(FragmentManager fragmentManager, List<Fragment> fragments) {
        super(fragmentManager);
        // The caller's list is kept by reference, so its changes show after notifyDataSetChanged.
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // A fragment no longer listed gets POSITION_NONE, which makes the pager destroy its page
        // instead of keeping it.
        int position = fragments.indexOf(object);
        return position < 0 ? POSITION_NONE : position;
    }
}
