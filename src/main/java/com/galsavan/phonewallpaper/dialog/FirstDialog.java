/*
 * Shows a first-run notice whose body is a fixed welcome text with two tappable agreement links,
 * plus up to two buttons. Each link opens H5WebActivity on a URL taken from Config. The setters
 * only store the title, button texts and listeners, and onCreate copies them into the views. They
 * must therefore be set before the dialog is first shown, because later calls do not update the
 * views. setContentGravity and setContentSize work on the content view directly, so they need
 * onCreate to have run.
 */
package com.galsavan.phonewallpaper.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.iwgang.simplifyspan.customspan.CustomClickableSpan;
import cn.iwgang.simplifyspan.other.CustomLinkMovementMethod;
import cn.iwgang.simplifyspan.unit.SpecialClickableUnit;

import com.azhon.basic.utils.AnimUtil;
import com.galsavan.phonewallpaper.R;
import com.galsavan.phonewallpaper.config.Config;
import com.galsavan.phonewallpaper.ui.H5WebActivity;

/**
 * 初次提示
 */
public class FirstDialog extends Dialog {

    private CharSequence mTitleText = null;
    private CharSequence mContentText = null;

    /**
     * When false, onCreate removes the margins of the top block; it defaults to true.
     */
    private boolean needPadding = true;
    /**
     * Context used to read the app name and to start the web pages when a link is tapped.
     */
    private Context mContext;
    private boolean isGlobalDialog = false;
    private TextView mTitleView;
    private TextView mContentView;
    /**
     * Protected, so subclasses can reach the buttons after onCreate has assigned them.
     */
    protected TextView mLeftBtn;
    private CharSequence mLeftText = null;
    private View.OnClickListener mLeftListener;
    protected TextView mRightBtn;
    private CharSequence mRightText = null;
    private View.OnClickListener mRightListener;

    private int leftColor;
    private int rightColor;


    public FirstDialog(Context context) {
        super(context, R.style.MaterialDesignDialog);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_first_tips);
        // The top block's layout params are cast to RelativeLayout params, so this branch needs
        // that block to sit inside a RelativeLayout in the layout.
        if (!needPadding) {
            LinearLayout title = findViewById(R.id.top);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) title.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            title.setLayoutParams(params);
        }
        mTitleView = findViewById(R.id.title);
        // Without a title set, the layout's own title stays.
        if (!TextUtils.isEmpty(mTitleText)) {
            mTitleView.setText(mTitleText);
        }
        mContentView = findViewById(R.id.content);
        mContentView.setMovementMethod(LinkMovementMethod.getInstance());

        setPrivacyContent(mContentView);

        mLeftBtn = findViewById(R.id.left_btn);
        // A button with empty or null text is set to GONE, so it takes no space in the layout.
        if (!TextUtils.isEmpty(mLeftText)) {
            mLeftBtn.setVisibility(View.VISIBLE);
            mLeftBtn.setText(mLeftText);
        } else {
            mLeftBtn.setVisibility(View.GONE);
        }
        // A button with text but no listener still shows but does nothing on tap, because the
        // dialog adds no default dismiss.
        if (null != mLeftListener) {
            mLeftBtn.setOnClickListener(mLeftListener);
        }

        mRightBtn = findViewById(R.id.right_btn);
        if (!TextUtils.isEmpty(mRightText)) {
            mRightBtn.setVisibility(View.VISIBLE);
            mRightBtn.setText(mRightText);
        } else {
            mRightBtn.setVisibility(View.GONE);
        }
        if (null != mRightListener) {
            mRightBtn.setOnClickListener(mRightListener);
        }

        AnimUtil.setAnimView(mLeftBtn);
        AnimUtil.setAnimView(mRightBtn);

        // The window wraps its content in both directions and is centered, so the dialog's size
        // comes from the layout alone.
        Window mWindow = getWindow();
        WindowManager.LayoutParams params = mWindow.getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mWindow.setAttributes(params);
    }

    public void setTitleText(int resId) {
        mTitleText = getContext().getString(resId);
    }

    public void setTitleText(CharSequence title) {
        mTitleText = title;
    }

    public void setContentText(int resId) {
        mContentText = getContext().getString(resId);
    }

    public void setContentText(CharSequence message) {
        mContentText = message;
    }

    public void setLeftButton(CharSequence text, View.OnClickListener onClickListener) {
        mLeftText = text;
        mLeftListener = onClickListener;
    }

    /**
     * Works on mContentView directly, which is null until onCreate has run; call it only after the
     * dialog has been shown.
     */
    public void setContentGravity(int gravity){
        mContentView.setGravity(gravity);
    }

    public void setContentSize(int size){
        mContentView.setTextSize(size);
    }

    public void setLeftButton(int resId, View.OnClickListener onClickListener) {
        mLeftText = getContext().getString(resId);
        mLeftListener = onClickListener;
    }

    public void setRightButton(CharSequence text, View.OnClickListener onClickListener) {
        mRightText = text;
        mRightListener = onClickListener;
    }

    public void setRightButton(int resId, View.OnClickListener onClickListener) {
        mRightText = getContext().getString(resId);
        mRightListener = onClickListener;
    }

    /**
     * Builds the body by appending pieces to one SpannableStringBuilder and reading its length
     * before and after each link text, so each span covers exactly that text. If the prefix is N
     * characters, the first link spans N to N+6, since 《用户协议》 is six characters. Both links use
     * the primary color when normal and when pressed. Tapping a link opens H5WebActivity with that
     * link's title and its Config URL.
     */
    private void setPrivacyContent(TextView tv) {
        String str = "尊敬的用户：\n" + "欢迎您使用" + mContext.getResources().getString(R.string.app_name) + "APP，请你仔细阅读并确认";
        SpannableStringBuilder ssBuilder = new SpannableStringBuilder(str);

        int startIndex = ssBuilder.length();
        ssBuilder.append("《用户协议》");
        int endIndex = ssBuilder.length();
        SpecialClickableUnit spannableUnit = new SpecialClickableUnit(tv, (tv1, clickableSpan) -> {
            H5WebActivity.startH5WebActivity(mContext, "用户协议", Config.getUserAgree(mContext));
        });
        spannableUnit.setNormalTextColor(ContextCompat.getColor(tv.getContext(), R.color.colorPrimary));
        spannableUnit.setPressTextColor(ContextCompat.getColor(tv.getContext(), R.color.colorPrimary));
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps later appends, such as 及, from joining the link span.
        ssBuilder.setSpan(new CustomClickableSpan(spannableUnit), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ssBuilder.append("及");
        startIndex = ssBuilder.length();
        ssBuilder.append("《隐私协议》");
        endIndex = ssBuilder.length();
        SpecialClickableUnit spannableUnit1 = new SpecialClickableUnit(tv, (tv1, clickableSpan) -> {
            H5WebActivity.startH5WebActivity(mContext, "隐私协议", Config.getPravacy(mContext));
        });
        spannableUnit1.setNormalTextColor(ContextCompat.getColor(tv.getContext(), R.color.colorPrimary));
        spannableUnit1.setPressTextColor(ContextCompat.getColor(tv.getContext(), R.color.colorPrimary));
        ssBuilder.setSpan(new CustomClickableSpan(spannableUnit1), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The closing notes are appended after both spans and carry no link.
        ssBuilder.append("\n1.为了安全风控所需，我们会申请系统权限，我们会申请系统权限收集设备信息，日志信息。\n" +
                "2.为了让您更好的使用核心功能，我们会收集相册权限。您有权利拒绝提供这些信息，但这将导致您无法使用特定功能。\n" +
                "3.我们尊重您的选择权，我们也为您提供注销，投诉渠道。");
        tv.setText(ssBuilder);
        tv.setClickable(false);
        tv.setMovementMethod(CustomLinkMovementMethod.getInstance());
        // A highlight color of 0 is fully transparent, so tapping a link shows no background
        // flash.
        tv.setHighlightColor(0);
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
