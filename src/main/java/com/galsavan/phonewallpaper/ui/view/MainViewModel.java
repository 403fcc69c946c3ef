/*
 * Issues three requests, one for the list of ReportModel entries, one to submit a report and one
 * for an upload token, each run on the io scheduler with its result handled on the main thread.
 * Every successful Result is posted to its own LiveData. A rejected Result or a thrown error is
 * posted to one shared error LiveData, and onErrorMessage turns throwables into a code and
 * message. The submission and token requests are signed by NetUtil over a parameter map that
 * includes the current time, while the list request carries no signature.
 */
package com.galsavan.phonewallpaper.ui.view;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import com.azhon.basic.lifecycle.BaseViewModel;
import com.galsavan.phonewallpaper.api.Api;
import com.galsavan.phonewallpaper.api.Result;
import com.galsavan.phonewallpaper.model.ErrorMesage;
import com.galsavan.phonewallpaper.model.QNTokenBean;
import com.galsavan.phonewallpaper.model.ReportModel;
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

public class MainViewModel extends BaseViewModel {

    protected MutableLiveData<List<ReportModel>> reportLiveData = new MutableLiveData<>();
    /**
     * Emits when a report submission succeeds, and its value is always null because a Result<Void>
     * can hold no other data, so observers treat the event itself as the success signal.
     */
    protected MutableLiveData<Void> voidMutableLiveData = new MutableLiveData<>();

    /**
     * All three requests share this stream, so an observer cannot tell from the stream alone which
     * call failed.
     */
    private MutableLiveData<ErrorMesage> errorMesageMutableLiveData = new MutableLiveData<>();
    protected MutableLiveData<QNTokenBean> qnTokenBeanMutableLiveData = new MutableLiveData<>();

    public MutableLiveData<List<ReportModel>> getReportLiveData() {
        return reportLiveData;
    }

    public MutableLiveData<Void> getVoidMutableLiveData() {
        return voidMutableLiveData;
    }

    public MutableLiveData<ErrorMesage> getErrorMessage() {
        return errorMesageMutableLiveData;
    }

    public MutableLiveData<QNTokenBean> getQnTokenBeanMutableLiveData() {
        return qnTokenBeanMutableLiveData;
    }

    public void getReportModel() {
        // Unlike the other two requests, this one sends no signature or request time.
        Api.getInstance().getReportModel()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Result<List<ReportModel>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Result<List<ReportModel>> listResult) {
                        // A Result the server marked unsuccessful keeps the server's own code and
                        // message; only thrown failures go through onError and onErrorMessage.
                        if (listResult.isSuccessful()) {
                            getReportLiveData().postValue(listResult.data);
                        } else {
                            getErrorMessage().postValue(new ErrorMesage(listResult.code, listResult.message));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        getErrorMessage().postValue(onErrorMessage(e));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 举报（上传壁纸问题）
     */
    public void reportData(Context context, int wallPaperId, int type, String imgs,
                           String desc, String url, String contact) {

        // Every field sent is also put into this map so the signature covers it, and the
        // requestTime string read back from the map is the one sent, so the sent time equals the
        // signed one.
        Map<String, String> params = new HashMap<>();
        params.put("requestTime", String.valueOf(System.currentTimeMillis()));
        params.put("wallpaper_id", String.valueOf(wallPaperId));
        params.put("type", String.valueOf(type));
        params.put("imgs", imgs);
        params.put("desc", desc);
        params.put("url", url);
        params.put("contact", contact);
        String sign = NetUtil.getRequestSign(params);

        Api.getInstance().getReport(sign, params.get("requestTime"),
                wallPaperId, type, imgs, desc, url, contact)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Result<Void>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Result<Void> result) {
                        if (result.isSuccessful()) {
                            getVoidMutableLiveData().postValue(result.data);
                        } else {
                            getErrorMessage().postValue(new ErrorMesage(result.code, result.message));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        getErrorMessage().postValue(onErrorMessage(e));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void getQiniuToken() {

        Map<String, String> params = new HashMap<>();
        // The map holds only the request time, so the signature covers the time alone.
        params.put("requestTime", String.valueOf(System.currentTimeMillis()));
        String sign = NetUtil.getRequestSign(params);

        Api.getInstance().getQNToken(sign, params.get("requestTime"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Result<QNTokenBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Result<QNTokenBean> result) {
                        if (result.isSuccessful()) {
                            getQnTokenBeanMutableLiveData().postValue(result.data);
                        } else {
                            getErrorMessage().postValue(new ErrorMesage(result.code, result.message));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        getErrorMessage().postValue(onErrorMessage(e));
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Maps a throwable by type alone: ConnectException gives 403 with a network-check message,
     * retrofit's HttpException gives 500 with a server-error message, and anything else gives 405
     * with an internal-error message. Example: an HTTP 404 response still yields 500, and a
     * timeout that is not a ConnectException yields 405.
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
