/*
 * Hosts a two-tab pager of saved images and saved videos, shown only when the app's required
 * permissions are granted. When they are, HomePagerAdapter supplies an ImageFragment and a
 * VideoFragment, and two listeners keep the selected tab and the visible page in step. Otherwise
 * the content is hidden and the message layout is shown. The permission check runs only when the
 * view is created.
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

public class HomeFragment extends Fragment {
    View rootView;
    LinearLayout contentLayout;
    RelativeLayout messageLayout;
    /**
     * Builds both pages and their titles in the constructor; index 0 is images and 1 is videos,
     * and titles line up with fragments by index.
     */
    public class HomePagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public HomePagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            this.fragments.clear();
            this.fragments.add(new ImageFragment());
            this.titles.add(HomeFragment.this.getString(R.string.tab_image));
            this.fragments.add(new VideoFragment());
            this.titles.add(HomeFragment.this.getString(R.string.tab_video));
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return this.titles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return this.fragments.get(position);
        }

        @Override
        public int getCount() {
            // Fixed at 2 to match the two fragments and titles added in the constructor, so adding
            // a page means changing this count as well.
            return 2;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home1, container, false);
        TabLayout tabLayout = rootView.findViewById(R.id.tabs);
        CustomViewPager viewPager = rootView.findViewById(R.id.container);

        contentLayout = rootView.findViewById(R.id.rlMain);
        messageLayout = rootView.findViewById(R.id.rlMessage);


        // Without the permissions no adapter is set, so neither child fragment is created or lists
        // any files.
        if(AppConfig.hasPermissions(getActivity(), AppConfig.PERMISSIONS)){
            contentLayout.setVisibility(View.VISIBLE);
            messageLayout.setVisibility(View.GONE);

            // The child fragment manager ties the page fragments to this fragment's lifecycle.
            HomePagerAdapter adapter = new HomePagerAdapter(getChildFragmentManager());
            viewPager.setAdapter(adapter);
            viewPager.setOnPageChangeListener(new CustomViewPager.OnPageChangeListener() {
                @Override 
                public void onPageScrolled(int i, float f, int i2) {
                }

                @Override 
                public void onPageSelected(int i) {
                    // getTabAt is used without a null check, so the layout's TabLayout needs a tab
                    // for each page index. Selecting the tab that is already selected only
                    // triggers the empty onTabReselected, so the two listeners do not loop.
                    tabLayout.getTabAt(i).select();
                }

                @Override 
                public void onPageScrollStateChanged(int i) {
                }
            });
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // Any tab past the first maps to page 1.
                    if (tab.getPosition() == 0) {
                        viewPager.setCurrentItem(0);
                    } else {
                        viewPager.setCurrentItem(1);
                    }
                }

                @Override 
                public void onTabReselected(TabLayout.Tab tab) {
                }

                @Override 
                public void onTabUnselected(TabLayout.Tab tab) {
                }
            });
        }
        else{
            contentLayout.setVisibility(View.GONE);
            messageLayout.setVisibility(View.VISIBLE);
        }

        return this.rootView;
    }
}
