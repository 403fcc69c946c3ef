/*
 * Shows a fixed layout whose back button finishes the activity; it loads no data.
 */
package com.galsavan.phonewallpaper.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.galsavan.phonewallpaper.R;

/**
 * Shows the copyright statement for the wallpapers.
 */
public class BanQuanActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ban_quan);
        // finish() returns to whichever screen started this one.
        findViewById(R.id.back_btn).setOnClickListener(v -> finish());
    }
}
