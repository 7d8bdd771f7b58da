/*
 * Shows a screen whose copy button puts MainActivity's download address on the system clipboard as
 * plain text and confirms with a short toast.
 */
package com.peldaren.guide;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

public class FirstActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first);
        findViewById(R.id.btn_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboardManager = (ClipboardManager) getSystemService
                        (Context.CLIPBOARD_SERVICE);
                String url = MainActivity.DOWNLOAD_URL;
                // The clip is given a null label, so it carries only the text, and setPrimaryClip
                // replaces whatever the clipboard held before.
                ClipData clipData = ClipData.newPlainText(null, url);
                clipboardManager.setPrimaryClip(clipData);
                Toast.makeText(getApplicationContext(), "Copy success!", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
