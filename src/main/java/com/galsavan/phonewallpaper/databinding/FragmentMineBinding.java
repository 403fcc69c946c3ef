/*
 * Finds the three text entries of the mine fragment's layout in an inflated root and keeps them as
 * final fields, next to a view model and a lifecycle owner that are set afterwards.
 */
package com.galsavan.phonewallpaper.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.galsavan.phonewallpaper.R;
import com.galsavan.phonewallpaper.ui.view.MainViewModel;

/**
 * Views of fragment_mine.xml found by id, in place of a generated data-binding class.
 */
public class FragmentMineBinding {
    public final TextView userPrivacy;
    public final TextView agreeMent;
    public final TextView setAboutUs;
    private MainViewModel model;
    private LifecycleOwner lifecycleOwner;

    /**
     * Pass the fragment's inflated view; an id it lacks leaves that field null.
     */
    public FragmentMineBinding(View root) {
        userPrivacy = root.findViewById(R.id.user_privacy);
        agreeMent = root.findViewById(R.id.agree_ment);
        setAboutUs = root.findViewById(R.id.set_about_us);
    }

    public void setModel(MainViewModel model) {
        this.model = model;
    }

    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
    }
}
