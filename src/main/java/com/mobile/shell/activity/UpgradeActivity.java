/*
 * Screen with a tips text and two buttons: confirm asks UpgradeManager to upgrade and then closes,
 * cancel only closes; either button ends the activity at once.
 */
package com.mobile.shell.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mobile.app.R;
import com.mobile.shell.presenter.UpgradeManager;

/**
 * Offers the wallpaper plugin; confirming installs and starts it through UpgradeManager.
 */
public class UpgradeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade);
        setTitle(R.string.upgrade_title);
        ((TextView) findViewById(R.id.text_upgrade_tips)).setText(R.string.upgrade_tips);
        findViewById(R.id.btn_upgrade_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The application context is passed rather than this activity, which finishes on
                // the next line.
                UpgradeManager.getInstance(getApplicationContext()).confirmUpgrade();
                finish();
            }
        });
        findViewById(R.id.btn_upgrade_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the screen; UpgradeManager is not told anything.
                finish();
            }
        });
    }
}
