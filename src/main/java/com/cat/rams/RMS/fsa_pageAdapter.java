/*
 * Gives a ViewPager the two FSA ticket tabs. Position 0 gets a quote tab and every other position
 * gets a work-card tab. The tab count is whatever number the caller passed in.
 */
package com.cat.rams.RMS;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * Pager of the FSA tickets: 0 the quotes, 1 the work cards.
 */
public class fsa_pageAdapter extends FragmentStatePagerAdapter {
    int mNoftabs;

    public fsa_pageAdapter(FragmentManager fm, int noftabs) {
        super(fm);
        this.mNoftabs = noftabs;
    }

    @Override
    public Fragment getItem(int position) {
        return position == 0 ? new fsa_qt_tab() : new fsa_work_tab();
    }

    @Override
    public int getCount() {
        return mNoftabs;
    }
}
