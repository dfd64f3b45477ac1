/*
 * Collects a complaint against a shop and submits it through `ApiService.addRecord`: a shop name,
 * a complaint type, a description of up to 300 characters and one to six evidence images. The type
 * is set whenever a `ComplaintTypeInfo` is posted on the default EventBus, and `selectTypeView`
 * opens the type screen. Images come back through `onActivityResult`. The save button validates
 * the fields in order and then runs `SubmitTask`, whose result either closes the screen or shows
 * the server message. `sourceType` is read once from the intent; it picks the button colours and
 * is passed on with the report and to the records screen.
 */
package com.evrinor.web.activity.complaint;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.ui.adapter.UpImageAdapter;
import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.flyco.roundview.RoundTextView;
import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.dh.dialog.MessageDialog;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.api.ApiService;
import com.evrinor.web.api.impl.ApiServiceImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.UpImage;
import com.evrinor.web.model.ResponseModel.complaint.ComplaintTypeInfo;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.widget.CustomButtonTop;
import com.evrinor.web.widget.UpImageRecyclerView;

import java.util.ArrayList;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReportShopActivity extends BaseActivity {

    //region View
    private CustomButtonTop actionBar;
    private TextView shopNameView;
    private TextView inputLimitView;
    private TextView imgCountView;
    private UpImageRecyclerView imageRecyclerView;
    private EditText descriptionEdit;
    private RoundTextView saveButton;
    private View selectTypeView;
    private TextView typeView;
    //endregion

    //region Property
    private int sourceType;
    /**
     * Stays null until `onCheckTypeEvent` stores a posted type; both the unsaved-edits check and
     * the save validation treat null as no type chosen.
     */
    private ComplaintTypeInfo complaintType;    //问题类型
    //endregion

    //region Init
    public static void start(Context context,int sourceType) {
        Intent intent = new Intent(context, ReportShopActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("tag_data", sourceType);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {

        //判断是否已编辑过，如有编辑，给出提示框
        if(shopNameView.getText().toString().equals("") && complaintType == null && descriptionEdit.getText().toString().equals("") && imageRecyclerView.getImages().size() <= 0)
            super.onBackPressed();
        else {
            final MessageDialog dialog=new MessageDialog(this);
            dialog.setButtons(
                    "提示",
                    "退出此次编辑？",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The confirm button finishes the activity and then dismisses the
                            // dialog, while the other button only dismisses it and keeps the
                            // edits.
                            finish();
                            dialog.dismiss();
                        }
                    },
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
            dialog.show() ;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reportshop);
        setSlidable(false);

        // `ADJUST_PAN` shifts the window rather than resizing it when the keyboard opens, so the
        // layout keeps its size while the description is typed.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        actionBar= (CustomButtonTop) findViewById(R.id.actionbar);
        shopNameView = (TextView) findViewById(R.id.shopNameView);
        inputLimitView = (TextView) findViewById(R.id.inputLimitView);
        imgCountView = (TextView) findViewById(R.id.imgCountView);
        descriptionEdit = (EditText) findViewById(R.id.descriptionView);
        saveButton = (RoundTextView) findViewById(R.id.saveBtn);
        imageRecyclerView = (UpImageRecyclerView)findViewById(R.id.upImageView);
        selectTypeView = findViewById(R.id.selTypeView);
        typeView = (TextView) findViewById(R.id.typeView);


        // Defaults to 3 when no int extra is present; the same value later goes into the report
        // and to `RecordsActivity`.
        sourceType = getIntent().getIntExtra("tag_data", 3) ;


        actionBar.setTopButtonText("取消");
        actionBar.setMenuBtnVisible(true);
        actionBar.setMenuButtonText("投诉记录");
        actionBar.setMenuClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "投诉记录" menu button opens the records list for the same source type.
                RecordsActivity.start(ReportShopActivity.this, sourceType);
            }
        });

        // Source type 2 gets the main colour with white text and a transparent menu button; every
        // other value gets the accent colour with black text.
        if(sourceType == 2) {
            saveButton.getDelegate().setBackgroundColor(getResources().getColor(R.color.maincolor));
            saveButton.setTextColor(getResources().getColor(R.color.white));
            actionBar.getMenuButton().getDelegate().setBackgroundColor(getResources().getColor(R.color.transparent));
        }  else {
            saveButton.getDelegate().setBackgroundColor(getResources().getColor(R.color.colorAccent));
            saveButton.setTextColor(getResources().getColor(R.color.txt_black));
        }

        selectTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the current selection, which is null until a type has been picked.
                TypeListActivity.start(ReportShopActivity.this, complaintType);
            }
        });

        //加载上传控件
        imageRecyclerView
                .setDragSortEnabled(false)
                .setColumnCount(3)
                .setMaxImageCount(6)
                .setShowAddButtonAtStart(true)
                .setEditable(false)
                .setItemListener(new UpImageAdapter.OnDeleteListener()
                {
                    @Override
                    public void onDelete(UpImage upImage, int previousSize)
                    {
                        System.out.println("size:"+previousSize);
                        // `previousSize` is the count before removal, so deleting one of four
                        // images shows "3/6".
                        imgCountView.setText(String.format("%d/6", previousSize-1));
                    }
                })
                .setImages(null);

        //防止滚动问题
        descriptionEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // While a finger is down on the description field, the parent is told not to
                // intercept touches, so the multi-line text can scroll itself instead of the page.
                // UP and CANCEL hand interception back. Returning false lets the `EditText` still
                // handle the event.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    view.getParent().requestDisallowInterceptTouchEvent(false);
                } else if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    view.getParent().requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }
        });

        descriptionEdit.addTextChangedListener(new TextLimitWatcher(this, descriptionEdit, 300));

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in a fixed order (shop name, type, description, images) and only the
                // first failure is shown; submission starts only when all four pass.
                if(shopNameView.getText().toString() == null || shopNameView.getText().toString().equals("")) {
                    MessageUtil.showMessageDialog(ReportShopActivity.this, "商户名称不能为空");
                } else if(complaintType == null) {
                    MessageUtil.showMessageDialog(ReportShopActivity.this, "请选择问题类型");
                } else if(descriptionEdit.getText().toString() == null || descriptionEdit.getText().toString().equals("")) {
                    MessageUtil.showMessageDialog(ReportShopActivity.this, "问题说明不能为空");
                } else if (imageRecyclerView.getImages() == null || imageRecyclerView.getImages().size() == 0) {
                    MessageUtil.showMessageDialog(ReportShopActivity.this, "请上传证据截图");
                } else {
                    SubmitTask task = new SubmitTask(ReportShopActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg);
                    // Each accepted click runs its task on a newly created cached thread pool.
                    task.executeOnExecutor(Executors.newCachedThreadPool());
                }
            }
        });

        // Registered here and unregistered in `onDestroy`, so type events reach this screen for
        // its whole life, including while the type screen is in front.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckTypeEvent(ComplaintTypeInfo complaintTypeEvent){
        // MAIN thread mode delivers the event on the UI thread, so `typeView` can be set directly;
        // a later event replaces the earlier choice.
        this.complaintType = complaintTypeEvent;
        typeView.setText(complaintType.getName());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results carrying the request code owned by `imageRecyclerView` and `RESULT_OK` are
        // used; a cancelled picker leaves the images as they were.
        if (requestCode == imageRecyclerView.getActivityResultRequstCode() && resultCode == Activity.RESULT_OK)
        {
            ArrayList<String> imageList = data.getStringArrayListExtra("select_result");
            System.out.println("sel Array!!!");
            // "select_result" holds the chosen images. The counter shows their number, for example
            // three picks give "3/6", and `setImageUrls` then replaces the shown images with them.
            imgCountView.setText(String.format("%d/6", imageList.size()));
            imageRecyclerView.setImageUrls(imageList);
        }
    }
    //endregion

    //region Logic

    private class TextLimitWatcher implements TextWatcher {

        private Context context;
        private EditText editText;
        private int maxLength;

        public TextLimitWatcher(Context context, EditText editText, int maxLength) {
            this.context = context;
            this.editText = editText;
            this.maxLength = maxLength;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Length is measured on the trimmed text, so leading and trailing spaces are not
            // counted.
            String str = editable.toString().trim();
            if (str.length() <= maxLength) {
                // The denominator is the literal text "/300", separate from `maxLength`.
                inputLimitView.setText(str.length() + "/300");
            } else {
                // Over the limit, the field is replaced by the first `maxLength` characters of the
                // trimmed text, and the cursor moves to the end. For example, a paste reaching 305
                // characters keeps the first 300. `setText` fires this watcher again, and that
                // pass, now within the limit, writes "300/300".
                editText.setText(str.substring(0, maxLength))   ;
                editText.setSelection(maxLength);
            }
        }
    }


    /**
     * 上传任务
     */
    private class SubmitTask extends LoadingTask
    {
        public SubmitTask(Context context, int loadStringRes, int failMsgStringRes)
        {
            super(context, loadStringRes, failMsgStringRes);
        }

        @Override
        public Object doInBackground(Object[] params)
        {
            // The `BaseEntry` returned here is what `onSuccess` receives and casts back.
            return submitReport();
        }

        @Override
        public void onSuccess(Object result)
        {
            onSubmitResult((BaseEntry) result);
        }

        public BaseEntry submitReport(Void... voids)
        {
            ApiService service = new ApiServiceImpl();
            BaseEntry res = null;
            try {
                // Sends the trimmed shop name and description, the type's name rather than the
                // object, the current images cast to `ArrayList<UpImage>`, and `sourceType`.
                res = service.addRecord(shopNameView.getText().toString().trim(), complaintType.getName(), descriptionEdit.getText().toString().trim(),
                        (ArrayList<UpImage>)imageRecyclerView.getImages(), sourceType);
            } catch (ExError exError) {
                // On an `ExError` or any other exception the stack trace is printed and `res`
                // stays null, so a failed call returns null.
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return res;
        }

        public void onSubmitResult(BaseEntry result)
        {
            // Status "1" counts as success: a toast is shown and the activity finishes. Any other
            // status shows the server's msg in a dialog and keeps the form for another try.
            if (result.getStatus().equals("1"))
            {
                MessageUtil.showShortToast(saveButton.getContext(), "提交成功");
                ReportShopActivity.this.finish();
            }
            else
            {
                MessageUtil.showMessageDialog(saveButton.getContext(), result.getMsg());
            }
        }
    }
    //endregion
}
