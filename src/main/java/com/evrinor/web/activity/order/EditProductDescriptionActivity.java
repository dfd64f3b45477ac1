/*
 * Lets the user edit an order or payment description of up to 300 characters, alongside a grid of
 * up to nine images, and hands the result back to the launching activity. The caller uses start,
 * which passes the current text, images and mode through intent extras under request code 445.
 * onCreate restores those extras into the views. Submitting returns the text plus any images, but
 * only once uploads finish. Saving returns only the text. Pressing back with unsaved content asks
 * for confirmation before finishing.
 */
package com.evrinor.web.activity.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evrinor.web.R;

import com.evrinor.dh.dialog.MessageDialog;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.model.ResponseModel.UpImage;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.widget.CustomButtonTop;
import com.evrinor.web.widget.UpImageRecyclerView;

import java.util.ArrayList;

public class EditProductDescriptionActivity extends BaseActivity {

    /**
     * The same extra keys carry the inputs into this screen and the results back to the caller, so
     * the caller reads TAG_DATA and TAG_IMGS from the returned intent.
     */
    private final static String TAG_DATA = "tag_data";
    private final static String TAG_IMGS = "tag_imgs";
    private final static String TAG_IS_BUYCOMEIN = "tag_isbuycomein";

    private CustomButtonTop topBar;
    private EditText descriptionEdit;
    private UpImageRecyclerView imageRecyclerView;
    private TextView inputLimitView;

    private View saveView;
    private View copyView;

    /**
     * isBuyComein only switches the hint text. The caller must handle request code 445 in its own
     * onActivityResult to receive the edited values.
     */
    public static void start(Activity activity, String description, ArrayList<UpImage> _imgs, Boolean isBuyComein) {
        Intent intent = new Intent(activity, EditProductDescriptionActivity.class);
        intent.putExtra(TAG_DATA, description);
        intent.putExtra(TAG_IMGS, _imgs);
        intent.putExtra(TAG_IS_BUYCOMEIN, isBuyComein);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivityForResult(intent, 445);
    }

    @Override
    public void onBackPressed() {
        // Confirmation is needed only when something would be lost: non-empty text or at least one
        // image. An empty screen closes at once through the default back handling.
        if (!descriptionEdit.getText().toString().equals("") || imageRecyclerView.getImages().size() != 0) {
            final MessageDialog dialog = new MessageDialog(this);
            dialog.setButtons(
                    "提示",
                    "退出此次编辑？",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // finish() closes without setResult, so the caller gets
                            // RESULT_CANCELED and keeps its previous values.
                            finish();
                        }
                    },
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
            dialog.show();
        } else {
            super.onBackPressed();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editproductdescription);

        setSlidable(false);
        saveView = findViewById(R.id.saveView);
        copyView = findViewById(R.id.copyView);
        topBar = (CustomButtonTop) findViewById(R.id.actionbar);
        inputLimitView = (TextView) findViewById(R.id.inputLimitView);
        descriptionEdit = (EditText) findViewById(R.id.descriptionView);
        imageRecyclerView = (UpImageRecyclerView) findViewById(R.id.upImageView);

        // A missing extra reads as false, which selects the order/product hint.
        Boolean isBuyComein = getIntent().getBooleanExtra(TAG_IS_BUYCOMEIN, false);
        if (isBuyComein) {
            descriptionEdit.setHint("付款描述");
        } else {
            descriptionEdit.setHint("订单/商品描述");
        }

        topBar.setMenuButtonText("提交");
        topBar.setMenuBtnVisible(true);
        topBar.setMenuClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap submits once every added image has finished uploading.
                if (imageRecyclerView.isUploadFinished()) {
                    Intent result = new Intent();
                    // Newlines become spaces, so the returned description is always a single line,
                    // for example "a\nb" comes back as "a b".
                    result.putExtra(TAG_DATA, descriptionEdit.getText().toString().replace('\n', ' '));
                    // TAG_IMGS is put only when there is at least one image, so the caller must
                    // treat an absent extra as no images.
                    if(imageRecyclerView.getImages() != null && imageRecyclerView.getImages().size() > 0){
                        result.putExtra(TAG_IMGS, (ArrayList<UpImage>)imageRecyclerView.getImages());
                    }
                    setResult(RESULT_OK, result);
                    finish();
                }
            }
        });

        String desc = getIntent().getStringExtra(TAG_DATA);
        if (desc != null && !desc.equals("")) {
            descriptionEdit.setText(desc);
            // The cursor goes to the end, and the counter is set by hand here because the watcher
            // is added only afterwards and does not see this setText.
            descriptionEdit.setSelection(descriptionEdit.getText().length());
            inputLimitView.setText(descriptionEdit.getText().length()+"/300");
        }

        // This is null when the caller passed no image list. It is handed to the widget unchanged.
        ArrayList<UpImage> images = (ArrayList<UpImage>)getIntent().getSerializableExtra(TAG_IMGS);

        imageRecyclerView
                .setDragSortEnabled(false)
                .setColumnCount(3)
                .setMaxImageCount(9)
                .setShowAddButtonAtStart(true)
                .setEditable(false)
                .setImages(images);

        descriptionEdit.addTextChangedListener(new InputLimitWatcher(this, descriptionEdit, 300));

        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //保存操作
                Intent result = new Intent();
                // Unlike the top-bar submit, this path returns no images and does not wait for
                // uploads.
                result.putExtra(TAG_DATA, descriptionEdit.getText().toString().replace('\n', ' '));

                setResult(RESULT_OK, result);
                finish();
            }
        });

        copyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clipboard receives a fixed link, not the description text.
                WebApplication.getInstance().copyToClipboard("https://web.example");
                MessageUtil.showShortToast(EditProductDescriptionActivity.this, "已复制到剪贴板");
            }
        });

        topBar.setTopButtonText("取消");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The image picker started by the widget replies here with the chosen entries under
        // "select_result". Those entries replace the widget's image list.
        if (requestCode == imageRecyclerView.getActivityResultRequstCode() && resultCode == Activity.RESULT_OK) {
            ArrayList<String> imageList = data.getStringArrayListExtra("select_result");
            System.out.println("sel Array!!!");
            imageRecyclerView.setImageUrls(imageList);
        }
    }

    /**
     * Enforces maxLength on the trimmed text and keeps the counter label current after each edit.
     */
    private class InputLimitWatcher implements TextWatcher {
        private Context context;
        private EditText editText;
        private int maxLength;

        public InputLimitWatcher(Context context, EditText editText, int maxLength){
            this.context = context;
            this.editText = editText;
            this.maxLength = maxLength;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String editable = s.toString().trim();
            // Length is measured after trim, so leading or trailing whitespace never counts toward
            // the limit.
            if (editable.length() <= this.maxLength) {
                EditProductDescriptionActivity.this.inputLimitView.setText(editable.length()+"/300");
            } else {
                // Truncating calls setText, which fires afterTextChanged again. For example, 305
                // characters become 300, and the second pass takes the first branch and shows
                // "300/300". Surrounding whitespace is dropped by the trim.
                editText.setText(editable.substring(0, this.maxLength));
                editText.setSelection(this.maxLength);
            }
        }
    }
}
