/*
 * Shows the layout with a back button that closes the screen, and a line with the version name
 * read from the package manager.
 */
package com.galsavan.phonewallpaper.ui;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.galsavan.phonewallpaper.R;

/**
 * Shows the app's name and version.
 */
public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        findViewById(R.id.back_btn).setOnClickListener(v -> finish());
        // Stays empty if the package lookup fails, so the label then reads just "版本 "; the
        // exception is only printed.
        String versionName = "";
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.version_tv)).setText("版本 " + versionName);
    }
}
