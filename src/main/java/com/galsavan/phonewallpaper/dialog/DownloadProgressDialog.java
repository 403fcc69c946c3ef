/*
 * Shows a full-width, centered dialog with a donut-style progress ring and a title line, and a
 * touch outside it does not close it. onCreate inflates the layout and looks up both views.
 * setProgress and setText therefore work only after the dialog has been created, usually by its
 * first show(); before that the view fields are null.
 */
package com.galsavan.phonewallpaper.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.galsavan.phonewallpaper.R;
import com.github.lzyzsd.circleprogress.DonutProgress;

import java.util.Locale;

public class DownloadProgressDialog extends Dialog {

    /**
     * Ring that holds both the numeric progress and its percent label.
     */
    private DonutProgress downloadProgress;
    private TextView tvTitle;

    public DownloadProgressDialog(Context context) {
        super(context, R.style.DialogTransparentTheme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_download_progress);
        downloadProgress = findViewById(R.id.download_progress);
        tvTitle = findViewById(R.id.tv_title);
        setWidth();
    }

    /**
     * Stretches the window to the screen width, centers it and lets the height follow the content;
     * it returns early when the dialog has no window.
     */
    private void setWidth() {
        if (getWindow() == null) return;
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Moves the ring to progress and writes it as a percent label, e.g. 42 becomes "42%"; the
     * percent sign is passed as an argument, so the format string holds no literal percent.
     */
    public void setProgress(int progress) {
        downloadProgress.setProgress(progress);
        downloadProgress.setText(String.format(Locale.CHINA, "%d%s", progress, "%"));
    }

    public void setText(String text) {
        tvTitle.setText(text);
    }
}
