/*
 * Loads one page of recommended wallpapers per call, signing the page number and the current time
 * with NetUtil and running the request on the io scheduler. A successful Result posts its list to
 * recommendWallLiveData. A rejected Result or a thrown error posts an ErrorMesage to the error
 * LiveData, with onErrorMessage choosing the code. The posted list carries no page number, so
 * callers must track which page it belongs to.
 */
package com.galsavan.phonewallpaper.ui.view;

import androidx.lifecycle.MutableLiveData;

import com.azhon.basic.lifecycle.BaseViewModel;
import com.galsavan.phonewallpaper.api.Api;
import com.galsavan.phonewallpaper.api.Result;
import com.galsavan.phonewallpaper.model.ErrorMesage;
import com.galsavan.phonewallpaper.model.RecommendWallModel;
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

public class RecommendViewModel extends BaseViewModel {

    protected MutableLiveData<List<RecommendWallModel>> recommendWallLiveData = new MutableLiveData<>();
    private MutableLiveData<ErrorMesage> errorMesageMutableLiveData = new MutableLiveData<>();

    public MutableLiveData<List<RecommendWallModel>> getRecommendWallLiveData() {
        return recommendWallLiveData;
    }

    public MutableLiveData<ErrorMesage> getErrorMesageMutableLiveData() {
        return errorMesageMutableLiveData;
    }

    public void getRecommendWall(int page) {

        // Example: page 2 signs {requestTime: current milliseconds, page: "2"}, and the API call
        // receives the same time string and the page as an int alongside the signature.
        Map<String, String> params = new HashMap<>();
        params.put("requestTime", String.valueOf(System.currentTimeMillis()));
        params.put("page", String.valueOf(page));
        String sign = NetUtil.getRequestSign(params);

        Api.getInstance().getRecommendWall(sign, params.get("requestTime"), page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Result<List<RecommendWallModel>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Result<List<RecommendWallModel>> result) {
                        if (result.isSuccessful()) {
                            getRecommendWallLiveData().postValue(result.data);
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
     * Same mapping as the other view models: 403 for a connection failure, 500 for any HTTP error
     * status, and 405 for everything else.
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
