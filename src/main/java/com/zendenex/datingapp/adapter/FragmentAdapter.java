/*
 * Serves fragments by index from the given list and titles from a parallel array. The page count
 * follows the fragment list, not the title array.
 */
package com.zendenex.datingapp.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of fragments with their titles.
 */
public class FragmentAdapter extends FragmentPagerAdapter {
    private final String[] titles;
    private final List<? extends Fragment> fragments;

    public FragmentAdapter(FragmentManager manager, String[] titles, List<? extends Fragment> fragments) {
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the shown page's fragment is resumed;
        // the others stay at most started.
        super(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.titles = titles;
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
    public CharSequence getPageTitle(int position) {
        // A null array, or a position past its end, gives a null title, so the titles array may be
        // shorter than the fragment list.
        return titles != null && position < titles.length ? titles[position] : null;
    }
}
