package com.peldaren.guide;

import android.os.Bundle;

import com.peldaren.guide.utils.ToolBarUtil;

public class ThirdActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_third);
        // Sets this page's toolbar title after setting the layout.
        ToolBarUtil.setTitle(this, "All you want of entertainment is here!");
    }
}
