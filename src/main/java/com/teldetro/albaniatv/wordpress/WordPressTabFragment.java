/*
 * Shows up to three post lists, one per category, as pages behind a tab strip. All settings come
 * in through arguments packed by newInstance and read in onCreate. onCreateView creates a
 * WordPressFragment for each present tab with the shared template, API address and RTL flag. The
 * first tab is always added. The second and third are added only when their subtitle is non-null,
 * and the strip is hidden when a single page remains.
 */
package com.teldetro.albaniatv.wordpress;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.teldetro.albaniatv.R;
import com.teldetro.albaniatv.TEMPLATE;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class WordPressTabFragment extends Fragment {

    private static final String ARG_TEMPLATE = "template";
    private static final String ARG_URL_API = "url-api";
    private static final String ARG_CATEGORY1 = "category1";
    private static final String ARG_SUBTITLE1 = "subtitle1";
    private static final String ARG_CATEGORY2 = "category2";
    private static final String ARG_SUBTITLE2 = "subtitle2";
    private static final String ARG_CATEGORY3 = "category3";
    private static final String ARG_SUBTITLE3 = "subtitle3";
    private static final String ARG_RTL_ENABLED = "rtl-enabled";

    private TEMPLATE template;
    private String urlApi;
    private String category1;
    private String subtitle1;
    private String category2;
    private String subtitle2;
    private String category3;
    private String subtitle3;
    private boolean rtlEnabled;

    /**
     * Passing a null subtitle2 or subtitle3 leaves out that tab, whatever its category holds.
     */
    public static WordPressTabFragment newInstance(TEMPLATE template, String urlApi, String category1, String subtitle1,
                                                   String category2, String subtitle2, String category3, String subtitle3,
                                                   boolean rtlEnabled) {
        WordPressTabFragment fragment = new WordPressTabFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TEMPLATE, template.ordinal());
        args.putString(ARG_URL_API, urlApi);
        args.putString(ARG_CATEGORY1, category1);
        args.putString(ARG_SUBTITLE1, subtitle1);
        args.putString(ARG_CATEGORY2, category2);
        args.putString(ARG_SUBTITLE2, subtitle2);
        args.putString(ARG_CATEGORY3, category3);
        args.putString(ARG_SUBTITLE3, subtitle3);
        args.putBoolean(ARG_RTL_ENABLED, rtlEnabled);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Same ordinal decoding as WordPressFragment, so both classes depend on the TEMPLATE
            // order staying fixed.
            this.template = TEMPLATE.values()[getArguments().getInt(ARG_TEMPLATE)];
            this.urlApi = getArguments().getString(ARG_URL_API);
            this.category1 = getArguments().getString(ARG_CATEGORY1);
            this.subtitle1 = getArguments().getString(ARG_SUBTITLE1);
            this.category2 = getArguments().getString(ARG_CATEGORY2);
            this.subtitle2 = getArguments().getString(ARG_SUBTITLE2);
            this.category3 = getArguments().getString(ARG_CATEGORY3);
            this.subtitle3 = getArguments().getString(ARG_SUBTITLE3);
            this.rtlEnabled = getArguments().getBoolean(ARG_RTL_ENABLED);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab, container, false);

        TabLayout tabLayout = view.findViewById(R.id.tabLayout);
        ViewPager viewPager = view.findViewById(R.id.viewPager);
        // The child fragment manager makes the pages children of this fragment, so they are kept
        // and removed along with it.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());

        // Added with no null check, so a null subtitle1 gives a tab with a null title.
        adapter.addFragment(WordPressFragment.newInstance(this.template, this.urlApi, this.category1, this.rtlEnabled), this.subtitle1);
        // Presence is judged by the subtitle alone; for example, a subtitle2 with a null category2
        // still adds a page whose list is loaded with null categories.
        if (this.subtitle2 != null) {
            adapter.addFragment(WordPressFragment.newInstance(this.template, this.urlApi, this.category2, this.rtlEnabled), this.subtitle2);
        }
        if (this.subtitle3 != null) {
            adapter.addFragment(WordPressFragment.newInstance(this.template, this.urlApi, this.category3, this.rtlEnabled), this.subtitle3);
        }
        // Hidden after all tabs are added, so a count of one means only the first page exists.
        if (adapter.getCount() == 1) {
            tabLayout.setVisibility(TabLayout.GONE);
        }

        viewPager.setAdapter(adapter);
        // Called after setAdapter so the tabs are built from the adapter's page titles.
        tabLayout.setupWithViewPager(viewPager);
        return view;
    }

    /**
     * Holds two parallel lists in which index i of each describes the same page; addFragment keeps
     * them aligned by appending to both.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragmentList = new ArrayList<>();
        private final List<String> fragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public Fragment getItem(int position) {
            // Returns the instance built in onCreateView; FragmentPagerAdapter calls this only
            // when that page's fragment is not already held by the fragment manager.
            return fragmentList.get(position);
        }

        public int getCount() {
            return fragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            fragmentList.add(fragment);
            fragmentTitleList.add(title);
        }

        public CharSequence getPageTitle(int position) {
            return fragmentTitleList.get(position);
        }
    }
}
