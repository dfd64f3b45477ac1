/*
 * Shows one quick-reply image full screen and lets the user delete, save or share it. start puts a
 * QuickReplyInfo under the "tag_data" extra, and onCreate reads it back to get the image URL and
 * the reply id. Save and share both ask Glide for the original-size file and give the resulting
 * FutureTarget to an ImageFileTask, whose mode chooses the action once the file is ready. Delete
 * asks for confirmation first and then runs DeleteImageReplyTask, which removes the reply by id in
 * the background and closes the screen when the server answers status "1".
 */
package com.evrinor.web.activity.quickreply;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;
import cn.com.beltebex.lib.until.AsyncTask;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.target.Target;
import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.api.QuickReplySortApi;
import com.evrinor.web.api.impl.QuickReplySortApiImpl;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.util.helper.DialogHelper;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.quickreply.QuickReplyInfo;

import java.io.File;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;

public class QuickReplyImageDetailActivity extends BaseActivity {
    private ImageView photoView;

    private QuickReplyInfo replyInfo;
    private View bgView;
    private View delView;
    private View shareView;
    private View downloadView;

    /**
     * Puts the reply into the intent so onCreate can read it with getSerializableExtra. With
     * CLEAR_TOP, if an instance is already in the task, the screens above it are cleared instead
     * of a second copy being stacked.
     */
    public static void start(Context context, QuickReplyInfo info){
        Intent intent = new Intent(context,QuickReplyImageDetailActivity.class);
        intent.putExtra("tag_data",info);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quickreply_imagedetail);

        photoView = (ImageView)findViewById(R.id.photoView);
        delView = findViewById(R.id.delView);
        downloadView = findViewById(R.id.downloadView);
        shareView = findViewById(R.id.shareView);
        bgView = findViewById(R.id.bgView);

        // Set once here and read by every click handler and by the Glide load at the end of
        // onCreate.
        this.replyInfo = (QuickReplyInfo) this.getIntent().getSerializableExtra("tag_data");

        delView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageUtil.showMessageDialog(QuickReplyImageDetailActivity.this, "是否确认删除？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each confirmation starts the task on a new cached thread pool rather
                        // than on a shared executor, and passes the current reply as its only
                        // parameter.
                        new DeleteImageReplyTask(QuickReplyImageDetailActivity.this,R.string.load_default_msg,R.string.load_default_failed_msg)
                                .executeOnExecutor(Executors.newCachedThreadPool(), replyInfo);
                    }
                }, new View.OnClickListener() {
                    // The cancel choice has no action of its own.
                    @Override
                    public void onClick(View v) {

                    }
                });
            }
        });

        downloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // downloadOnly with SIZE_ORIGINAL asks Glide for the source file at full size, not
                // a resized bitmap. get() on the returned FutureTarget blocks until the file is
                // ready, which is why it is resolved inside ImageFileTask and not on this click.
                FutureTarget<File> targetFile = Glide.with(QuickReplyImageDetailActivity.this).load(replyInfo.getShowUrl())
                        .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                // Mode 1 means the file will be saved to the gallery.
                new ImageFileTask(1).executeOnExecutor(Executors.newCachedThreadPool(),targetFile);
            }
        });

        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FutureTarget<File> targetFile = Glide.with(QuickReplyImageDetailActivity.this).load(replyInfo.getShowUrl())
                        .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                // Mode 2 means the same download is shared.
                new ImageFileTask(2).executeOnExecutor(Executors.newCachedThreadPool(),targetFile);
            }
        });

        // Tapping the backdrop or the image itself closes the viewer.
        bgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        System.out.println("replyInfo.getShowUrl():"+replyInfo.getShowUrl());
        // Loads the same URL into the view when the screen opens; the save and share buttons
        // request it again from Glide separately.
        Glide.with(this)
                .load(replyInfo.getShowUrl())
                .into(photoView);
    }

/**
 * Waits for the Glide file off the main thread, then saves or shares it in onPostExecute according
 * to mode.
 */
private class ImageFileTask extends AsyncTask<FutureTarget<File>,Void,Boolean>{

    /**
     * Written in doInBackground and read in onPostExecute; it stays null if get() throws.
     */
    File file;
    // 1: save the downloaded image, 2: share it
    int mode;

    public ImageFileTask(int mode){
        this.mode = mode;
    }

    /**
     * Returns false when get() fails, so onPostExecute skips the share; the save still runs and
     * saveToGallery reports the failure.
     */
    @Override
    protected Boolean doInBackground(FutureTarget<File>... params) {
        try {
            // Blocks until Glide delivers the file or fails. Both checked exceptions are caught,
            // so the task always reaches its return.
            file = params[0].get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return file != null;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // Any mode other than 1 or 2 falls through both inner checks and does nothing.
        if(result || this.mode == 1){
            if(this.mode == 1){
                DialogHelper.saveToGallery((Context) QuickReplyImageDetailActivity.this,file);
            }
            if(this.mode == 2){
                DialogHelper.shareImage(QuickReplyImageDetailActivity.this,file);
            }
        }
    }
}
    /**
     * Delete flow for this screen: deleteReply runs in doInBackground, and its result is passed to
     * handleDeleteResult in onSuccess.
     */
    private class DeleteImageReplyTask extends LoadingTask<QuickReplyInfo, BaseEntry> {
        @Override
        public BaseEntry doInBackground(QuickReplyInfo... params) {
            return deleteReply(params);
        }

        @Override
        public void onSuccess(BaseEntry entry) {
            handleDeleteResult(entry);
        }

        public DeleteImageReplyTask(Context context,int progressMsgId,int failedMsgId){
            super(context,progressMsgId,failedMsgId);
        }

        /**
         * Creates a new API client on every call and removes only params[0] by id. Any exception
         * is printed and leaves the result null.
         */
        public BaseEntry deleteReply(QuickReplyInfo... params){
            BaseEntry result = null;

            QuickReplySortApi api = new QuickReplySortApiImpl();
            try {
                result = api.removeReply(params[0].getId());
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }

        /**
         * Status "1" means the reply was removed, so the viewer closes. Any other status shows the
         * server's message as a short toast.
         */
        public void handleDeleteResult(BaseEntry result){
            if(result.getStatus().equals("1")) {
                finish();
            }
            else{
                MessageUtil.showShortToast(context,result.getMsg());
            }
        }
    }

}
