/*
 * Shows a server-rendered image of one spreadsheet sheet and lets the user save, share or crop it.
 * start passes the FileInfo and SheetItemInfo as serializable extras; onCreate reads them, wires
 * the buttons and calls fetchCoverImage. That method's SheetCaptureTask asks OnlineFileApi for the
 * sheet image address, stores it on fileInfo as the cover image and loads it into
 * captureImageView. Each button downloads that address through Glide and hands the future to a
 * DownloadTask tagged with an action code. Once storage permission is granted, handleCapturedFile
 * acts on the downloaded file. The buttons read fileInfo's cover image, which is set only after
 * the fetch succeeds; menuLayout is made visible only once the show URL arrives.
 */
package com.evrinor.web.activity.onlinefile;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;
import cn.com.beltebex.lib.until.AsyncTask;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.target.Target;
import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.activity.base.UCropQuquActivity;
import com.evrinor.web.activity.fileplayer.ImageDetailActivity;
import com.evrinor.web.api.impl.OnlineFileApiImpl;
import com.evrinor.web.api.OnlineFileApi;
import com.evrinor.web.util.helper.DialogHelper;
import com.evrinor.web.util.ImageSaveUtil;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.util.ImageLoadUtil;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.onlinefile.FileInfo;
import com.evrinor.web.model.ResponseModel.onlinefile.SheetItemInfo;

import java.io.File;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;

public class XlsCaptureImgActivity extends BaseActivity {

    private View saveButton;
    private View shareButton;
    private View cropButton;
    private View menuLayout;

    private ImageView captureImageView;

    private FileInfo fileInfo;
    private SheetItemInfo sheetItemInfo;

    private ViewFlipper viewFlipper;
    private TextView warningView;
    private TextView sheetNameView;
    private TextView fileNameView;

    /**
     * Last file resolved by a DownloadTask. It is written on the background thread and read later
     * in handleCapturedFile, so a newer download replaces an older one.
     */
    private File capturedFile;
    /**
     * The extra keys must match the ones onCreate reads. FLAG_ACTIVITY_CLEAR_TOP closes any
     * activities above an existing instance of this screen in the task.
     */
    public static void start(final Context context, FileInfo fileInfo, SheetItemInfo sheetItemInfo) {
        Intent intent = new Intent(context, XlsCaptureImgActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        intent.putExtra("tag_fileinfo", fileInfo);
        intent.putExtra("tag_sheetinfo",sheetItemInfo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xlscaptureimage);

        saveButton = findViewById(R.id.saveBtn);
        shareButton = findViewById(R.id.shareView);
        cropButton=findViewById(R.id.cropBtn);

        menuLayout=findViewById(R.id.menuLayout);

        captureImageView = (ImageView) findViewById(R.id.captureImgView);
        sheetNameView = (TextView) findViewById(R.id.sheetNameView);
        fileNameView = (TextView) findViewById(R.id.fileNameView);
        viewFlipper=(ViewFlipper)findViewById(R.id.viewFlipper);
        warningView=(TextView)findViewById(R.id.warningView);

        fileInfo = (FileInfo) getIntent().getSerializableExtra("tag_fileinfo");
        sheetItemInfo = (SheetItemInfo) getIntent().getSerializableExtra("tag_sheetinfo");

        // Without fileInfo no listener is attached and no fetch starts, so the screen stays as
        // laid out.
        if (fileInfo != null) {

            fileNameView.setText(fileInfo.getName());
            sheetNameView.setText(sheetItemInfo.getSheetName());
            // The rename happens after both titles are set, so the header still shows the plain
            // file name. Later screens (detail, crop) get the combined name: "report.xlsx" with
            // sheet "Sheet1" becomes "report.xlsx_Sheet1".
            fileInfo.setName(fileInfo.getName()+"_"+sheetItemInfo.getSheetName());

            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    //采用glide下载方案，
                    FutureTarget<File> future = Glide.with(XlsCaptureImgActivity.this)
                            .load(fileInfo.getCoverImage())
                            .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);

                    // downloadOnly at SIZE_ORIGINAL fetches the unscaled file. Its future blocks
                    // on get(), so it is resolved inside DownloadTask's background step; code 2
                    // means share.
                    new DownloadTask(2).executeOnExecutor(Executors.newCachedThreadPool(), future);
                }
            });

            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //采用glide下载方案，
                    FutureTarget<File> future = Glide.with(XlsCaptureImgActivity.this)
                            .load(fileInfo.getCoverImage())
                            .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);

                    // Code 1 means save.
                    new DownloadTask(1).executeOnExecutor(Executors.newCachedThreadPool(), future);

                }
            });

            captureImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The show URL is only filled in by the fetch callback, so before that the
                    // detail screen receives whatever value fileInfo already held.
                    ImageDetailActivity.start(XlsCaptureImgActivity.this,fileInfo.getName(),fileInfo.getCoverImage(),fileInfo.getShowUrl());
                }
            });

            cropButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    //采用glide下载方案，
                    FutureTarget<File> future = Glide.with(XlsCaptureImgActivity.this)
                            .load(fileInfo.getCoverImage())
                            .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);

                    // Code 3 means crop.
                    new XlsCaptureImgActivity.DownloadTask(3).executeOnExecutor(Executors.newCachedThreadPool(), future);
                }
            });

            // true allows the loading task to show its progress dialog for this first request.
            fetchCoverImage(true);
        }
    }

    /**
     * The flag is passed through to LoadingTask as its dialog switch. A null sheetItemInfo means
     * no request is made.
     */
    public void fetchCoverImage(Boolean bool) {
        if (sheetItemInfo != null) {
            new SheetCaptureTask(this, R.string.load_default_msg, R.string.load_default_failed_msg,bool).executeOnExecutor(Executors.newCachedThreadPool(), sheetItemInfo);
        }
    }

    private class SheetCaptureTask extends LoadingTask<SheetItemInfo, BaseEntry<String>> {
        public SheetCaptureTask(Context context, int messageResId, int errorResId,Boolean permissToDialog) {
            super(context, messageResId, errorResId,permissToDialog.booleanValue());
        }

        @Override
        public BaseEntry<String> doInBackground(SheetItemInfo... args) {
            OnlineFileApi service = new OnlineFileApiImpl();
            try {
                if (fileInfo != null) {
                    // Returns null when fileInfo is missing or the call throws; both exceptions
                    // are only printed.
                    return service.getSheetCaptureImage(fileInfo.getGuid(),args[0].getSheetId());
                }
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onSuccess(BaseEntry<String> result) {
            // Status "1" means getData() holds the image address. Child 0 of the flipper is the
            // image page.
            if(result.getStatus().equals("1")){
                viewFlipper.setDisplayedChild(0);
                fileInfo.setCoverImage(result.getData());
                // The show URL is resolved asynchronously. The image loads and the menu appears
                // only inside this callback, with both addresses set.
                DialogHelper.fetchShowUrl(context, result.getData(), false, new DialogHelper.ShowUrlCallback() {
                    @Override
                    public void onShowUrl(String url) {
                        fileInfo.setShowUrl(url);
                        ImageLoadUtil.loadImage(context, captureImageView, fileInfo.getCoverImage(), fileInfo.getShowUrl());
                        //可以保存播放
                        menuLayout.setVisibility(View.VISIBLE);
                    }
                });
            }else{
                // Child 1 is the warning page, used for every status other than "1".
                viewFlipper.setDisplayedChild(1);
                if(result.getStatus().equals("04101")){
                    // For "04101" the task requests again with the dialog flag false. Polling
                    // therefore repeats silently until another status comes back, with a gray
                    // notice shown meanwhile.
                    fetchCoverImage(false);
                    warningView.setText("正在生成高清图");
                    warningView.setTextColor(context.getResources().getColor(R.color.txt_gray));
                }else {
                    // Any other status shows the returned data text in red.
                    warningView.setText(result.getData());
                    warningView.setTextColor(context.getResources().getColor(R.color.red));
                }
            }

        }

        
        /**
         * Closes the progress dialog inherited from LoadingTask, but only if it is currently
         * showing.
         */
        public void dismissDialog() {
            if(progressDialog!=null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }


    /**
     * 分享、保存 下载类
     */
    private class DownloadTask extends AsyncTask<FutureTarget<File>, Void, Boolean> {
        /**
         * 1 = save, 2 = share, 3 = crop, as chosen by the button that created the task.
         */
        int actionType;

        public DownloadTask(int actionType) {
            this.actionType = actionType;

        }
        @Override
        protected Boolean doInBackground(FutureTarget<File>... params) {
            FutureTarget<File> file = params[0];
            try {
                // Blocks until Glide finishes. On ExecutionException or InterruptedException,
                // capturedFile keeps its previous value.
                capturedFile=file.get();
            }catch (ExecutionException e) {
                e.printStackTrace();
            }catch (InterruptedException e) {
                e.printStackTrace();
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {

                //1.获取动态权限
                String[] permissions = new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                };
                // actionType and capturedFile are read when the grant arrives, not when the
                // request is made.
                XlsCaptureImgActivity.this.onRequestPermission(permissions, "需要读写权限", new BaseActivity.PermissionCallback() {
                    @Override
                    public void onPermissionGranted() {
                        handleCapturedFile(actionType, capturedFile);
                    }

                    @Override
                    public void onPermissionDenied() {
                        // 请求权限被拒绝
                        MessageUtil.showShortToast(XlsCaptureImgActivity.this, "未授权权限，无法操作");
                    }
                });
            }
        }
    }

    /**
     * A null file does nothing. Crop also requires the file to exist on disk. Save opens the file
     * dialog. Share hands the file to ImageSaveUtil and closes this screen when getWxAppId is
     * non-empty; otherwise it falls back to the same dialog as save.
     */
    public void handleCapturedFile(int actionType,File capturedFile){
        if (capturedFile != null) {

            if(actionType == 3){
                //剪裁图片
                if(capturedFile!=null && capturedFile.exists()){
                    UCropQuquActivity.start(XlsCaptureImgActivity.this,fileInfo,capturedFile,false);
                }

            }else{
                //分享/保存
                if (actionType == 1) {
                    DialogHelper.showFileDialog(XlsCaptureImgActivity.this, capturedFile);

                }
                if (actionType == 2) {
                    if (!TextUtils.isEmpty(WebApplication.getInstance().getWxAppId())) {
                        ImageSaveUtil.shareFile(XlsCaptureImgActivity.this, capturedFile, true);
                        finish();
                    } else {
                        DialogHelper.showFileDialog(XlsCaptureImgActivity.this, capturedFile);
                    }
                }
            }
        }
    }
}
