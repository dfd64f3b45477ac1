/*
 * Renders table rows into a read-only table, captures the finished layout as a bitmap and then, by
 * the mode passed to launch, saves, previews or shares it. After the first layout pass storage
 * permissions are requested; once granted, saveImage draws saveImgLayout into a bitmap, and a
 * denial shows a toast and closes the screen. Save runs SaveImageTask, preview hands a possibly
 * downscaled copy to GenerateImageDetailActivity, and share opens an ImageShareDialog after a
 * short delay; each of these paths ends by finishing this activity.
 */
package com.evrinor.web.activity.onlinefile;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.beltebex.lib.until.AsyncTask;
import com.evrinor.web.util.ImageSaveUtil;

import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.util.DateUtil;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.widget.ImageShareDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import com.evrinor.web.R;

public class GenerateOnlineFileExcelImageActivity extends BaseActivity {


    /**
     * Unlike the edit screen's launch, this starts the activity for any input, including null or
     * empty rows.
     */
    public static void launch(Context context, ArrayList<ArrayList<String>> itemChilds, int mode, ArrayList<Integer> colunwidths, ArrayList<Integer> rowXlistheights) {

        Intent intent = new Intent(context, GenerateOnlineFileExcelImageActivity.class);
        intent.putExtra("tag_data", itemChilds);
        intent.putExtra("tag_mode", mode);
        intent.putExtra("tag_columnmax_widths", colunwidths);
        intent.putExtra("tag_rowmax_heights", rowXlistheights);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);


    }

    private LinearLayout saveImgLayout;
    private LinearLayout contentView;
    private TextView sheetNameView;
    private TextView timeView;
    private ImageView imageView;
    private int mode;//1 保存 2 预览 3分享

    private ArrayList<ArrayList<String>> tableData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusBarMode(0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generate_onlinefileexcelimage);

        saveImgLayout = (LinearLayout) findViewById(R.id.saveImgLayout);
        contentView = (LinearLayout) findViewById(R.id.contentView);
        sheetNameView = (TextView) findViewById(R.id.sheetNameView);
        imageView = (ImageView) findViewById(R.id.imageView);
        timeView = (TextView) findViewById(R.id.timeView);
        tableData = (ArrayList<ArrayList<String>>) getIntent().getSerializableExtra("tag_data");

        // A missing mode falls back to 2, the preview path.
        mode = getIntent().getIntExtra("tag_mode", 2);

        com.rmondjone.locktableview.LockTableView tableView = new com.rmondjone.locktableview.LockTableView(this, contentView, tableData);
        // 配置只读表格样式
        tableView
                .setLockFirstColumn(false)
                .setLockFirstRow(false)
                .setMaxColumnWidth(220)
                .setMinColumnWidth(20)
                .setMinRowHeight(20)
                .setMaxRowHeight(500)
                .setTextViewSize(14)
                .setFirstRowBackgroundColor(R.color.white)
                .setTableHeadTextColor(R.color.txt_black)
                .setTableContentTextColor(R.color.txt_black)
                .setCellPadding(8)
                .setNullableString("")
                .setOnItemClickListener(new com.rmondjone.locktableview.OnItemClickListener() {
                    @Override
                    public void onItemClick(int col, int row) {

                    }
                })
                .setEditMode(0)
                .setCellBackgroundColor(R.color.white).show();
        tableView.getTableScrollView().setPullRefreshEnabled(false);//禁止下拉刷新
        tableView.getTableScrollView().setLoadingMoreEnabled(false);//禁止加载
        // The capture has to wait for layout, because saveImgLayout and its children report zero
        // sizes until they are measured and laid out.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {//监听是否已经绘制完成,完成再截图
            @Override
            public void onGlobalLayout() {
                System.out.println("mContentView onGlobalLayout:" + saveImgLayout.getWidth());
                String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                onRequestPermission(perms, "需要读写权限", new PermissionCallback() {
                    @Override
                    public void onPermissionGranted() {
                        saveImage();
                    }

                    @Override
                    public void onPermissionDenied() {
                        MessageUtil.showShortToast(GenerateOnlineFileExcelImageActivity.this, "未授权权限，无法操作");
                        finish();
                    }
                });
                // The listener removes itself after its first call, so the permission request and
                // the capture happen only once.
                contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        // The timestamp is set within onCreate, before the first layout pass, so it is part of the
        // capture.
        timeView.setText(String.format("%s 由蛐蛐侠生成", DateUtil.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss")));
    }

    /**
     * Full-size capture, built once by saveImage and reused on later calls.
     */
    Bitmap bitmap;

    /**
     * Copy limited to 5400 px wide, used only for preview.
     */
    Bitmap scaledBitmap;

    /**
     * Synchronized and guarded by the null check, so the layout is drawn into a bitmap at most
     * once.
     */
    public synchronized void saveImage() {
        if (bitmap == null) {
            int height = 0;
            ViewGroup view = saveImgLayout;

            int iHeight = 0;

            // The height is the sum of the direct children's heights, e.g. children of 120, 800
            // and 60 px give a 980 px bitmap, while the width is the layout's own width.
            final int childCount = view.getChildCount();

            for (int i = 0; i < childCount; i++) {

                iHeight += view.getChildAt(i).getHeight();

            }
            height = iHeight;
            System.out.println("savebitmap:" + saveImgLayout.getWidth() + "|" + height);
            Bitmap bitmap2 = Bitmap.createBitmap(saveImgLayout.getWidth(), height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap2);
            saveImgLayout.draw(canvas);

            bitmap = bitmap2;
        }
        // 宽度超过5400时按比例缩小
        if (bitmap.getWidth() > 5400) {
            // Scaling keeps the aspect ratio: a 10800 x 5400 bitmap has ratio 0.5 and becomes 5400
            // x 2700, with the height truncated by the int cast.
            float anBi = bitmap.getHeight() / (float) (bitmap.getWidth());
            scaledBitmap = Bitmap.createScaledBitmap(bitmap, 5400, (int) (anBi * 5400), true);
        } else {
            scaledBitmap = bitmap;
        }
        // Saving and sharing use the full-size bitmap; SaveImageTask finishes the activity once it
        // is done.
        if (mode == 1) {
            new SaveImageTask().execute(bitmap);
        }
        if (mode == 2) {
            //预览
            GenerateImageDetailActivity.show(GenerateOnlineFileExcelImageActivity.this, scaledBitmap);
            // finish runs right after starting the detail screen, which already holds the bitmap
            // through its static field.
            finish();
        }
        if (mode == 3) {
            //分享
            new Handler().postDelayed(() -> {
                // Runs 200 ms after saveImage through a Handler.
                ImageShareDialog imageShareDialog = new ImageShareDialog(GenerateOnlineFileExcelImageActivity.this, bitmap, true, true, false, "");

                // When the stored share package name matches one of the two checked packages, that
                // target's direct-share call is used and the screen finishes at once; otherwise
                // the dialog is shown and the screen finishes when it is dismissed.
                if (WebApplication.getInstance().getSharePackageName() != null && WebApplication.getInstance().getSharePackageName().equals("com.tencent.mobileqq")) {

                    imageShareDialog.shareToQQ(false, true);
                    finish();
                } else if (WebApplication.getInstance().getSharePackageName() != null && WebApplication.getInstance().getSharePackageName().equals("com.tencent.mm")) {

                    imageShareDialog.shareToWeChat(false, true);
                    finish();
                } else {
                    imageShareDialog.setOnDismissListener(new com.bigkoo.pickerview.listener.OnDismissListener() {
                        @Override
                        public void onDismiss(Object s) {
                            finish();
                        }
                    });
                    imageShareDialog.show();
                }
            }, 200);
        }

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // A denial reported through this callback also closes the screen.
        finish();
    }


    /**
     * Writes the bitmap as a .jpg with a random UUID name under the application's image save path;
     * the result is true when saveBitmapToFile returns non-null.
     */
    private class SaveImageTask extends AsyncTask<Bitmap, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Bitmap... params) {
            return new ImageSaveUtil(GenerateOnlineFileExcelImageActivity.this).saveBitmapToFile(WebApplication.getInstance().getImageSavePath(), UUID.randomUUID().toString() + ".jpg", params[0]) != null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The toast appears only on success, but the screen finishes either way.
            if (result) {
                MessageUtil.showShortToast(GenerateOnlineFileExcelImageActivity.this, "已存入相册");
            }
            GenerateOnlineFileExcelImageActivity.this.finish();
        }
    }
}
