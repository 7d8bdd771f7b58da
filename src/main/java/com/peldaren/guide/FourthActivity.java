/*
 * Shows a static layout, then sets a fixed toolbar title through ToolBarUtil once the content view
 * exists; it inherits BaseActivity's start statistic.
 */
package com.peldaren.guide;

import android.os.Bundle;

import com.peldaren.guide.utils.ToolBarUtil;

public class FourthActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fourth);
        ToolBarUtil.setTitle(this, "HD Video & Recommended TV shows");
    }
}
