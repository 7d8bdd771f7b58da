/*
 * Records one fixed statistics event through StatisticHelper each time any subclassing activity
 * starts.
 */
package com.peldaren.guide;

import android.support.v7.app.AppCompatActivity;

import com.peldaren.guide.stat.StatisticHelper;

public class BaseActivity extends AppCompatActivity {
    @Override
    protected void onStart() {
        super.onStart();
        StatisticHelper.addStat("10001","180_0_0_0_0");
    }
}
