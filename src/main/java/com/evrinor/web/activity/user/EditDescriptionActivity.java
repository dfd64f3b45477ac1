/*
 * Edits a shop's text description and its list of image and video attachments, then saves both to
 * the server. Attachments from the shop info arrive with URLs, while newly picked files carry only
 * a local Uri and an empty URL. Saving first validates the input, then fetches an upload token
 * with UploadTokenTask if any URL is missing, and uploads each local file with UploadManager. When
 * the last URL is filled in, SubmitTask sends the description and all attachment URLs. The
 * attachment adapter's item list is the shared state that every step reads or fills in.
 */
package com.evrinor.web.activity.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.ui.adapter.AttachmentAdapter;
import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;
import cn.com.beltebex.lib.until.AsyncTask;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.dh.dialog.MessageDialog;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.api.AppUserApi;
import com.evrinor.web.api.WebApi;
import com.evrinor.web.api.impl.AppUserApiImpl;
import com.evrinor.web.api.impl.HttpApiClient;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.ProductInfo;
import com.evrinor.web.model.ResponseModel.QiniuToken;
import com.evrinor.web.model.ResponseModel.user.AttachementExtra;
import com.evrinor.web.model.ResponseModel.user.AttachementInfo;
import com.evrinor.web.model.ResponseModel.user.CredentialUserShopInfo;
import com.evrinor.web.util.ImageSaveUtil;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.widget.CustomButtonTop;
import com.evrinor.web.widget.LoadingDialogHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class EditDescriptionActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Kept so that the inner listeners and tasks have a reference to this screen for dialogs and
     * toasts.
     */
    private Activity activity = this;
    private CustomButtonTop titleBar;
    private CredentialUserShopInfo shopInfo;
    private TextView inputLimitView;
    private EditText descriptionInput;
    private ListView attachmentList;
    private AttachmentAdapter attachmentAdapter;
    private View addButton;
    private ScrollView scrollView;
    private UploadManager uploadManager;
    private String logTag = "EditDescriptionActivity";
    /**
     * Filled in only by UploadTokenTask on success; its token and domain are read by every upload
     * and its completion.
     */
    QiniuToken uploadToken;
    /**
     * Created once in initViews and reused: it is shown before each upload and dismissed on a
     * failure or once every attachment has a URL.
     */
    protected Dialog uploadDialog;

    public static void start(Context context, CredentialUserShopInfo shopInfo) {
        Intent intent = new Intent();
        intent.putExtra("tag_data", shopInfo);
        intent.setClass(context, EditDescriptionActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Back never closes the screen directly. The first button finishes and dismisses the
        // dialog, and the second only dismisses it.
        final MessageDialog dialog = new MessageDialog(this);
        dialog.setButtons("提示", "退出此次编辑？", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                dialog.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editdescription);
        setSlidable(false);
        initViews();
    }

    private void initViews() {
        titleBar = (CustomButtonTop) findViewById(R.id.actionbar);
        inputLimitView = (TextView) findViewById(R.id.inputLimitView);
        descriptionInput = (EditText) findViewById(R.id.descriptionView);
        attachmentList = (ListView) findViewById(R.id.listView);
        addButton = findViewById(R.id.addView);
        scrollView = (ScrollView) findViewById(R.id.scrollView);

        titleBar.setMenuBtnVisible(true);
        titleBar.setMenuButtonText("保存");
        titleBar.setMenuClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing upload blocks the direct submit. For example, two server attachments
                // plus one newly picked file give needUpload true, so the token fetch starts the
                // upload chain and SubmitTask runs only at its end.
                if (validateInput()) {
                    Boolean needUpload = false;
                    if (attachmentAdapter.getItems() != null && attachmentAdapter.getItems().size() > 0) {
                        for (AttachementExtra attachementExtra : attachmentAdapter.getItems()) {
                            // A non-empty URL means the file is already stored remotely, so
                            // nothing is done for it; only entries without a URL need uploading.
                            if (attachementExtra.getUrl() != null && !attachementExtra.getUrl().equals("")) {

                            } else {
                                needUpload = true;
                            }
                        }

                    }

                    if (needUpload) {
                        loadUploadToken();
                    } else
                        new SubmitTask(activity, R.string.load_default_msg, R.string.load_default_failed_msg).execute(new Void[0]);
                }

            }
        });

        // Read under the same "tag_data" key that start writes.
        shopInfo = (CredentialUserShopInfo) getIntent().getSerializableExtra("tag_data");

        attachmentAdapter = new AttachmentAdapter(this);
        // Each server attachment is copied into an AttachementExtra with its text, type and URL.
        // Because the URL is set, it is never uploaded again.
        if (shopInfo.getAttachement() != null && shopInfo.getAttachement().size() > 0) {
            ArrayList<AttachementExtra> extras = new ArrayList<>();
            for (AttachementInfo attachementInfo : shopInfo.getAttachement()) {
                AttachementExtra extra = new AttachementExtra();
                extra.setText(attachementInfo.getText());
                extra.setType(attachementInfo.getType());
                extra.setUrl(attachementInfo.getUrl());
                extras.add(extra);
            }

            attachmentAdapter.setItems(extras);
        }
        attachmentList.setAdapter(attachmentAdapter);
        // Caps the description at 400 characters and keeps the counter label in step with it.
        descriptionInput.addTextChangedListener(new TextLimitWatcher(this, descriptionInput, 400));
        loadDescription();
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (attachmentAdapter.getItems() != null) {
                    // The check is for exactly 20, the size the picker flow can reach when one
                    // file is added at a time, so a 21st pick is refused here.
                    if (attachmentAdapter.getItems().size() == 20) {
                        MessageUtil.showMessageDialog(EditDescriptionActivity.this, "最多只能选择20个文件");
                        return;
                    }

                }

                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*,video/*");
                // Request code 25 is the one onActivityResult checks before it handles the picked
                // file.
                startActivityForResult(intent, 25);
            }
        });
        uploadManager = new UploadManager();
        uploadDialog = LoadingDialogHelper.showLoadingDialog(this, "上传中", false);

        setupEmpty();
    }

    private void setupEmpty() {
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {

    }

    public void loadUploadToken() {

        UploadTokenTask uploadTokenTask = new UploadTokenTask();
        uploadTokenTask.executeOnExecutor(Executors.newCachedThreadPool());

    }

    /**
     * Starts one upload for each entry whose URL is null or empty, under a random UUID key.
     * Uploads can run at the same time, and each completion checks whether the whole list is now
     * done.
     */
    public void uploadAttachments() {
        ArrayList<AttachementExtra> list = attachmentAdapter.getItems();
        if (list == null || list.size() == 0)
            return;
        for (final AttachementExtra extra : list) {
            if (extra.getUrl() == null || extra.getUrl().equals("")) {
                final String key = UUID.randomUUID().toString();
                uploadDialog.show();
                // The local Uri is turned into a file path for the upload. The token comes from
                // the last successful UploadTokenTask.
                uploadManager.put(new ImageSaveUtil(this).getPathFromUri(extra.getAttacheUri()), key, uploadToken.getUptoken(),
                        new UpCompletionHandler() {
                            @Override
                            public void complete(String resultKey, ResponseInfo info, JSONObject response) {

                                // On a failed upload the URL stays empty.
                                // allAttachmentsUploaded then stays false, so the submit never
                                // starts; the dialog is dismissed and the failure is shown.
                                if (!info.isOK()) {
                                    System.out.println("error：" + info.error);
                                    uploadDialog.dismiss();
                                    MessageUtil.showShortToast(activity, "上传失败");
                                } else {
                                    // The stored URL is the token's domain string followed
                                    // directly by the key, with no separator added.
                                    extra.setUrl(uploadToken.getDomain() + key);
                                }
                                // Only the completion that fills the last empty URL sees true and
                                // starts the submit, so one fully successful round submits once.
                                if (allAttachmentsUploaded()) {
                                    uploadDialog.dismiss();
                                    SubmitTask uploadDecorationTask = new SubmitTask(EditDescriptionActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg);
                                    uploadDecorationTask.executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
                                }
                                Log.i(logTag, "complete: 上传结果：" + info + "|key:" + resultKey + "|jsonobject:" + response);

                            }
                        }, null);


            }
        }
    }

    /**
     * The loop variable can be AttachementInfo because the adapter's items are AttachementExtra,
     * which the loop assignment shows to be a subtype. An empty list returns true.
     */
    private boolean allAttachmentsUploaded() {
        for (AttachementInfo info : attachmentAdapter.getItems()) {
            if (info.getUrl() == null || info.getUrl().equals("")) {
                return false;
            }
        }
        return true;
    }

    /**
     * Shows the prompt dialog and returns false only when the trimmed description is empty and
     * there are no attachments at all.
     */
    private boolean validateInput() {

        boolean valid = true;

        List<AttachementInfo> urls = new ArrayList<>();
        if (attachmentAdapter.getItems() != null)
            urls.addAll(attachmentAdapter.getItems());

        // The check passes when the description has text or at least one attachment exists.
        if (descriptionInput.getText().toString().trim().length() < 1 && urls.size() < 1) {
            MessageUtil.showMessageDialog(activity, "请填写商品描述或上传图片");
            valid = false;

        }

        return valid;
    }

    /**
     * Pre-fills only a non-empty description and puts the cursor at its end.
     */
    private void loadDescription() {
        if (shopInfo != null && shopInfo.getDescription() != null && !shopInfo.getDescription().equals("")) {
            descriptionInput.setText(shopInfo.getDescription());
            descriptionInput.setSelection(shopInfo.getDescription().length());
        }

    }

    // 计算video的长度
    public int getVideoDuration(Uri mUri) {
        // Returns the duration in milliseconds, or 0 if the metadata cannot be read or parsed,
        // since any exception is caught.
        int duration = 0;
        MediaMetadataRetriever mmr;
        try {
            mmr = new MediaMetadataRetriever();
            mmr.setDataSource(this, mUri);
            duration = Integer.parseInt(mmr
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return duration;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code or a cancelled pick is ignored apart from the call to the
        // superclass.
        if (requestCode == 25 && resultCode == RESULT_OK) {
            AttachementExtra extra = null;
            ArrayList<AttachementExtra> list = attachmentAdapter.getItems();
            if (list != null) {
                for (AttachementExtra attachementExtra : list) {
                    // attachments loaded from the server have no local uri
                    if (attachementExtra.getAttacheUri() != null && attachementExtra.getAttacheUri().equals(data.getData()))
                        return;
                }

            } else {
                // When the adapter had no list yet, a fresh one is handed to it before the new
                // entry is added.
                list = new ArrayList<>();
                attachmentAdapter.setItems(list);
            }

            extra = new AttachementExtra();
            System.out.println("data.toString():" + data.toString());
            // Media type comes from the content MIME type, or else the Intent's string form,
            // containing "image" or "video". Image is type 2 and video type 1.
            String mimeType = data != null && data.getData() != null ? getContentResolver().getType(data.getData()) : null;
            String kind = mimeType != null ? mimeType : String.valueOf(data);
            if (data != null && kind.contains("image")) {
                extra.setType(2);

            } else if (data != null && kind.contains("video")) {
                int videoDuration = getVideoDuration(data.getData());
                // The limit is 1000 * 60 * 3 = 180000 ms. A 200000 ms clip is refused, while a
                // clip whose duration reads as 0 passes.
                if(videoDuration > 1000 * 60 * 3){
                    MessageUtil.showMessageDialog(this, "视频长度要小于3分钟");
                    return;
                }
                System.out.println("videoduration:" + videoDuration);
                extra.setType(1);

            } else {
                MessageUtil.showMessageDialog(this, "请选择图片或者视频");
                return;
            }

            // Only the local Uri is stored and the URL stays empty, which is what later marks this
            // entry for upload.
            extra.setAttacheUri(data.getData());
            list.add(extra);

            attachmentAdapter.notifyDataSetChanged();

            // After 500 ms the scroll view jumps to its bottom so that the new row comes into
            // view.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(View.FOCUS_DOWN);
                }
            }, 500);

        }
    }

    private class SubmitTask extends LoadingTask {

        public SubmitTask(Activity activity, int resLoading, int resCancel) {
            super(activity, resLoading, resCancel);
        }

        @Override
        public Object doInBackground(Object[] params) {
            return request((Void[]) params);
        }

        @Override
        public void onSuccess(Object result) {
            handleResult((BaseEntry) result);
        }

        /**
         * Converts every adapter entry into a plain AttachementInfo with its URL, type and text,
         * leaving out the local Uri. With no entries the attachment argument stays null.
         */
        public BaseEntry<ProductInfo> request(Void... paramArrayOfParams) {
            AppUserApi api = new AppUserApiImpl();
            try {
                ArrayList<AttachementInfo> attachements = null;
                AttachementInfo attachementInfo = null;
                if(attachmentAdapter.getItems() != null && attachmentAdapter.getItems().size() > 0){
                    attachements = new ArrayList<>();
                    for(AttachementExtra extra : attachmentAdapter.getItems()){
                        attachementInfo = new AttachementInfo();
                        attachementInfo.setUrl(extra.getUrl());
                        attachementInfo.setType(extra.getType());
                        attachementInfo.setText(extra.getText());
                        attachements.add(attachementInfo);
                    }
                }

                // The shop id goes first and the trimmed description sixth, followed by the
                // attachment list. Any exception is printed and null is returned.
                return api.submitRegistrationWithAttachments(shopInfo.getShopId() + "", null, null, null, null, descriptionInput.getText().toString().trim(), null, null, null,attachements);

            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        public void handleResult(BaseEntry baseEntry) {
            // Status "1" shows a success toast and closes the screen. Any other status shows the
            // server's message in a dialog.
            if (baseEntry.getStatus().equals("1")) {
                MessageUtil.showShortToast(activity, "操作成功");
                finish();
            } else {
                MessageUtil.showMessageDialog(activity, baseEntry.getMsg());
            }
            Log.i(logTag, "doStuffWithResult: " + baseEntry.toString());
        }

    }

    /**
     * Fetches the upload token in the background, returning null if the request throws.
     * onPostExecute then either stores the token and starts the uploads or reports the failure.
     */
    private class UploadTokenTask extends AsyncTask<Void, Void, BaseEntry<QiniuToken>> {

        @Override
        protected BaseEntry<QiniuToken> doInBackground(Void... params) {
            WebApi api = new HttpApiClient();
            try {
                BaseEntry<QiniuToken> result = api.getQiniuToken();
                return result;
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(BaseEntry<QiniuToken> result) {
            super.onPostExecute(result);
            // A failed token leaves uploadToken null, and no upload is started without it.
            if (result == null || !result.getStatus().equals("1")) {
                uploadToken = null;
                MessageUtil.showShortToast(activity, "上传失败");
                return;
            } else
                uploadToken = result.getData();
            // Runs only after uploadToken has been set from a successful response.
            uploadAttachments();
        }

    }

    /**
     * Enforces a character limit on one EditText and writes the current length into
     * inputLimitView.
     */
    private class TextLimitWatcher implements TextWatcher {

        private int limit;
        private Context context;
        private EditText input;

        public TextLimitWatcher(Context context, EditText input, int limit) {
            super();
            this.context = context;
            this.input = input;
            this.limit = limit;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The length is counted after trimming, so leading and trailing spaces neither count
            // nor survive a cut.
            String text = s.toString().trim();
            if (text.length() <= limit) {
                // The denominator is the fixed text "400", which matches the limit passed in
                // initViews.
                inputLimitView.setText(text.length() + "/400");
            } else {
                // For example, pasting up to 405 characters cuts the text to its first 400 and
                // puts the cursor at the end. setText fires this watcher again, and that second
                // pass finds 400 characters and shows "400/400".
                input.setText(text.substring(0, limit));
                input.setSelection(limit);
            }
        }

    }

}
