/*
 * Fetches one page of wallpapers for a tag and publishes either the SortCateModel response or an
 * ErrorMesage through two LiveData streams, which WallSubFragment observes. Each call signs the
 * tag id, page and current time with NetUtil, runs the request on the io scheduler and handles the
 * result on the main thread. The view model keeps no page state, so the caller decides whether a
 * result replaces or extends its list.
 */
package com.galsavan.phonewallpaper.ui.view;

import androidx.lifecycle.MutableLiveData;

import com.azhon.basic.lifecycle.BaseViewModel;
import com.galsavan.phonewallpaper.api.Api;
import com.galsavan.phonewallpaper.api.Result;
import com.galsavan.phonewallpaper.model.ErrorMesage;
import com.galsavan.phonewallpaper.model.SortCateModel;
import com.galsavan.phonewallpaper.utils.NetUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.net.ConnectException;
import java.util.HashMap;
import java.util.Map;

import retrofit2.HttpException;

public class WallSubViewModel extends BaseViewModel {

    protected MutableLiveData<SortCateModel> sortCateModelMutableLiveData = new MutableLiveData<>();
    private MutableLiveData<ErrorMesage> errorMesageMutableLiveData = new MutableLiveData<>();

    public MutableLiveData<SortCateModel> getSortCateModelMutableLiveData() {
        return sortCateModelMutableLiveData;
    }

    /**
     * Returns the very same LiveData as getSortCateModelMutableLiveData, so first pages and later
     * pages arrive on one stream.
     */
    public MutableLiveData<SortCateModel> getLoadSortCateModelMutableLiveData(){
        return sortCateModelMutableLiveData;
    }

    public MutableLiveData<ErrorMesage> getErrorMesageMutableLiveData() {
        return errorMesageMutableLiveData;
    }

    public void getSortCateWall(int tagId, int page) {
        Map<String, String> params = new HashMap<>();
        params.put("requestTime", String.valueOf(System.currentTimeMillis()));
        // Example: tag 7 and page 3 sign {requestTime, tagid: "7", page: "3"}, and the same values
        // are passed to the API call beside the signature.
        params.put("tagid", String.valueOf(tagId));
        params.put("page", String.valueOf(page));
        String sign = NetUtil.getRequestSign(params);

        Api.getInstance().getSortCateWall(sign, params.get("requestTime"), tagId, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Result<SortCateModel>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Result<SortCateModel> result) {
                        if (result.isSuccessful()) {
                            // A rejected Result does not reach onError, so the caller has to
                            // observe both streams to stop its loading indicators in every case.
                            getSortCateModelMutableLiveData().postValue(result.data);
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
     * 403 means the connection failed, 500 any HTTP error response and 405 anything else;
     * WallSubFragment shows its own toast text rather than this message.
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
