// Stand-in for com.azhon.basic.base.BaseFragment of the azhon base library (com.azhon:basic), not served here.
package com.azhon.basic.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.azhon.basic.lifecycle.BaseViewModel;

/**
 * onCreateView inflates setLayoutResourceID() and builds the binding class named by the second
 * type argument through its (View root) constructor; onViewCreated sets context to the activity
 * and calls setUpView() and setUpData().
 */
public abstract class BaseFragment<VM extends BaseViewModel, DB> extends Fragment {
    protected VM viewModel;
    protected DB dataBinding;
    protected Context context;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(setLayoutResourceID(), container, false);
        dataBinding = BindingFactory.create(getClass(), root);
        viewModel = initViewModel();
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = getActivity();
        setUpView();
        setUpData();
    }

    protected abstract VM initViewModel();

    protected abstract void setUpView();

    protected abstract void setUpData();

    protected abstract int setLayoutResourceID();

    protected abstract void showError(Object obj);
}
