/*
 * Hosts the main screen: a toolbar plus a three-tab pager holding a guide fragment and two
 * app-list fragments built with arguments 2 and 3. onCreate sets the layout, then wires the
 * toolbar, pager and tabs in one pass. The toolbar menu opens WebViewActivity for the agreement
 * item. The class extends AppCompatActivity directly, so it repeats the start-time statistic that
 * BaseActivity subclasses get.
 */
package com.peldaren.guide;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.peldaren.guide.adapter.TabFragmentPagerAdapter;
import com.peldaren.guide.fragment.AppListFragment;
import com.peldaren.guide.fragment.GuideFragment;
import com.peldaren.guide.stat.StatisticHelper;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {
    private final static String TAG = "MainActivity";
    /**
     * FirstActivity copies this address to the clipboard.
     */
    public static final String DOWNLOAD_URL = "http://www.9apps" +
            ".com/down/9appsguidetest_pakage.apk";


    private Toolbar.OnMenuItemClickListener onMenuItemClick = new Toolbar
            .OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            if (item.getItemId() == R.id.action_agreement) {
                Intent it = new Intent(MainActivity.this, WebViewActivity.class);
                startActivity(it);
            }
            // Returns true for every item, so a click is marked handled even when it is not the
            // agreement entry.
            return true;
        }
    };

    private void initTabLayout() {
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tl_title);
        ViewPager viewPager = (ViewPager) findViewById(R.id.vp_pager);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(getResources().getString(R.string.guide_lable));
        toolbar.setOnMenuItemClickListener(onMenuItemClick);
        // There are three pages, so a limit of 2 keeps all of them alive even from either end
        // page, and switching tabs does not recreate the fragments.
        viewPager.setOffscreenPageLimit(2);
        List<Fragment> list = new ArrayList<>();
        list.add(GuideFragment.newInstance());
        list.add(AppListFragment.newInstance(2));
        // This order must match the adapter's fixed tab titles: Guide, Hot Apps, Hot Games.
        list.add(AppListFragment.newInstance(3));
        viewPager.setAdapter(new TabFragmentPagerAdapter(getSupportFragmentManager(), this, list));
        // Runs after setAdapter, so the tabs are filled from the adapter's getPageTitle values.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        initTabLayout();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }


    @Override
    protected void onStart() {
        super.onStart();
        StatisticHelper.addStat("10001","180_0_0_0_0");
    }
}
