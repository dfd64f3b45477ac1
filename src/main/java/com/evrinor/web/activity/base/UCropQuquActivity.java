/*
 * Shows the image file named by the "tag_path" extra in the crop layout and, on save, writes the
 * framed part as a PNG into the app's image folder. The FileInfo from "tag_data" gives only the
 * output file's name. onCreate reads both extras and sets up the layout before either button can
 * be pressed, so fileInfo is always set by the time save runs. A failed write shows a toast and
 * leaves the screen open. A good write opens the file dialog, and the screen closes when that
 * dialog is dismissed.
 */
package com.evrinor.web.activity.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;

import com.evrinor.web.R;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.model.ResponseModel.onlinefile.FileInfo;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.util.helper.DialogHelper;
import com.evrinor.web.widget.ClipImageLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops a downloaded image of an online file: the part inside the frame is written to the app's
 * image folder as "<file name>_<time>.png" and offered to be saved to the gallery or shared.
 */
public class UCropQuquActivity extends BaseActivity {

    private ClipImageLayout clipLayout;
    private FileInfo fileInfo;

    /**
     * With isNewTask (a screen over the keyboard) the crop screen starts in a task of its own.
     */
    public static void start(Activity activity, FileInfo fileInfo, File file, boolean isNewTask) {
        Intent intent = new Intent(activity, UCropQuquActivity.class);
        intent.putExtra("tag_data", fileInfo);
        intent.putExtra("tag_path", file.getPath());
        // Both cases add FLAG_ACTIVITY_CLEAR_TOP, so an existing crop screen in the task is
        // brought forward instead of stacked. Only isNewTask adds FLAG_ACTIVITY_NEW_TASK.
        if (isNewTask)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        else
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clip);
        fileInfo = (FileInfo) getIntent().getSerializableExtra("tag_data");
        clipLayout = (ClipImageLayout) findViewById(R.id.id_clipImageLayout);
        // The file is decoded at full size in one step on the main thread, with no sampling.
        Bitmap bitmap = BitmapFactory.decodeFile(getIntent().getStringExtra("tag_path"));
        clipLayout.setImage(new BitmapDrawable(getResources(), bitmap));
        findViewById(R.id.cancelclip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.saveclip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timestamp keeps repeated saves of the same file apart. For example, name
                // "report" at 12345 ms gives "report_12345.png".
                File out = new File(WebApplication.getInstance().getImageSavePath(),
                        fileInfo.getName() + "_" + System.currentTimeMillis() + ".png");
                // try-with-resources closes the stream on both success and failure. Only an
                // IOException is caught here.
                try (FileOutputStream os = new FileOutputStream(out)) {
                    // PNG is lossless, so Android ignores the quality argument of 100.
                    clipLayout.getClippedBitmap().compress(Bitmap.CompressFormat.PNG, 100, os);
                } catch (IOException e) {
                    e.printStackTrace();
                    MessageUtil.showShortToast(UCropQuquActivity.this, "裁剪失败");
                    // Returning here skips the file dialog, so after a failed write the user stays
                    // on the crop screen and can try again.
                    return;
                }
                DialogHelper.showFileDialog(UCropQuquActivity.this, out).setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                });
            }
        });
    }
}
