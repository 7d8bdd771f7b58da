package com.peldaren.guide;

import android.os.Bundle;

public class SeventhActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only shows a fixed layout.
        setContentView(R.layout.activity_seventh);
    }
}
