package com.peldaren.guide;

import android.os.Bundle;

import com.peldaren.guide.utils.ToolBarUtil;

public class SixthActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sixth);
        // Sets this page's toolbar title after setting the layout.
        ToolBarUtil.setTitle(this, "Unlimited Full Movie & High Quality Music");
    }
}
