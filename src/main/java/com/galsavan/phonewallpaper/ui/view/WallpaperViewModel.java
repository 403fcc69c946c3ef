/*
 * Loads the list of wallpaper categories in one signed request and posts it to wallSortLiveData. A
 * rejected Result or a thrown error posts an ErrorMesage to the error LiveData instead. The
 * signature covers only the request time, and the request runs on the io scheduler with results
 * handled on the main thread. Each WallSortModel in the list carries the tags that WallSubFragment
 * shows for one category.
 */
package com.galsavan.phonewallpaper.ui.view;

import androidx.lifecycle.MutableLiveData;

import com.azhon.basic.lifecycle.BaseViewModel;
import com.galsavan.phonewallpaper.api.Api;
import com.galsavan.phonewallpaper.api.Result;
import com.galsavan.phonewallpaper.model.ErrorMesage;
import com.galsavan.phonewallpaper.model.WallSortModel;
import com.galsavan.phonewallpaper.utils.NetUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.net.ConnectException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.HttpException;

public class WallpaperViewModel extends BaseViewModel {

    protected MutableLiveData<List<WallSortModel>> wallSortLiveData = new MutableLiveData<>();
    private MutableLiveData<ErrorMesage> errorMesageMutableLiveData = new MutableLiveData<>();

    /**
     * The getter name differs from the field it returns, but both refer to the same category list.
     */
    public MutableLiveData<List<WallSortModel>> getWallCateLiveData() {
        return wallSortLiveData;
    }

    public MutableLiveData<ErrorMesage> getErrorMesageMutableLiveData() {
        return errorMesageMutableLiveData;
    }

    public void getWallCate() {

        Map<String, String> params = new HashMap<>();
        params.put("requestTime", String.valueOf(System.currentTimeMillis()));
        // The request time is read back from the map and sent with the call, so the sent time
        // matches the signed one.
        String sign = NetUtil.getRequestSign(params);

        Api.getInstance().getWallCate(sign, params.get("requestTime"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Result<List<WallSortModel>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Result<List<WallSortModel>> result) {
                        if (result.isSuccessful()) {
                            getWallCateLiveData().postValue(result.data);
                        } else {
                            getErrorMesageMutableLiveData().postValue(new ErrorMesage(result.code, result.message));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        getErrorMesageMutableLiveData().postValue(onErrorMessage(e));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Only the throwable's type is checked: an HTTP 404 still maps to 500, and a failure that is
     * neither a connection nor an HTTP error, such as a parse error, maps to 405.
     */
    public ErrorMesage onErrorMessage(Throwable throwable) {
        if (throwable instanceof ConnectException) {
            return new ErrorMesage(403, "请检查网络！");
        } else if (throwable instanceof HttpException) {
            return new ErrorMesage(500, "服务器异常");
        } else {
            return new ErrorMesage(405, "内部错误");
        }
    }
}
