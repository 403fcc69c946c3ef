/*
 * Finds the report screen's views in an inflated root once: a close button, a wallpaper image, two
 * RecyclerViews, two text inputs, a label, an image container with an add button, and a commit
 * button. The fields are final, so the binding must be rebuilt if the layout is inflated again. It
 * also keeps a view model and a lifecycle owner that are given after construction.
 */
package com.galsavan.phonewallpaper.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.galsavan.phonewallpaper.R;
import com.galsavan.phonewallpaper.ui.view.MainViewModel;

/**
 * Views of activity_report.xml found by id, in place of a generated data-binding class.
 */
public class ActivityReportBinding {
    public final ImageView closeBtn;
    public final ImageView wallPaperIv;
    public final RecyclerView typeRecycle;
    public final EditText etFeedbackContent;
    public final EditText etFeedbackPhone;
    public final TextView cailiaoTv;
    public final LinearLayout imageContainer;
    public final RecyclerView imageRecycle;
    public final ImageView addImage;
    public final TextView btnCommit;
    private MainViewModel model;
    private LifecycleOwner lifecycleOwner;

    /**
     * The root must contain every id below; findViewById returns null for an absent id, and that
     * null is kept in the final field.
     */
    public ActivityReportBinding(View root) {
        closeBtn = root.findViewById(R.id.close_btn);
        wallPaperIv = root.findViewById(R.id.wall_paper_iv);
        typeRecycle = root.findViewById(R.id.type_recycle);
        etFeedbackContent = root.findViewById(R.id.et_feedback_content);
        etFeedbackPhone = root.findViewById(R.id.et_feedback_phone);
        cailiaoTv = root.findViewById(R.id.cailiao_tv);
        imageContainer = root.findViewById(R.id.image_container);
        imageRecycle = root.findViewById(R.id.image_recycle);
        addImage = root.findViewById(R.id.add_image);
        btnCommit = root.findViewById(R.id.btn_commit);
    }

    public void setModel(MainViewModel model) {
        this.model = model;
    }

    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
    }
}
