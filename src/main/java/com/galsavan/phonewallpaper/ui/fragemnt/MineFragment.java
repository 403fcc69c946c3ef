/*
 * Builds the "mine" screen, which has three tappable entries: privacy policy, about, and user
 * agreement. Each click handler first checks whether the network is available. When offline it
 * shows a short toast and stops. Otherwise the two policy entries open an in-app web page with a
 * fixed title and an address read from Config, and the about entry starts AboutActivity. The view
 * model reaches the layout only through the data binding set up in setUpData.
 */
package com.galsavan.phonewallpaper.ui.fragemnt;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProviders;

import com.azhon.basic.base.BaseFragment;
import com.galsavan.phonewallpaper.R;
import com.galsavan.phonewallpaper.config.Config;
import com.galsavan.phonewallpaper.databinding.FragmentMineBinding;
import com.galsavan.phonewallpaper.ui.AboutActivity;
import com.galsavan.phonewallpaper.ui.H5WebActivity;
import com.galsavan.phonewallpaper.ui.view.MainViewModel;
import com.galsavan.phonewallpaper.utils.AssetUtil;

public class MineFragment  extends BaseFragment<MainViewModel, FragmentMineBinding> {
    @Override
    protected MainViewModel initViewModel() {
        return ViewModelProviders.of(this).get(MainViewModel.class);
    }

    @Override
    protected void setUpView() {
        dataBinding.userPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AssetUtil.isNetworkAvailable(context)) {
                    Toast.makeText(context, "当前网络不可用，请检查您的网络连接", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The privacy page address is read from Config with the activity as context at
                // click time, not when the view is built.
                H5WebActivity.startH5WebActivity(getActivity(), "隐私政策", Config.getPravacy(getActivity()));


            }
        });
        dataBinding.setAboutUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!AssetUtil.isNetworkAvailable(context)) {
                    Toast.makeText(context, "当前网络不可用，请检查您的网络连接", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The about screen is also gated on the network check, even though it is started
                // as a local activity.
                startActivity(new Intent(getActivity(), AboutActivity.class));


            }
        });
        dataBinding.agreeMent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AssetUtil.isNetworkAvailable(context)) {
                    Toast.makeText(context, "当前网络不可用，请检查您的网络连接", Toast.LENGTH_SHORT).show();
                    return;
                }
                H5WebActivity.startH5WebActivity(getActivity(), "用户协议", Config.getUserAgree(getActivity()));

            }
        });
    }

    @Override
    protected void setUpData() {
        dataBinding.setModel(viewModel);
        // Setting the lifecycle owner lets LiveData used in the layout's binding expressions
        // refresh the views while this fragment is active.
        dataBinding.setLifecycleOwner(this);

    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void showError(Object error) {

    }


}
