/*
 * Shows one image, described by a FileInfo in the intent, full screen. onCreate loads the image
 * through Glide at original size and hands the bitmap to a SubsamplingScaleImageView; tapping the
 * image or the background closes the screen. Crop and download fetch the original file with
 * Glide's downloadOnly and pass it to DownloadTask with a type code. DownloadTask resolves the
 * file off the main thread, asks for storage permission, then calls onFileReady, where 3 opens the
 * crop screen and 1 saves to the gallery. The tag_isnewtaskflags extra chooses between confirm
 * popups and direct actions for share and the more menu, and finish resets the values kept by
 * ActivityUtils.
 */
package com.evrinor.web.activity.fileplayer;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.evrinor.web.R;
import cn.com.beltebex.lib.until.AsyncTask;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.evrinor.dh.util.ActivityUtils;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.activity.base.UCropQuquActivity;
import com.evrinor.web.util.ImageModel;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.util.helper.DialogHelper;
import com.evrinor.web.model.ResponseModel.onlinefile.FileInfo;
import com.evrinor.web.widget.FileOptionsWindow;
import com.evrinor.web.widget.popwindow.FileOptionPopup;

import java.io.File;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;

public class ImageDetailActivity extends BaseActivity {

    private SubsamplingScaleImageView imageView;
    private View shareView;
    private View moreView;
    private View downloadView;
    private View cropView;
    private View bgView;

    private FileInfo fileInfo;

    /**
     * Wraps the bare name and URLs in a FileInfo and opens without a new task and with the more
     * button hidden.
     */
    public static void start(Context context, String name, String url, String showUrl) {
        FileInfo fi = new FileInfo();
        fi.setName(name);
        fi.setUrl(url);
        fi.setShowUrl(showUrl);

        start(context, fi, false,false);
    }

    /**
     * Shows the more button by default.
     */
    public static void start(Context context, FileInfo fi, Boolean isnewtaskflags) {
        start(context, fi, isnewtaskflags, true);
    }

    public static void start(Context context, FileInfo fi, Boolean isnewtaskflags, Boolean showMoreBtn) {
        Intent intent = new Intent(context, ImageDetailActivity.class);
        intent.putExtra("tag_data", fi);
        // CLEAR_TOP is added either way, so an existing viewer in the task is brought forward and
        // the activities above it are closed.
        if (isnewtaskflags)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        else
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The new-task choice is also stored as an extra, so the click handlers below can branch
        // on how the screen was opened.
        intent.putExtra("tag_isnewtaskflags", isnewtaskflags);
        intent.putExtra("tag_showmore", showMoreBtn);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onlinefile_imagedetail);
        bgView = findViewById(R.id.bgView);
        imageView = (SubsamplingScaleImageView) findViewById(R.id.photoView);
        shareView = findViewById(R.id.shareView);
        downloadView = findViewById(R.id.downloadView);
        moreView = findViewById(R.id.moreView);
        cropView = findViewById(R.id.cropView);
        fileInfo = (FileInfo) getIntent().getSerializableExtra("tag_data");

        cropView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // downloadOnly fetches the full original file rather than a decoded image, and
                // get() on it blocks, so the future is resolved inside DownloadTask off the main
                // thread.
                FutureTarget<File> future = Glide.with(ImageDetailActivity.this)
                        .load(fileInfo.getShowUrl())
                        .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                // Type 3 makes onFileReady open the crop screen once the file and the permission
                // are in place.
                new ImageDetailActivity.DownloadTask(3).executeOnExecutor(Executors.newCachedThreadPool(), future);
            }
        });

        downloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FutureTarget<File> future = Glide.with(ImageDetailActivity.this)
                        .load(fileInfo.getShowUrl())
                        .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                // Type 1 makes onFileReady save the downloaded file to the gallery.
                new ImageDetailActivity.DownloadTask(1).executeOnExecutor(Executors.newCachedThreadPool(), future);
            }
        });

        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When opened as a new task, sharing first goes through a confirm popup and the
                // screen closes after a successful share; otherwise the share dialog opens at once
                // and the screen stays.
                if(getIntent().getBooleanExtra("tag_isnewtaskflags",false)){
                    DialogHelper.showConfirmPopup(ImageDetailActivity.this,fileInfo,true, bgView, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            handleFile(fileInfo, true);
                        }
                    });
                }else{
                    handleFile(fileInfo, false);
                }
            }
        });

        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The new-task case uses FileOptionPopup, centred on the background; the other
                // case uses FileOptionsWindow. Both close this screen when the file is deleted.
                if(getIntent().getBooleanExtra("tag_isnewtaskflags",false)){
                    final FileOptionPopup pw = new FileOptionPopup(ImageDetailActivity.this,fileInfo,false);
                    pw.setListener(new FileOptionPopup.FileOptionListener() {
                        @Override
                        public void onDeleted() {
                            ImageDetailActivity.this.finish();
                        }

                        @Override
                        public void onCanceled() {

                        }
                    });
                    pw.showAtLocation(bgView, Gravity.CENTER,0,0);
                }else{
                    final FileOptionsWindow window = new FileOptionsWindow(ImageDetailActivity.this, fileInfo,false);
                    window.setListener(new FileOptionsWindow.OptionsListener() {
                        @Override
                        public void onDeleted() {
                            ImageDetailActivity.this.finish();
                        }

                        @Override
                        public void onRenamed(String newFileName) {

                        }
                    });
                    // Prevents a second copy of the window on repeated taps.
                    if(!window.isWindowShowing())
                        window.showWindow();
                }
            }
        });

        // Tapping either the background or the image closes the viewer through the overridden
        // finish, so its cleanup runs.
        bgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // A missing extra defaults to visible; only the first start overload passes false.
        moreView.setVisibility(getIntent().getBooleanExtra("tag_showmore", true) ? View.VISIBLE : View.GONE);
        // UrlModel carries both URLs to Glide. SIZE_ORIGINAL turns off downscaling so the scale
        // view gets the full bitmap for its own zooming.
        Glide.with(this).load(new ImageModel.UrlModel(fileInfo.getUrl(), fileInfo.getShowUrl()))
                .apply(new RequestOptions().error(R.drawable.jc_error_normal).dontAnimate().override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL))
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                        showImage(drawable, transition);
                    }

                    public void showImage(Drawable drawable, Transition<? super Drawable> transition) {
                        // onResourceReady receives only successful loads; the error drawable goes
                        // to the failure callback and never reaches this cast.
                        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                        imageView.setImage(ImageSource.bitmap(bitmap));
                    }
                });
    }

    private  void handleFile(FileInfo fi,Boolean isFinich){
        // isFinich is passed to the share dialog and also decides whether a successful share
        // closes this screen; a failure leaves the screen as it is.
        DialogHelper.showFileShareDialog(ImageDetailActivity.this, isFinich, fi, 2, new DialogHelper.Callback() {
            @Override
            public void onSuccess() {
                if (isFinich)
                    ImageDetailActivity.this.finish();
            }

            @Override
            public void onFailure() {

            }
        },false);
    }

    @Override
    public void finish() {
        super.finish();
        // Placed in finish so that every exit path, including deletion and taps, resets the shared
        // current state to -1 and the current file to null.
        ActivityUtils.setCurrentState(ImageDetailActivity.this, -1);
        ActivityUtils.setCurrentFile(ImageDetailActivity.this, null);
        Glide.with(ImageDetailActivity.this).clear(imageView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Dispatches on the type code DownloadTask was built with; any code other than 3 or 1 does
     * nothing here.
     */
    public void onFileReady(int type, File downletFile) {
        if (type == 3) {
            UCropQuquActivity.start(this, fileInfo, downletFile, true);
        } else if (type == 1) {
            DialogHelper.saveToGallery(this, downletFile);
        }
    }

    /**
     * The type code from the click handler and the downloaded file are kept as fields so
     * onPostExecute and the permission callback can reach them.
     */
    private class DownloadTask extends AsyncTask<FutureTarget<File>, Void, Boolean> {
        File downletFile;
        int type;

        public DownloadTask(int t) {
            type = t;
        }

        @Override
        protected Boolean doInBackground(FutureTarget<File>... params) {
            try {
                // On failure downletFile stays null and false is returned, so the crop or save
                // step is not reached.
                downletFile = params[0].get();
            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return downletFile != null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // A failed download shows the failure message and goes no further.
            if (!result) {
                MessageUtil.showShortToast(ImageDetailActivity.this, getString(R.string.load_default_failed_msg));
                return;
            }
            // Read and write storage are both requested through the activity's onRequestPermission
            // before cropping or saving.
            String[] permissions = new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
            onRequestPermission(permissions, "需要读写权限", new PermissionCallback() {
                @Override
                public void onPermissionGranted() {
                    // Type 2 in the new-task case waits for a confirm popup before onFileReady;
                    // every other case goes straight through.
                    if(type == 2 && getIntent().getBooleanExtra("tag_isnewtaskflags",false) ) {
                        DialogHelper.showConfirmPopup(ImageDetailActivity.this, fileInfo, true, bgView, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onFileReady(type, downletFile);
                            }
                        });
                    }else{
                        onFileReady(type, downletFile);
                    }
                }

                @Override
                public void onPermissionDenied() {
                    // A denial ends the action with a message only.
                    MessageUtil.showShortToast(ImageDetailActivity.this, "未授权权限，无法操作");
                }
            });
        }
    }
}
