/*
 * Shows a two-tab pager of saved Business images and videos when AppConfig reports the needed
 * permissions, otherwise only the message layout. The pager adapter is built on the child fragment
 * manager, and the page-change and tab-selected listeners are added in both directions so swiping
 * and tapping a tab keep each other in step.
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
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.rv.statusdownloader.R;
import com.rv.statusdownloader.utils.AppConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment which handles the tabs: Image and Video of the downloaded statuses.
 * This is to see the downloaded statuses if any...
 */
public class SavedStatusTabsFragment extends Fragment {

    View rootView;

    RelativeLayout messageLayout;
    LinearLayout mainLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_home, container, false);

        TabLayout tabLayout = rootView.findViewById(R.id.tabs);
        ViewPager viewPager = rootView.findViewById(R.id.container);

        mainLayout = rootView.findViewById(R.id.rlMain);
        messageLayout = rootView.findViewById(R.id.rlMessage);

        // Without permissions no adapter is set, so the pager stays empty behind the hidden main
        // layout.
        if (AppConfig.hasPermissions(getActivity(), AppConfig.PERMISSIONS)) {
            mainLayout.setVisibility(View.VISIBLE);
            messageLayout.setVisibility(View.GONE);
            SavedPagerAdapter savedPagerAdapter = new SavedPagerAdapter(getChildFragmentManager());
            viewPager.setAdapter(savedPagerAdapter);
            viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
            tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
            // Stops the ViewPager from saving and restoring its own state when its parent
            // hierarchy does.
            viewPager.setSaveFromParentEnabled(false);
        } else {
            mainLayout.setVisibility(View.GONE);
            messageLayout.setVisibility(View.VISIBLE);
        }
        return rootView;
    }

    /**
     * Page fragments are created once in the constructor; FragmentPagerAdapter calls getItem only
     * when its fragment manager has no fragment for that page yet, so an existing page fragment
     * can be shown instead of the new instance.
     */
    public class SavedPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public SavedPagerAdapter(FragmentManager fm) {
            super(fm);
            fragments.clear();
            fragments.add(new SavedImagesFragment());
            titles.add(getString(R.string.tab_image));
            fragments.add(new BusinessVideoFragment());
            titles.add(getString(R.string.tab_video));
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // Fixed at 2 to match the two entries added in the constructor; titles and fragments
            // are looked up by the same position, so both lists must keep the same order.
            return 2;
        }
    }
}
