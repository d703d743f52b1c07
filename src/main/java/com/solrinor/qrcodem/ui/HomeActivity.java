/*
 * Keeps a tab strip and a view pager in step. init builds one tab per LabeledValue, using its
 * label text and mipmap icon, then adds one listener in each direction so a swipe selects the
 * matching tab and a tab tap moves the pager. Pages come from the fragments list through the inner
 * adapter, so pager position i shows fragments.get(i). The screen uses the activity_main layout
 * and inflates menu_main for its options menu.
 */
package com.solrinor.qrcodem.ui;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;

import butterknife.BindView;

import com.solrinor.qrcodem.BaseActivity;
import com.solrinor.qrcodem.R;
import com.solrinor.qrcodem.bean.LabeledValue;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class HomeActivity extends BaseActivity {
    @BindView(R.id.tabs)
    TabLayout mTabs;
    @BindView(R.id.container)
    ViewPager mViewPager;
    private SectionsPagerAdapter sectionsAdapter;

    private List<LabeledValue> tabItems = new ArrayList<>();

    private List<Fragment> fragments = new ArrayList<>();

    @Override
    protected void init() {
        // The order of these adds sets the tab order.
        tabItems.add(new LabeledValue(getString(R.string.tab_text_1), R.mipmap.icon_scan_w));
        tabItems.add(new LabeledValue(getString(R.string.tab_text_2), R.mipmap.icon_qrcode_w));
        tabItems.add(new LabeledValue(getString(R.string.tab_text_3), R.mipmap.icon_calendar_w));
        tabItems.add(new LabeledValue(getString(R.string.tab_text_4), R.mipmap.icon_setting_w));

        for (int i = 0; i < tabItems.size(); i++) {
            LabeledValue item = tabItems.get(i);
            TabLayout.Tab tab = mTabs.newTab();
            tab.setText(item.name);
            tab.setIcon(item.icon);
            // Passing i == 0 as the selected flag makes only tab 0 start selected; each tab is
            // inserted at its own index, so tab order matches list order.
            mTabs.addTab(tab, i, i == 0);
        }
        // Together with the tab listener below, this closes the loop: a page change selects the
        // tab at the same index, and a tab selection sets the pager's current item.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabs));
        // A limit of 3 keeps up to three pages on each side of the current one attached, so with
        // four pages none is torn down when switching tabs.
        mViewPager.setOffscreenPageLimit(3);
        mTabs.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));

        // The adapter reads the fragments list on each call, so page count and order always follow
        // that list.
        sectionsAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(sectionsAdapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Maps a pager position straight to the same index in the enclosing activity's fragments list.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {
        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
