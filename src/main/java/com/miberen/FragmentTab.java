/*
 * Hosts a three-tab pager titled New, APPLIED and BOOKMARKED with a sliding tab strip, opening on
 * the tab that MainDrawer.mStrCurrent names. The pager, fragment manager, tab strip and access
 * credentials are kept in static fields, so other code can switch tabs through init, which needs
 * onCreateView to have set viewPager first. The adapter reports POSITION_NONE for every page, so a
 * notifyDataSetChanged on the pager's own adapter makes it recreate all its pages.
 */
package com.miberen;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.astuetz.PagerSlidingTabStrip;

import helper.PreferenceManager;

public class FragmentTab extends Fragment {

    /**
     * Null until the first onCreateView runs, and it keeps the last created view's pager
     * afterwards.
     */
    public static ViewPager viewPager;
    public static FragmentManager fragmentManager;
    public static PagerSlidingTabStrip tabsStrip;

    /**
     * Read from preferences each time the view is created.
     */
    public static String mStrAccessType;
    public static String mStrAccessToken;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab, container, false);
        fragmentManager = getFragmentManager();

        mStrAccessType = PreferenceManager.getMIBERENAccessType(getActivity());
        mStrAccessToken = PreferenceManager.getMIBERENAccessToken(getActivity());
        viewPager = view.findViewById(R.id.viewPager);
        // The pages are this fragment's children, so they go when it is replaced.
        viewPager.setAdapter(new SampleFragmentPagerAdapter(getChildFragmentManager()));

        tabsStrip = view.findViewById(R.id.mytab);

        tabsStrip.setIndicatorColor(Color.parseColor("#3DBAAA"));
        tabsStrip.setIndicatorHeight(5);
        // Tabs stretch to share the strip's width evenly instead of sizing to their titles.
        tabsStrip.setShouldExpand(true);
        tabsStrip.setViewPager(viewPager);
        // Any value other than "0", "1" or "2" leaves the pager on its first page.
        if (MainDrawer.mStrCurrent.equals("0")) {
            viewPager.setCurrentItem(0);
        } else if (MainDrawer.mStrCurrent.equals("1")) {
            viewPager.setCurrentItem(1);
        } else if (MainDrawer.mStrCurrent.equals("2")) {
            viewPager.setCurrentItem(2);
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                SampleFragmentPagerAdapter adapter = new SampleFragmentPagerAdapter(getFragmentManager());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                SampleFragmentPagerAdapter adapter = new SampleFragmentPagerAdapter(getFragmentManager());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onPageSelected(int position) {
                SampleFragmentPagerAdapter adapter = new SampleFragmentPagerAdapter(getFragmentManager());
                adapter.notifyDataSetChanged();
            }
        });
        return view;
    }

    public static class SampleFragmentPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Must match the length of tabTitles, since getPageTitle indexes that array with each
         * position below it.
         */
        final int PAGE_COUNT = 3;
        private String tabTitles[] = new String[]{"New", "APPLIED", "BOOKMARKED"};

        public SampleFragmentPagerAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        @Override
        public int getItemPosition(Object object) {

            // Makes the pager treat every existing page as removed on notifyDataSetChanged, so
            // each page fragment is rebuilt.
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int position) {

            // Each page gets its position plus one, so the tabs receive 1, 2 and 3; the last
            // FragmentDemo branch covers positions that getCount never asks for.
            return position == 0 ? FragmentDemo.newInstance(position + 1) : position == 1 ?
                    FragmentAppliedPost.newInstance(position + 1) : position == 2 ?
                    FragmentBookmarkPost.newInstance(position + 1) : FragmentDemo.newInstance(position + 1);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // A position outside 0 to 2 throws ArrayIndexOutOfBoundsException.
            return tabTitles[position];
        }

    }

    public static void init(int pos) {

        // Throws NullPointerException if called before any FragmentTab view has been created,
        // because viewPager is still null.
        viewPager.setCurrentItem(pos);
    }

}
