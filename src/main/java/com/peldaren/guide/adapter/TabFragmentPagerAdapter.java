/*
 * Supplies the main pager with fragments from a caller-built list and fixed tab titles; the page
 * count comes from the title array, not from the list.
 */
package com.peldaren.guide.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class TabFragmentPagerAdapter extends FragmentPagerAdapter {

    public TabFragmentPagerAdapter(FragmentManager fm, Context context, List<Fragment> list) {
        super(fm);
        this.context = context;
        mList = list;
    }

    private List<Fragment> mList;

    private Context context;

    /**
     * Must stay declared before COUNT, because that field's initializer reads it.
     */
    private String[] titles = {"Guide", "Hot Apps", "Hot Games"};

    public final int COUNT = titles.length;

    @Override
    public int getCount() {
        // Always 3, so the fragment list needs at least three entries or getItem throws for the
        // missing page.
        return COUNT;
    }

    @Override
    public Fragment getItem(int position) {
        return mList.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
