/*
 * Shows a centered loading dialog half the screen wide with an optional title. Neither the back
 * key nor a touch outside closes it, so the caller must dismiss it. The title has to be set before
 * the dialog is first shown, because onCreate copies it into the view only then.
 */
package com.galsavan.phonewallpaper.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.galsavan.phonewallpaper.R;
import com.galsavan.phonewallpaper.utils.DeviceUtil;

/**
 * 提示框
 */
public class SmallLoadingDialog extends Dialog {

    private CharSequence titleText = null;
    private TextView mTitleView;

    public SmallLoadingDialog(Context context) {
        super(context, R.style.MaterialDesignDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
        mTitleView = findViewById(R.id.title_text);

        // An empty or null title leaves the text that the layout provides.
        if (!TextUtils.isEmpty(titleText)) mTitleView.setText(titleText);
        setWidth();
    }

    private void setWidth() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        // Half of DeviceUtil.SCREEN_WIDTH, e.g. 1080 gives 540; integer division drops the
        // remainder of an odd width.
        params.width = DeviceUtil.SCREEN_WIDTH / 2;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    public void setTitleText(CharSequence message) {
        titleText = message;
    }

}
