/*
 * Shows a swipeable full-screen preview of the wallpaper list passed in the launching intent, and
 * lets the user save the current image or set it as the home, lock or both wallpapers. The pager's
 * selected page is kept in index, which every download, report and wallpaper action reads to pick
 * its model. Downloads go through the shared PicVideoLoadManger; when the user asked to set a
 * wallpaper, its success or already-exists callback opens WallShowDialog with the saved file's
 * path. Each dialog choice reloads that file as a bitmap with Glide and applies it on a new worker
 * thread, whose setter closes the loading dialog opened just before.
 */
package com.galsavan.phonewallpaper.ui;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.azhon.basic.base.BaseActivity;
import com.azhon.basic.base.BaseFragment;
import com.galsavan.phonewallpaper.R;
import com.galsavan.phonewallpaper.adapter.ImagePreViewAdapter;
import com.galsavan.phonewallpaper.databinding.ActivityImagePreviewBinding;
import com.galsavan.phonewallpaper.dialog.SmallLoadingDialog;
import com.galsavan.phonewallpaper.dialog.WallShowDialog;
import com.galsavan.phonewallpaper.down.DownloadVideoListener;
import com.galsavan.phonewallpaper.down.PicVideoLoadManger;
import com.galsavan.phonewallpaper.model.RecommendWallModel;
import com.galsavan.phonewallpaper.ui.fragemnt.WallSettingFragment;
import com.galsavan.phonewallpaper.ui.view.MainViewModel;
import com.galsavan.phonewallpaper.utils.MediaScannerConnectionUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ImageViewPreViewActivity extends BaseActivity<MainViewModel, ActivityImagePreviewBinding> implements View.OnClickListener {
    /**
     * Replaced in initView by the list from the intent; page i of the pager shows element i of
     * this list.
     */
    private List<RecommendWallModel> recommendWallModels = new ArrayList<>();
    /**
     * position is only the starting page from the intent, while index follows the page the user
     * has swiped to, so actions must read index.
     */
    private int position, index = 0;
    private ImagePreViewAdapter imagePreViewAdapter;
    private WallShowDialog wallShowDialog;
    private SmallLoadingDialog mSmallLoadingDialog;

    @Override
    protected MainViewModel initViewModel() {
        return ViewModelProviders.of(this).get(MainViewModel.class);
    }

    @Override
    protected void initView() {
        setStatusWhiteBarColor(this, R.color.color_373737);
        dataBinding.closeWall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Without a "position" extra the pager opens on the first item, page 0.
        recommendWallModels = getIntent().getParcelableArrayListExtra("recommendWallModels");
        position = getIntent().getIntExtra("position", 0);
        index = position;
        // The fragment list is built in the same order as the models, which is what lets index
        // address recommendWallModels directly.
        imagePreViewAdapter = new ImagePreViewAdapter(getSupportFragmentManager(), getFragments(recommendWallModels));
        dataBinding.viewPager.setAdapter(imagePreViewAdapter);
        dataBinding.viewPager.setCurrentItem(position);
        dataBinding.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // Fires on every scroll step, so any swipe collapses the expanded more menu.
                goneMoreContainer();
            }

            @Override
            public void onPageSelected(int i) {
                index = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        dataBinding.downLoadWall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goneMoreContainer();
                // false means the image is only saved: the listener shows a toast instead of
                // opening the wallpaper dialog.
                downLoadImage(false);
            }
        });
        dataBinding.setttingWall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                downLoadImage(true);
                goneMoreContainer();
            }
        });
        dataBinding.banquanTv.setOnClickListener(this);
        dataBinding.jubaoTv.setOnClickListener(this);
        dataBinding.moreWall.setOnClickListener(this);
        dataBinding.viewPager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goneMoreContainer();
            }
        });
    }

    @Override
    protected void initData() {
        dataBinding.setModel(viewModel);
        dataBinding.setLifecycleOwner(this);
    }

    /**
     * Builds one WallSettingFragment per model, keeping list order so page numbers and model
     * indexes match.
     */
    private List<BaseFragment> getFragments(List<RecommendWallModel> recommendWallModels) {
        List<BaseFragment> fragments = new ArrayList<>();
        for (RecommendWallModel recommendWallModel : recommendWallModels) {
            fragments.add(WallSettingFragment.newInstance(recommendWallModel));
        }
        return fragments;
    }

    /**
     * isSetting is captured by the listener, choosing between a toast and the wallpaper dialog
     * once the file is on disk.
     */
    private void downLoadImage(final boolean isSetting) {
        // The listener is registered before loadImage so that the callbacks for this request reach
        // a listener holding the current isSetting.
        PicVideoLoadManger.getInstance().setDownloadVideoListener(new DownloadVideoListener() {
            @Override
            public void onFailure() {
                showToast("图片下载失败！");
            }

            @Override
            public void onSuccess(String path) {
                // Asks the media scanner to index the new file so the gallery can list it.
                MediaScannerConnectionUtils.refresh(ImageViewPreViewActivity.this, path);
                if (isSetting) {
                    showWallDialog(path);
                } else {
                    showToast("图片下载成功,请到相册查看！");
                }
            }

            @Override
            public void onExit(final String videoPath) {
                if (isSetting) {
                    // When the file already exists, the dialog is opened after a 100 ms delay
                    // instead of at once; the plain save path only shows a toast.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showWallDialog(videoPath);
                        }
                    }, 100);
                } else {
                    showToast("图片已存在,请到相册查看！");
                }
            }
        });
        // Loads the URL of the page currently selected, for example the third model when index is
        // 2.
        PicVideoLoadManger.getInstance().loadImage(dataBinding.downLoadWall,this, recommendWallModels.get(index).getUrl());

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.banquan_tv:
                startActivity(new Intent(this, BanQuanActivity.class));
                break;
            case R.id.more_wall:
                // The more button and its menu swap visibility; goneMoreContainer reverses this
                // swap.
                dataBinding.moreContainer.setVisibility(View.VISIBLE);
                dataBinding.moreWall.setVisibility(View.GONE);
                break;
            case R.id.jubao_tv:
                Intent intent = new Intent(this, ReportActivity.class);
                // Passes the model of the page currently shown, not the one the activity opened
                // on.
                intent.putExtra("recommendWall", recommendWallModels.get(index));
                startActivity(intent);
                break;
        }
    }

    /**
     * Does nothing if the menu is already hidden, so scroll and click handlers can call it freely.
     */
    public void goneMoreContainer() {
        if (dataBinding.moreContainer.getVisibility() == View.VISIBLE) {
            dataBinding.moreContainer.setVisibility(View.GONE);
            dataBinding.moreWall.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The three listeners differ only in which setter the worker thread calls: home only, lock
     * only, or lock then home.
     */
    private void showWallDialog(final String path) {
        wallShowDialog = new WallShowDialog(this);
        wallShowDialog.setOnWallHomeListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                wallShowDialog.dismiss();
                // The loading dialog is dismissed by the finally block of the chosen setter, or
                // at once if the saved file cannot be loaded.
                showLoadingDialog();
                Glide.with(ImageViewPreViewActivity.this).asBitmap().load(path).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull final Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // Decoding and writing the wallpaper run off the main thread; the setter
                        // posts its toasts and the dialog dismissal back with runOnUiThread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                setWallpaperForBitmap(resource);
                            }
                        }).start();

                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        dismissLoadingDialog();
                    }
                });
            }
        });
        wallShowDialog.setOnWallLockListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                wallShowDialog.dismiss();
                showLoadingDialog();
                Glide.with(ImageViewPreViewActivity.this).asBitmap().load(path).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull final Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                setLockWallPaper(resource);
                            }
                        }).start();
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        dismissLoadingDialog();
                    }
                });
            }
        });
        wallShowDialog.setOnWallAllListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                wallShowDialog.dismiss();
                showLoadingDialog();
                Glide.with(ImageViewPreViewActivity.this).asBitmap().load(path).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull final Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                setWallpaperForBitmapTwo(resource);
                            }
                        }).start();

                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        dismissLoadingDialog();
                    }
                });
            }
        });
        // Skips showing the dialog if the activity is already closing, such as when a delayed
        // callback arrives after the user has left.
        if (!isFinishing()) {
            wallShowDialog.show();
        }
    }

    /**
     * Compresses the bitmap to JPEG at quality 100 in memory and wraps the bytes in a new stream;
     * each call gives a fresh stream for one setStream.
     */
    private InputStream Bitmap2IS(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return new ByteArrayInputStream(baos.toByteArray());
    }

    /**
     * Runs on a worker thread; it catches any Throwable, so every failure shows the failure toast,
     * and the finally block closes the loading dialog in all cases.
     */
    private void setLockWallPaper(Bitmap wallpaper) {
        try {
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
            // FLAG_LOCK writes only the lock-screen wallpaper, with no crop hint and backup
            // allowed.
            wallpaperManager.setStream(Bitmap2IS(wallpaper), null, true, WallpaperManager.FLAG_LOCK);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "锁屏壁纸设置成功", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Throwable e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "锁屏壁纸设置失败", Toast.LENGTH_SHORT).show();
                }
            });
            e.printStackTrace();
        } finally {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissLoadingDialog();
                }
            });
        }
    }

    //设置壁纸
    public void setWallpaperForBitmap(Bitmap wallpaper) {
        // Only IOException is caught here; in every case the finally block still posts the loading
        // dialog's dismissal.
        try {
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
            // FLAG_SYSTEM writes only the home-screen wallpaper.
            wallpaperManager.setStream(Bitmap2IS(wallpaper), null, true, WallpaperManager.FLAG_SYSTEM);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "桌面壁纸设置成功", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (IOException e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "桌面壁纸设置失败", Toast.LENGTH_SHORT).show();
                }
            });
            e.printStackTrace();
        } finally {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissLoadingDialog();
                }
            });
        }
    }

    /**
     * Sets both screens through two separate setStream calls, each fed its own stream from
     * Bitmap2IS.
     */
    public void setWallpaperForBitmapTwo(Bitmap wallpaper) {
        try {
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
            // The lock screen is written first; if this throws, the home screen write below never
            // runs and the failure toast is shown.
            wallpaperManager.setStream(Bitmap2IS(wallpaper), null, true, WallpaperManager.FLAG_LOCK);
            wallpaperManager.setStream(Bitmap2IS(wallpaper), null, true, WallpaperManager.FLAG_SYSTEM);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "壁纸设置成功", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (IOException e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "壁纸设置失败", Toast.LENGTH_SHORT).show();
                }
            });
            e.printStackTrace();
        } finally {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissLoadingDialog();
                }
            });
        }
    }

    /**
     * Creates a new dialog on each call, and the field then refers to the newest one, which
     * dismissLoadingDialog closes.
     */
    private void showLoadingDialog() {
        mSmallLoadingDialog = new SmallLoadingDialog(this);
        mSmallLoadingDialog.setTitleText("设置壁纸中");
        mSmallLoadingDialog.show();
    }

    /**
     * The null check comes first because isShowing reads mSmallLoadingDialog without checking it.
     */
    public void dismissLoadingDialog() {
        if (mSmallLoadingDialog != null) {
            if (isShowing()) {
                mSmallLoadingDialog.dismiss();
            }
        }
    }

    public boolean isShowing() {
        return mSmallLoadingDialog.isShowing();
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_image_preview;
    }

    @Override
    protected void showError(Object object) {

    }

}
