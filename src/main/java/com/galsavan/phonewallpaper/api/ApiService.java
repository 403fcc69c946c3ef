/*
 * Declares the wallpaper backend's endpoints for Retrofit. Each returns an RxJava Observable of a
 * Result wrapper, which BaseObserver unpacks. Most calls send a sign and a requestTime as query or
 * form values; the report-type list takes none. Paged lists take a page number, and category
 * wallpapers also take a tag id.
 */
package com.galsavan.phonewallpaper.api;

import com.galsavan.phonewallpaper.model.QNTokenBean;
import com.galsavan.phonewallpaper.model.RecommendWallModel;
import com.galsavan.phonewallpaper.model.ReportModel;
import com.galsavan.phonewallpaper.model.SortCateModel;
import com.galsavan.phonewallpaper.model.WallSortModel;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiService {
    /**
     * Base URL handed to Api; the endpoint paths below are resolved against it, so it must keep
     * its trailing slash.
     */
    String URL = "http://api.example/";

    @GET("v1/getRecommended")
    Observable<Result<List<RecommendWallModel>>> getRecommendWall(@Query("sign") String sign ,
                                                                   @Query("requestTime") String requestTime,
                                                                   @Query("page") int page);

    @GET("v1/getCate")
    Observable<Result<List<WallSortModel>>> getWallCate(@Query("sign") String sign,
                                                        @Query("requestTime") String requestTime);


    @GET("v1/getWallPaper")
    Observable<Result<SortCateModel>> getSortCateWall(@Query("sign") String sign,
                                                      @Query("requestTime") String requestTime,
                                                      @Query("tagid") int tagid,
                                                      @Query("page") int page);

    @GET("v1/getReportType")
    Observable<Result<List<ReportModel>>> getReportModel();
    
    /**
     * Sent as a form-encoded POST body, one field per parameter. The data type is Void, so only
     * the wrapper's status matters to callers.
     */
    @FormUrlEncoded
    @POST("v1/saveReport")
    Observable<Result<Void>> getReport(@Field("sign") String sign, @Field("requestTime") String requestTime,
                                       @Field("wallpaper_id") int wallpaperId, @Field("type") int type,
                                       @Field("imgs") String imgs , @Field("desc") String desc ,
                                       @Field("url") String url , @Field("contact") String contact);

    @GET("v1/storageToken")
    Observable<Result<QNTokenBean>> getQNToken(@Query("sign") String sign ,
                                               @Query("requestTime") String requestTime);
}
