/*
 * Builds a two-tab screen whose first page lists image statuses and whose second lists video
 * statuses, but only when the permissions in AppConfig.PERMISSIONS are already granted. Without
 * them it shows a message panel instead and attaches no pages. The tab strip and the pager are
 * kept in step in both directions: swiping the pager selects the matching tab, and tapping a tab
 * moves the pager. The nested adapter owns both child fragments and their titles as two lists with
 * matching indices.
 */
package com.rv.statusdownloader.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.google.android.material.tabs.TabLayout;
import com.rv.statusdownloader.R;
import com.rv.statusdownloader.utils.AppConfig;
import com.rv.statusdownloader.utils.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment2 extends Fragment {
    LinearLayout mainLayout;
    RelativeLayout messageLayout;
    View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_home1, container, false);
        final TabLayout tabLayout = this.rootView.findViewById(R.id.tabs);
        final CustomViewPager customViewPager = this.rootView.findViewById(R.id.container);
        this.mainLayout = this.rootView.findViewById(R.id.rlMain);
        this.messageLayout = this.rootView.findViewById(R.id.rlMessage);
        // Permissions are checked only here, when the view is created, so granting them later
        // changes nothing until the view is built again.
        if (AppConfig.hasPermissions(getActivity(), AppConfig.PERMISSIONS)) {
            this.mainLayout.setVisibility(View.VISIBLE);
            this.messageLayout.setVisibility(View.GONE);
            // The child fragment manager is used because both pages are nested inside this
            // fragment rather than in the activity.
            customViewPager.setAdapter(new TabPagerAdapter(getChildFragmentManager()));
            customViewPager.setOffscreenPageLimit(0);
            customViewPager.setOnPageChangeListener(new CustomViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int i) {
                }

                @Override
                public void onPageScrolled(int i, float f, int i2) {
                }

                @Override
                public void onPageSelected(int i) {
                    // Reflects a swipe back onto the tab strip; the tab listener below handles the
                    // opposite direction.
                    tabLayout.getTabAt(i).select();
                }
            });
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // Tab position 0 maps to page 0, the image page, and every other position maps
                    // to page 1, the video page, which matches the two-entry adapter.
                    if (tab.getPosition() == 0) {
                        customViewPager.setCurrentItem(0);
                    } else {
                        customViewPager.setCurrentItem(1);
                    }
                }
            });
        } else {
            this.mainLayout.setVisibility(View.GONE);
            this.messageLayout.setVisibility(View.VISIBLE);
        }
        return this.rootView;
    }

    /**
     * Both pages are created eagerly in the constructor, and the same instances are returned on
     * every getItem call. Titles come from this fragment's string resources, so the adapter must
     * be built while the fragment is attached.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            this.fragments.clear();
            this.fragments.add(new ImageFragment2());
            this.titles.add(HomeFragment2.this.getString(R.string.tab_image));
            this.fragments.add(new VideoFragment2());
            this.titles.add(HomeFragment2.this.getString(R.string.tab_video));
        }

        @Override
        public CharSequence getPageTitle(int i) {
            return this.titles.get(i);
        }

        @Override
        public Fragment getItem(int i) {
            return this.fragments.get(i);
        }

        @Override
        public int getCount() {
            // Hard-coded to match the two entries added in the constructor; adding a tab means
            // changing this count and both lists together.
            return 2;
        }
    }
}
