/*
 * Lets a user create a new product or edit an existing one from a title, a description, a price
 * and up to nine images. The two start methods put an openType extra, 124 for new or 125 with a
 * serialized ProductInfo for edit, which onCreate reads before initView either labels the save
 * buttons or fills the form from the product. A click on either save view runs validateInput,
 * splits the images into one cover url and a gallery list, and sends add or update params through
 * a LoadingTask that calls HttpApiClient in the background. A response with status "1" finishes
 * the activity; any other status shows the server's message.
 */
package com.evrinor.web.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;
import cn.com.beltebex.lib.until.watcher.DecimalTextWatcher;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.dh.dialog.MessageDialog;
import com.evrinor.web.api.WebApi;
import com.evrinor.web.api.impl.HttpApiClient;
import com.evrinor.web.model.RequestParameter.AddProductParams;
import com.evrinor.web.model.RequestParameter.UpdateProductParams;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.ProductInfo;
import com.evrinor.web.model.ResponseModel.UpImage;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.widget.CustomButtonTop;
import com.evrinor.web.widget.UpImageRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class AddProductActivity extends BaseActivity implements View.OnClickListener{
    private Activity activity = this;
    private CustomButtonTop titleBar;
    private UpImageRecyclerView imageRecyclerView;
    private View downSaveView,upSaveView;
    private TextView downSaveText,upSaveText;
    private EditText titleEdit,amountEdit,contentEdit;
    /**
     * Set only in edit mode, from the intent extra; onClick in edit mode reads its guid and
     * status.
     */
    private ProductInfo productInfo ;
    /**
     * Any value other than 124 selects edit mode, so 125 and any other value behave the same.
     */
    private int openType; //124:new, otherwise edit
    private String logTag = "AddProductActivity";

    /**
     * Opens the form empty in new mode, with no product extra.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, AddProductActivity.class);
        intent.putExtra("openType", 124);
        context.startActivity(intent);
    }

    /**
     * Opens the form in edit mode; the product travels as a Serializable extra and is read back by
     * getSerializableExtra in initView.
     */
    public static void start(Context context, ProductInfo productInfo) {
        Intent intent = new Intent(context, AddProductActivity.class);
        intent.putExtra("openType", 125);
        intent.putExtra("updateProductInfo", productInfo);
        context.startActivity(intent);
    }

    /**
     * Leaves at once only when title and price are empty and no image is in the grid; the
     * description is not checked, so text typed there alone does not trigger the prompt. Otherwise
     * a confirm dialog offers to finish or to stay.
     */
    @Override
    public void onBackPressed() {
        if (titleEdit.getText().toString().equals("")&&amountEdit.getText().toString().equals("")&&imageRecyclerView.getImages().size()==0){
            super.onBackPressed();
        }else {
            final MessageDialog messageDialog = new MessageDialog(this);
            messageDialog.setButtons("提示", "退出此次编辑？", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    messageDialog.dismiss();
                }
            });
            messageDialog.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_product);
        // Falls back to 124 when the extra is absent, so an intent without it opens new mode.
        openType = getIntent().getIntExtra("openType",124);//124:new, otherwise edit
        setSlidable(false);
        initView();
    }

    private void initView(){
        titleBar = (CustomButtonTop)findViewById(R.id.title_bar);
        imageRecyclerView = (UpImageRecyclerView)findViewById(R.id.upImageView);
        downSaveText = (TextView)findViewById(R.id.onUnView);
        upSaveText = (TextView)findViewById(R.id.upsave_textview);
        upSaveView = findViewById(R.id.upsave_view);
        downSaveView = findViewById(R.id.downsave_view);
        amountEdit = (EditText)findViewById(R.id.et_amount);
        contentEdit = (EditText)findViewById(R.id.et_content);
        titleEdit = (EditText)findViewById(R.id.et_title);
        titleBar.setTopButtonText("取消");
        // The add button comes first, the grid has three columns, images can be reordered by
        // dragging, at most nine are allowed and it starts empty; the order matters because
        // onClick takes index 0 as the cover.
        imageRecyclerView.setShowAddButtonAtStart(true)
                .setColumnCount(3)
                .setDragSortEnabled(true)
                .setMaxImageCount(9)
                .setImages(null);
        // New mode sets both button labels here, while edit mode retitles the bar and lets
        // fillProductData pick labels from the product status.
        if (openType==124) {
            upSaveText.setText("上架出售");
            downSaveText.setText("放入仓库");
        }else {
            titleBar.setTitle("修改商品信息");
            productInfo = (ProductInfo) getIntent().getSerializableExtra("updateProductInfo");
            Log.i(logTag, "initView: " + productInfo);
            fillProductData();
        }

        // Listeners are attached after the form is filled, so the price set by fillProductData is
        // not passed through the decimal watcher.
        initListeners();
    }

    private void initListeners() {
        amountEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        amountEdit.addTextChangedListener(new DecimalTextWatcher(7,2));
        upSaveView.setOnClickListener(this);
        downSaveView.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Checks in order and shows one dialog for the first failure: a non-blank title, then a
     * positive price if one was typed, then at least one image whose server url is set. Returns
     * true only when all of these hold.
     */
    private boolean validateInput(){
        List<String> images = new ArrayList<>();
        if (imageRecyclerView.getImages()!=null&&imageRecyclerView.getImages().size()>0){
            // Only the first image, the cover, is collected, so the url check below covers just
            // the cover; later images without a url are dropped in onClick instead.
            images.add(imageRecyclerView.getImages().get(0).getServerUrl());
        }
        if (titleEdit.getText().toString().trim().length()<1){
            MessageUtil.showMessageDialog(activity, "请填写商品描述");
        }
        else if (amountEdit.getText().toString().trim().length()>0&&Double.valueOf(amountEdit.getText().toString().trim())<=0){
            MessageUtil.showMessageDialog(activity, "金额必须高于0元");
        }
        else {
            if (images.size() < 1) {
                MessageUtil.showMessageDialog(activity, "请上传商品照片");
            }else {
                // a missing server url means the upload has not finished yet
                for (String url:images){
                    if (url==null){
                        MessageUtil.showMessageDialog(activity, "请等待上传完成");
                        return false;
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Status "-1" and any other status give the down-save button different labels, while the
     * up-save button always reads as save; this matches onClick, where up-save keeps the status
     * and down-save flips it.
     */
    private void fillProductData(){
        if (productInfo!=null){
            if (productInfo.getStatus().equals("-1")){
                downSaveText.setText("上架出售");
                upSaveText.setText("保存");
            }else {
                downSaveText.setText("放入仓库");
                upSaveText.setText("保存");
            }
            titleEdit.setText(productInfo.getProName());
            // Puts the cursor at the end of the prefilled title.
            titleEdit.setSelection(productInfo.getProName().length());
            contentEdit.setText(productInfo.getContent());
            // A price of 0.0 is shown as an empty field, so a zero price looks unset; 12.5 is
            // shown as "12.5".
            amountEdit.setText(productInfo.getPrice()==0.0?"":(productInfo.getPrice()+""));
            ArrayList<UpImage> upList = new ArrayList<UpImage>();

            // Each gallery url becomes an UpImage that already has its server url, so these images
            // count as uploaded in validateInput and onClick.
            if (productInfo.getImgList() != null) {
                for (String imgUrl : productInfo.getImgList()) {
                    UpImage temp = new UpImage();
                    temp.setServerUrl(imgUrl);
                    upList.add(temp);
                }
            }
            // The cover goes in front of the gallery images because onClick treats index 0 as the
            // cover. upList is built anew on each fill, so the product's own lists are left as
            // they are and a second fill shows the cover again.
            if (productInfo.getCoverImgs().size() > 0) {
                UpImage temp = new UpImage();
                temp.setServerUrl(productInfo.getCoverImgs().get(0));
                upList.add(0, temp);
            }
            // Replaces whatever the grid held with the cover followed by the gallery images.
            imageRecyclerView.setImages(upList);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the grid's own picker request and only when the picker returned RESULT_OK;
        // the selected list is handed to the grid view.
        if (requestCode == imageRecyclerView.getActivityResultRequstCode() && resultCode == RESULT_OK) {
            ArrayList<String> imageUrls = data.getStringArrayListExtra("select_result");
            imageRecyclerView.setImageUrls(imageUrls);

        }
    }

    /**
     * Serves both save views. In new mode up-save sends status "1" and down-save "-1". In edit
     * mode up-save keeps the product's status and down-save flips it: "-1" becomes "1", and any
     * other status, such as "1", becomes "-1".
     */
    @Override
    public void onClick(View v) {
        if (validateInput()){
            List<String> coverList = new ArrayList<>();
            // Takes the first image as the cover. The images after it form the gallery list, and
            // those still without a server url are skipped.
            List<UpImage> images = imageRecyclerView.getImages();
            // validateInput has already ensured there is a first image and that its url is set.
            coverList.add(images.get(0).getServerUrl());
            List<String> filterList = new ArrayList<>();
            // subList(1, size) is empty when only the cover exists, giving an empty gallery list.
            for (UpImage img:images.subList(1, images.size())){
                Log.i(logTag,"onClick: "+img.toString());
                if (img.getServerUrl()!=null){
                    filterList.add(img.getServerUrl());
                }
            }
            if (openType==124) {
                AddProductParams params = new AddProductParams();
                params.setContext(contentEdit.getText().toString());
                // The price is sent as the raw field text, which may be empty.
                params.setPrice(amountEdit.getText().toString());
                params.setCoverImgs(coverList);
                params.setImgList(filterList);
                params.setProName(titleEdit.getText().toString());
                if (v.getId()==R.id.upsave_view){
                    params.setStatus("1");
                }else {
                    params.setStatus("-1");
                }
                new AddProductTask(activity,
                        R.string.load_default_msg,
                        R.string.load_default_failed_msg)
                        .executeTask(params);
            }else {
                UpdateProductParams params = new UpdateProductParams();
                params.setContext(contentEdit.getText().toString());
                params.setPrice(amountEdit.getText().toString());
                params.setCoverImgs(coverList);
                params.setImgList(filterList);
                params.setProName(titleEdit.getText().toString());
                // The update is keyed by the guid of the product passed in at start.
                params.setProGuid(productInfo.getProGuid());

                if (v.getId()==R.id.upsave_view){
                    params.setStatus(productInfo.getStatus());
                }else {
                    params.setStatus(productInfo.getStatus().equals("-1")?"1":"-1");
                }
                new UpdateProductTask(activity,
                        R.string.load_default_msg,
                        R.string.load_default_failed_msg)
                        .executeTask(params);
            }
        }
    }

    /**
     * Adds a product on a background thread and finishes the activity on success.
     */
    private class AddProductTask extends LoadingTask<AddProductParams,BaseEntry<ProductInfo>> {

        public AddProductTask(Activity context, int startMsgResId, int errorMsgResId) {
            super(context, startMsgResId, errorMsgResId);
        }

        @Override
        public BaseEntry<ProductInfo> doInBackground(AddProductParams... params) {
            WebApi apiClient = new HttpApiClient();
            // Stays null if either catch block runs, since both only print the stack trace.
            BaseEntry<ProductInfo> result = null;
            try {
                result = apiClient.addNewProduct(params[0]);
            } catch (ExError ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return result;
        }

        @Override
        public void onSuccess(BaseEntry<ProductInfo> productInfoBaseEntry) {
            handleResult(productInfoBaseEntry);
        }

        public void handleResult(BaseEntry<ProductInfo> result){
            // Status "1" means success: a short toast, then finish; any other status shows the
            // message returned by the server.
            if (result.getStatus().equals("1")) {
                MessageUtil.showShortToast(activity,"添加成功");
                activity.finish();
            } else {
                MessageUtil.showMessageDialog(activity, result.getMsg());
            }
            Log.i(logTag, "doStuffWithResult: " + result.toString());
        }
    }

    /**
     * Same flow as AddProductTask but calls updateProduct and finishes without a toast.
     */
    private class UpdateProductTask extends LoadingTask<UpdateProductParams,BaseEntry<ProductInfo>> {

        public UpdateProductTask(Activity context, int startMsgResId, int errorMsgResId) {
            super(context, startMsgResId, errorMsgResId);
        }

        @Override
        public BaseEntry<ProductInfo> doInBackground(UpdateProductParams... params) {
            WebApi apiClient = new HttpApiClient();
            BaseEntry<ProductInfo> result = null;
            try {
                result = apiClient.updateProduct(params[0]);
            } catch (ExError ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return result;
        }

        @Override
        public void onSuccess(BaseEntry<ProductInfo> productInfoBaseEntry) {
            handleResult(productInfoBaseEntry);
        }

        public void handleResult(BaseEntry<ProductInfo> result){
            if (result.getStatus().equals("1")) {
                activity.finish();
            } else {
                MessageUtil.showMessageDialog(activity, result.getMsg());
            }
            Log.i(logTag, "doStuffWithResult: " + result.toString());
        }
    }
}
