// Stand-in for com.azhon.basic.base.BaseActivity of the azhon base library (com.azhon:basic), not served here.
package com.azhon.basic.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.azhon.basic.lifecycle.BaseViewModel;

/**
 * onCreate inflates initLayout(), builds the binding class named by the second type argument
 * through its (View root) constructor, takes the view model from initViewModel(), then calls
 * initView() and initData().
 */
public abstract class BaseActivity<VM extends BaseViewModel, DB> extends AppCompatActivity {
    protected VM viewModel;
    protected DB dataBinding;
    protected Context context;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        View root = getLayoutInflater().inflate(initLayout(), (ViewGroup) findViewById(android.R.id.content), false);
        setContentView(root);
        dataBinding = BindingFactory.create(getClass(), root);
        viewModel = initViewModel();
        initView();
        initData();
    }

    protected abstract VM initViewModel();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract int initLayout();

    protected abstract void showError(Object obj);

    /**
     * Colours the status bar with the colour resource colorRes.
     */
    protected void setStatusBarColor(Activity activity, int colorRes) {
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorRes));
    }

    /**
     * Like setStatusBarColor, with white status bar icons (the light-bar flag cleared), as a dark
     * bar such as color_373737 needs.
     */
    protected void setStatusWhiteBarColor(Activity activity, int colorRes) {
        setStatusBarColor(activity, colorRes);
        View decorView = activity.getWindow().getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    protected void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
