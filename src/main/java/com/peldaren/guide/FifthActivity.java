/*
 * Shows a static layout, then sets a fixed toolbar title through ToolBarUtil once the content view
 * exists; the start-time statistic comes from BaseActivity.
 */
package com.peldaren.guide;

import android.os.Bundle;

import com.peldaren.guide.utils.ToolBarUtil;

public class FifthActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fifth);
        ToolBarUtil.setTitle(this, "Advanced Download Technology & Working Live TV Channels");
    }
}
