/*
 * Hosts nine background categories as swipeable pages under a tab strip, plus a done button that
 * hides the whole panel. onCreateView adds nine tabs, and setupTabs reads that tab count to size
 * the pager adapter, so the tabs must exist before setupTabs runs. Because setupWithViewPager was
 * called first, setting the adapter makes TabLayout rebuild its tabs from getPageTitle, so the
 * titles shown are the spanned ones. Tab taps and page swipes are kept in step by the listeners
 * installed in setupTabs.
 */
package man.all.suit.photoeditor.pagerlib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import it.neokree.materialtabs.MaterialTab;
import it.neokree.materialtabs.MaterialTabListener;

import java.io.File;
import java.util.ArrayList;

import man.all.suit.photoeditor.R;

public class CategoryTabsFragment extends Fragment implements MaterialTabListener {
    /**
     * Same object as this; lets the anonymous click listener name the fragment to hide.
     */
    private CategoryTabsFragment self = this;
    ImageView doneButton;
    ViewPager viewPager;
    TabPagerAdapter pagerAdapter;

    TabLayout tabLayout;
    /**
     * Loaded in onCreateView and read by getPageTitle, so titles can be built only after the view
     * exists.
     */
    private Typeface typeface;

    private View rootView;

    public CategoryTabsFragment() {
    }

    /**
     * Wraps the whole resource string in a BoldTypefaceSpan made from the given typeface and
     * returns the span-carrying text.
     */
    public static CharSequence createSpannedText(Context context, Typeface typeface, int stringId) {
        SpannableString spanString = new SpannableString(context.getResources().getString(stringId));
        spanString.setSpan(new BoldTypefaceSpan(typeface), 0, context.getResources().getString(stringId).length(), 0);
        SpannableStringBuilder builder = new SpannableStringBuilder().append(spanString);
        return builder.subSequence(0, builder.length());
    }

    /**
     * createFromAsset throws if the font asset is missing from the APK.
     */
    public static Typeface loadTypeface(Activity activity) {
        return Typeface.createFromAsset(activity.getAssets(), "akifont10.ttf");
    }

    public static Typeface loadDefaultTypeface(Activity activity) {
        return Typeface.createFromAsset(activity.getAssets(), "akifont10.ttf");
    }

    private void setupTabs() {
        // Page count comes from the tabs added in onCreateView, nine here; adding or removing a
        // tab there changes how many pages getItem is asked for.
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), tabLayout.getTabCount());
        pagerAdapter.notifyDataSetChanged();
        viewPager.setAdapter(pagerAdapter);
        // Swipes move the tab indicator, and the selected listener below moves the pager when a
        // tab is tapped; together they keep both in step.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab positions equal page positions because the tabs are rebuilt from the adapter
                // in the same order.
                viewPager.setCurrentItem(tab.getPosition());
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.bg_categories_mainlay, container, false);
        this.tabLayout = rootView.findViewById(R.id.tabHost);
        typeface = loadDefaultTypeface(getActivity());
        loadTypeface(getActivity());
        this.tabLayout = rootView.findViewById(R.id.tabHost);
        this.viewPager = rootView.findViewById(R.id.pager);
        PreferenceManager.getDefaultSharedPreferences(getContext());
        this.doneButton = rootView.findViewById(R.id.btn_s_done);
        // Called while the pager has no adapter, so it clears the strip; it also watches for the
        // adapter set later in setupTabs.
        this.tabLayout.setupWithViewPager(this.viewPager);
        // These nine tabs follow the same order as getPageTitle and getItem; their number, not
        // their labels, is what the adapter uses.
        TabLayout.Tab tab = tabLayout.newTab();
        tab.setText(R.string.txt_Trading);
        this.tabLayout.addTab(tab);
        tab = this.tabLayout.newTab();
        tab.setText(R.string.txt_beach);
        this.tabLayout.addTab(tab);
        tab = this.tabLayout.newTab();
        tab.setText(R.string.txt_car);
        this.tabLayout.addTab(tab);
        tab = this.tabLayout.newTab();
        tab.setText(R.string.txt_FarmHouse);
        this.tabLayout.addTab(tab);
        tab = this.tabLayout.newTab();
        tab.setText(R.string.txt_laxuries);
        this.tabLayout.addTab(tab);
        tab = this.tabLayout.newTab();
        tab.setText(R.string.txt_architecher);
        this.tabLayout.addTab(tab);
        tab = this.tabLayout.newTab();
        tab.setText(R.string.txt_city);
        this.tabLayout.addTab(tab);
        tab = this.tabLayout.newTab();
        tab.setText(R.string.txt_function);
        this.tabLayout.addTab(tab);
        tab = this.tabLayout.newTab();
        tab.setText(R.string.txt_street);
        this.tabLayout.addTab(tab);
        // Selected tab text and indicator share one red, unselected text is black.
        this.tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#ff5454"));
        this.tabLayout.setTabTextColors(Color.parseColor("#000000"), Color.parseColor("#ff5454"));
        this.tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        this.doneButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Hides rather than removes, so the panel and its pages stay added with their
                // state and can be shown again.
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.hide(self);
                transaction.commit();
            }
        });

        new File(Environment.getExternalStorageDirectory(), "temp.jpg");
        setupTabs();

        return rootView;
    }

    @Override
    public void onTabSelected(MaterialTab tab) {
        // The pager is null until onCreateView runs, so an early MaterialTab event is ignored.
        if (viewPager != null) {
            viewPager.setCurrentItem(tab.getPosition(), true);
        }
    }

    @Override
    public void onTabReselected(MaterialTab tab) {
    }

    @Override
    public void onTabUnselected(MaterialTab tab) {
    }

    private class TabPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {
        /**
         * Fixed at construction; notifyDataSetChanged does not change it.
         */
        int pageCount;

        public TabPagerAdapter(FragmentManager fm, int pageCount) {
            super(fm);
            new ArrayList<>();
            this.pageCount = pageCount;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions 0 to 8 map to the same strings and order as the tabs; any other position
            // gets an empty title, so 9 returns "".
            if (position == 0) {
                return createSpannedText(CategoryTabsFragment.this.getContext(), typeface, R.string.txt_Trading);
            } else if (position == 1) {
                return createSpannedText(CategoryTabsFragment.this.getContext(), typeface, R.string.txt_beach);
            } else if (position == 2) {
                return createSpannedText(CategoryTabsFragment.this.getContext(), typeface, R.string.txt_car);
            } else if (position == 3) {
                return createSpannedText(CategoryTabsFragment.this.getContext(), typeface, R.string.txt_FarmHouse);
            } else if (position == 4) {
                return createSpannedText(CategoryTabsFragment.this.getContext(), typeface, R.string.txt_laxuries);
            } else if (position == 5) {
                return createSpannedText(CategoryTabsFragment.this.getContext(), typeface, R.string.txt_architecher);
            } else if (position == 6) {
                return createSpannedText(CategoryTabsFragment.this.getContext(), typeface, R.string.txt_city);
            } else if (position == 7) {
                return createSpannedText(CategoryTabsFragment.this.getContext(), typeface, R.string.txt_function);
            } else if (position != 8) {
                return "";
            } else {
                return createSpannedText(CategoryTabsFragment.this.getContext(), typeface, R.string.txt_street);
            }
        }

        @Override
        public int getCount() {
            return this.pageCount;
        }

        @Override
        public Fragment getItem(int position) {
            // As a FragmentStatePagerAdapter, pages far from the current one are destroyed with
            // their state saved, so getItem can be called again for a position and each call must
            // return a new fragment; out-of-range positions return null.
            switch (position) {
                case 0:
                    return new AssetBackgroundsFragment();
                case 1:
                    return new BeachFragment();
                case 2:
                    return new CarBackgroundsFragment();
                case 3:
                    return new FamousBackgroundsFragment();
                case 4:
                    return new LuxuryBackgroundsFragment();
                case 5:
                    return new ArchitectureFragment();
                case 6:
                    return new CityBackgroundsFragment();
                case 7:
                    return new FunctionBackgroundsFragment();
                case 8:
                    return new BackgroundFragment();
                default:
                    return null;
            }
        }
    }

    public void setPageListener(PageListener pageListener) {
    }

    public interface PageListener {
    }
}
