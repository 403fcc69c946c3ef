/*
 * Shows a full-width dialog at the bottom of the screen with three option views and a cancel
 * button that dismisses it. The setters store the three listeners, and onCreate attaches them.
 * They must therefore be set before the dialog is first shown, and an option whose listener is
 * null gets no click handler. The options do not dismiss the dialog themselves, so a listener that
 * should close it has to call dismiss.
 */
package com.galsavan.phonewallpaper.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.galsavan.phonewallpaper.R;

public class WallShowDialog extends Dialog {

    private TextView cancelBtn;
    private TextView wallHome;
    private TextView wallLock;
    private TextView wallAll;


    private View.OnClickListener onWallHomeListener;
    private View.OnClickListener onWallLockListener;
    private View.OnClickListener onWallAllListener;

    public WallShowDialog(Context context) {
        super(context, R.style.MaterialDesignDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wall_show_dialog);
        wallHome = findViewById(R.id.wall_home);
        wallLock = findViewById(R.id.wall_lock);
        wallAll = findViewById(R.id.wall_all);
        cancelBtn = findViewById(R.id.cancel_button);
        // Cancel is the only control that the dialog itself wires to dismiss.
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Each listener is attached only when set at creation time, so setting one afterwards
        // leaves the view unchanged.
        if (null != onWallHomeListener) wallHome.setOnClickListener(onWallHomeListener);
        if (null != onWallLockListener) wallLock.setOnClickListener(onWallLockListener);
        if (null != onWallAllListener) wallAll.setOnClickListener(onWallAllListener);
        setWidth();
    }

    public void setOnWallHomeListener(View.OnClickListener onWallHomeListener) {
        this.onWallHomeListener = onWallHomeListener;
    }

    public void setOnWallLockListener(View.OnClickListener onWallLockListener) {
        this.onWallLockListener = onWallLockListener;
    }

    public void setOnWallAllListener(View.OnClickListener onWallAllListener) {
        this.onWallAllListener = onWallAllListener;
    }

    /**
     * Docks the window to the bottom edge at full width with the height of its content; it does
     * nothing when there is no window.
     */
    private void setWidth() {
        if (getWindow() == null) return;
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
    }
}
