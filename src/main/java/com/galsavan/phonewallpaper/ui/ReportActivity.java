/*
 * Shows a report form for the wallpaper passed in the intent: report types come from the view
 * model into a horizontal list, and the user enters feedback text and a contact. For the type
 * named "侵权", the user must also attach up to three images picked from the album. Other types are
 * submitted directly through reportData. The "侵权" type first fetches an upload token, uploads the
 * images one at a time with each completion starting the next, then submits reportData with the
 * uploaded keys joined by commas. The success and error LiveData close the loading dialog, and
 * success also finishes the activity.
 */
package com.galsavan.phonewallpaper.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.azhon.basic.base.BaseActivity;
import com.galsavan.phonewallpaper.R;
import com.galsavan.phonewallpaper.adapter.ReportImageAdapter;
import com.galsavan.phonewallpaper.adapter.ReportTypeAdapter;
import com.galsavan.phonewallpaper.databinding.ActivityReportBinding;
import com.galsavan.phonewallpaper.dialog.SmallLoadingDialog;
import com.galsavan.phonewallpaper.model.ErrorMesage;
import com.galsavan.phonewallpaper.model.QNTokenBean;
import com.galsavan.phonewallpaper.model.RecommendWallModel;
import com.galsavan.phonewallpaper.model.ReportModel;
import com.galsavan.phonewallpaper.selector.PictureSelectorHelper;
import com.galsavan.phonewallpaper.ui.view.MainViewModel;
import com.galsavan.phonewallpaper.utils.FileUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportActivity extends BaseActivity<MainViewModel, ActivityReportBinding> {

    private LinearLayoutManager linearLayoutManager;
    private ReportTypeAdapter reportTypeAdapter;
    /**
     * The type adapter is built on this same list, so its addData fills it and the submit code
     * reads types from it by index.
     */
    private List<ReportModel> reportModels = new ArrayList<>();
    private LinearLayoutManager imageLinearLayoutManager;
    private ReportImageAdapter reportImageAdapter;
    private List<LocalMedia> selectList;
    private RecommendWallModel recommendWallModel;
    /**
     * Backs the image adapter; the adapter's addData and remove calls are what grow and shrink it,
     * and it is the upload queue.
     */
    private List<LocalMedia> maxSelectList = new ArrayList<>();
    /**
     * Remaining picks out of three: picking two leaves 3-2=1, and removing one image then gives 2.
     */
    private int selectNum = 3;
    private RxPermissions rxPermissions;
    /**
     * Position of the chosen type; it stays 0 if the user never taps, so the first loaded type is
     * reported.
     */
    private int index = 0;

    private SmallLoadingDialog smallLoadingDialog;

    /**
     * Count of finished uploads, which also indexes the next image in maxSelectList to upload.
     */
    private int uploadNum = 0;

    /**
     * Non-null while an upload is in flight; uploadToQiNiu starts a new upload only when this is
     * null.
     */
    private UploadManager uploadManager;
    /**
     * Keys returned by the upload service, in the order the images were uploaded.
     */
    private List<String> stringList = new ArrayList<>();
    private String images;
    private String keyName;

    @Override
    protected MainViewModel initViewModel() {
        // The view model is scoped to this activity, so all the observers below share one
        // instance.
        return ViewModelProviders.of(this).get(MainViewModel.class);
    }

    @Override
    protected void initView() {
        rxPermissions = new RxPermissions(this);
        setStatusBarColor(this, R.color.colorPrimary);
        recommendWallModel = getIntent().getParcelableExtra("recommendWall");
        // The wallpaper extra may be absent, so the cover loads only when it exists, with the
        // error image also used as the placeholder.
        if (recommendWallModel != null){
            Glide.with(ReportActivity.this).load(recommendWallModel.getCover()).error(R.mipmap.ic_error_image)
                    .placeholder(R.mipmap.ic_error_image).into(dataBinding.wallPaperIv);
        }
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        dataBinding.typeRecycle.setLayoutManager(linearLayoutManager);
        reportTypeAdapter = new ReportTypeAdapter(R.layout.item_report_type, reportModels);
        dataBinding.typeRecycle.setAdapter(reportTypeAdapter);
        // Only requests the types; they arrive through the observer registered next.
        viewModel.getReportModel();
        viewModel.getReportLiveData().observe(this, new Observer<List<ReportModel>>() {
            @Override
            public void onChanged(List<ReportModel> models) {
                // Appends rather than replaces, so a second emission would add the same types
                // again.
                reportTypeAdapter.addData(models);
                reportTypeAdapter.notifyDataSetChanged();
            }
        });
        viewModel.getErrorMessage().observe(this, new Observer<ErrorMesage>() {
            @Override
            public void onChanged(ErrorMesage errorMesage) {
            }
        });
        reportTypeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The selection drives both the highlight and the index read at submit time.
                reportTypeAdapter.setSelectPosition(position);
                index = position;
                // Only this type shows the image picker; switching away hides it but keeps any
                // picked images in maxSelectList.
                if (reportModels.get(position).getName().equals("侵权")){
                    dataBinding.imageContainer.setVisibility(View.VISIBLE);
                    dataBinding.cailiaoTv.setVisibility(View.VISIBLE);
                }else{
                    dataBinding.imageContainer.setVisibility(View.GONE);
                    dataBinding.cailiaoTv.setVisibility(View.GONE);
                }
                reportTypeAdapter.notifyDataSetChanged();
            }
        });
        imageLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        dataBinding.imageRecycle.setLayoutManager(imageLinearLayoutManager);
        reportImageAdapter = new ReportImageAdapter(R.layout.item_report_image, maxSelectList);
        dataBinding.imageRecycle.setAdapter(reportImageAdapter);

        dataBinding.addImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // requestEach emits one result per permission; the album opens only if it is
                // granted, and a denial does nothing.
                rxPermissions.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new
                           Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        if (permission.granted) {
                            // Passing the remaining slots keeps the total at three or fewer across
                            // repeated picks.
                            openAlbum(selectNum);
                        }
                    }
                });
            }
        });
        reportImageAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.remove_image){
                    // Removing an image frees one slot, so the add button is shown again even if
                    // it was hidden at three.
                    reportImageAdapter.remove(position);
                    selectNum = selectNum + 1;
                    dataBinding.addImage.setVisibility(View.VISIBLE);
                    reportImageAdapter.notifyDataSetChanged();
                }
            }
        });

        dataBinding.btnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Until the report types have loaded there is no type to report, so the tap does
                // nothing.
                if (!reportModels.isEmpty()) {
                    if (TextUtils.isEmpty(dataBinding.etFeedbackContent.getText().toString().trim())) {
                        Toast.makeText(ReportActivity.this, "反馈信息不能为空！", Toast.LENGTH_SHORT).show();
                    } else {
                        if (TextUtils.isEmpty(dataBinding.etFeedbackPhone.getText().toString().trim())) {
                            Toast.makeText(ReportActivity.this, "联系方式不能为空！", Toast.LENGTH_SHORT).show();
                        } else {
                            if (reportModels.get(index).getName().equals("侵权")){
                                if (maxSelectList.size() == 0){
                                    Toast.makeText(ReportActivity.this, "请提交证明材料", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // The loading dialog is shown only on the upload path; the direct
                                // path below calls reportData without it.
                                showLoadingDialog();
                                viewModel.getQiniuToken();
                            }else {
                                // Sends an empty image string and dereferences the wallpaper
                                // extra, so this path needs that extra to be present.
                                viewModel.reportData(ReportActivity.this, recommendWallModel.getId(), reportModels.get(index).getId(), "", dataBinding.etFeedbackContent.getText().toString().trim(), recommendWallModel.getUrl(), dataBinding.etFeedbackPhone.getText().toString().trim());
                            }
                        }
                    }
                }
            }
        });
        //侵权
        viewModel.getQnTokenBeanMutableLiveData().observe(ReportActivity.this, new Observer<QNTokenBean>() {
            @Override
            public void onChanged(QNTokenBean qnTokenBean) {
                // Resetting progress lets a retried submit start again from the first image.
                uploadNum = 0;
                stringList.clear();
                // On Android Q and later the real path is used for the file, and on earlier
                // versions the plain path.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    uploadToQiNiu(qnTokenBean.getToken(), maxSelectList.get(uploadNum).getRealPath());
                } else {
                    uploadToQiNiu(qnTokenBean.getToken(), maxSelectList.get(uploadNum).getPath());
                }
            }
        });

        // A successful report closes the loading dialog and hides the keyboard before the activity
        // finishes.
        viewModel.getVoidMutableLiveData().observe(ReportActivity.this, new Observer<Void>() {
            @Override
            public void onChanged(Void aVoid) {
                // Dismissing only if the dialog exists covers the direct path, where it was never
                // created.
                Toast.makeText(ReportActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                if (smallLoadingDialog != null){
                    smallLoadingDialog.dismiss();
                }
                // The keyboard is hidden before finish so it does not stay up over the previous
                // screen.
                hideKey();
                finish();
            }
        });

        viewModel.getErrorMessage().observe(ReportActivity.this, new Observer<ErrorMesage>() {
            @Override
            public void onChanged(ErrorMesage errorMesage) {
                // Closes the dialog opened for the upload path so a failed report leaves the form
                // usable.
                if (smallLoadingDialog != null){
                    smallLoadingDialog.dismiss();
                }
                Toast.makeText(ReportActivity.this, errorMesage.errorMessage, Toast.LENGTH_SHORT).show();
            }
        });


        dataBinding.closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves without submitting, hiding the keyboard first as on success.
                hideKey();
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        // Exposes the view model to the layout; the lifecycle owner lets LiveData bindings in the
        // layout update.
        dataBinding.setModel(viewModel);
        dataBinding.setLifecycleOwner(this);
    }

    @Override
    protected void showError(Object errMsg) {

    }

    @Override
    protected int initLayout() {
        return R.layout.activity_report;
    }

    private void openAlbum(int maxSelectNum){
        // The picker result returns through onActivityResult under the CHOOSE_REQUEST code.
        PictureSelectorHelper.getInstance().selectImages(ReportActivity.this, 1, maxSelectNum, PictureConfig.CHOOSE_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or unrelated result is ignored, leaving the list and slot count unchanged.
        if (requestCode == PictureConfig.CHOOSE_REQUEST && resultCode == RESULT_OK) {
            selectList = PictureSelector.obtainMultipleResult(data);

            if (!selectList.isEmpty()){
                // Appends after the images already held. With one held and selectNum 2, picking
                // two gives size 3, which hides the add button and sets selectNum to 0. Picking
                // one instead gives size 2 and selectNum 2-1=1.
                reportImageAdapter.addData(maxSelectList.size(),selectList);
                reportImageAdapter.notifyDataSetChanged();
                if (maxSelectList.size() == 3){
                    dataBinding.addImage.setVisibility(View.GONE);
                    selectNum = 0;
                }else{
                    selectNum = selectNum - selectList.size();
                    dataBinding.addImage.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void uploadToQiNiu(String token, String data) {

        Configuration config = new Configuration.Builder()
                .connectTimeout(10) // 链接超时
                .responseTimeout(60) // 服务器响应超时
                .build();

        // A call made while another upload is in flight does nothing.
        if (uploadManager == null) {
            uploadManager = new UploadManager(config, 3);

            File dataFile = new File(data);
            // The key is "record_", the current time in milliseconds, a dot and the file
            // extension: a jpg file at 123 ms gives "record_123.jpg".
            keyName = "record_" + new Date().getTime() + "." + FileUtils.getExtensionName(data);

            uploadManager.put(dataFile, keyName, token, new UpCompletionHandler() {
                @Override
                public void complete(String key, ResponseInfo info, JSONObject response) {
                    // Cleared first so the recursive call for the next image passes the null guard
                    // above.
                    uploadManager = null;
                    if (info.isOK()) {
                        uploadNum++;
                        try {
                            // The stored key comes from the response body; a missing "key" field
                            // throws JSONException and ends the chain.
                            String uploadedKey = response.getString("key");
                            stringList.add(uploadedKey);
                            // Finishes when the count reaches the list size. Keys a, b and c are
                            // joined as "a,b,c", with no comma after the last.
                            if (uploadNum == maxSelectList.size()) {
                                StringBuilder iconImages = new StringBuilder();
                                for (int i = 0; i < stringList.size(); i++) {
                                    iconImages.append(stringList.get(i));
                                    if (i < stringList.size() -1){
                                        iconImages.append(",");
                                    }
                                }
                                viewModel.reportData(ReportActivity.this, recommendWallModel.getId(), reportModels.get(index).getId(), iconImages.toString(), dataBinding.etFeedbackContent.getText().toString().trim(), recommendWallModel.getUrl(), dataBinding.etFeedbackPhone.getText().toString().trim());

                            } else {
                                // Otherwise the next image is uploaded with the same token, so the
                                // images go strictly one after another.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                    uploadToQiNiu(token, maxSelectList.get(uploadNum).getRealPath());
                                } else {
                                    uploadToQiNiu(token, maxSelectList.get(uploadNum).getPath());
                                }
                            }
                        } catch (JSONException e) {
                            // A parse failure stops the chain without retrying; uploadNum and
                            // stringList are reset only when the next token arrives.
                            if (smallLoadingDialog != null){
                                smallLoadingDialog.dismiss();
                            }
                            Toast.makeText(ReportActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // A failed upload also stops the chain; images after it are not attempted.
                        if (smallLoadingDialog != null){
                            smallLoadingDialog.dismiss();
                        }
                        Toast.makeText(ReportActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }, null);
        }

    }


    public void hideKey() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // Hides the keyboard only when the input method is active and a focused view with a window
        // token exists, since hideSoftInputFromWindow needs that token.
        if (inputMethodManager.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    private void showLoadingDialog(){
        // One dialog is created lazily and reused, so repeated submits show the same instance.
        if (smallLoadingDialog == null){
            smallLoadingDialog = new SmallLoadingDialog(ReportActivity.this);
        }
        smallLoadingDialog.show();
    }

}
