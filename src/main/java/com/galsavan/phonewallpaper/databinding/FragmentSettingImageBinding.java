/*
 * Finds the single image view of the setting-image layout in an inflated root and keeps it final,
 * with a view model and a lifecycle owner set later through setters.
 */
package com.galsavan.phonewallpaper.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.lifecycle.LifecycleOwner;

import com.galsavan.phonewallpaper.R;
import com.galsavan.phonewallpaper.ui.view.MainViewModel;

/**
 * Views of fragment_setting_image.xml found by id, in place of a generated data-binding class.
 */
public class FragmentSettingImageBinding {
    public final ImageView mainBlurredview;
    private MainViewModel model;
    private LifecycleOwner lifecycleOwner;

    public FragmentSettingImageBinding(View root) {
        // Null if the given root has no view with this id.
        mainBlurredview = root.findViewById(R.id.main_blurredview);
    }

    public void setModel(MainViewModel model) {
        this.model = model;
    }

    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
    }
}
