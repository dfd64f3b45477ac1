/*
 * Edits the delivery information of a seller order, which is a text note plus up to five pictures,
 * starting from a SellerOrderDetailInfo passed as "tag_data". initViews chooses add or edit mode
 * and fills a ProductImageAdapter with UpImage items. An empty UpImage stands for the add slot;
 * tapping it checks permissions and opens MultiImageSelectorActivity with request code 299, and
 * onActivityResult merges the chosen paths back in. The menu button runs validateInput and then
 * SubmitLogisticsTask, which sends the order id, the note and the server urls and, on status "1",
 * opens SellerOrderDetailsActivity.
 */
package com.evrinor.web.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evrinor.web.R;
import cn.com.talrolor.ui.touch.DragStartListener;
import cn.com.talrolor.ui.touch.ItemTouchCallback;
import cn.com.beltebex.lib.interfaces.ExError;
import cn.com.ui.adapter.ProductImageAdapter;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.dh.dialog.MessageDialog;
import com.evrinor.web.activity.order.v2.SellerOrderDetailsActivity;
import com.evrinor.web.api.WebApi;
import com.evrinor.web.api.impl.HttpApiClient;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.ProductInfo;
import com.evrinor.web.model.ResponseModel.UpImage;
import com.evrinor.web.model.ResponseModel.order.v2.SellerOrderDetailInfo;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.widget.CustomButtonTop;

import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class AddLogisticsActivity extends BaseActivity implements View.OnClickListener{
    private CustomButtonTop titleBar;
    private RecyclerView imageRecycler;
    private ProductImageAdapter imageAdapter;
    /**
     * Built over ItemTouchCallback and the image adapter so the grid items can be dragged.
     */
    private ItemTouchHelper dragHelper;
    private DragStartListener dragCallback;
    private TextView cancelText;
    private View saveView;
    /**
     * Alias of this activity, used for dialogs, intents and tasks from inside anonymous classes.
     */
    private Activity activity=this;

    private EditText titleEdit;

    /**
     * Order read from the intent; its order id goes into the submit request, and deleting an
     * already stored picture removes that url from its logistics picture list.
     */
    private SellerOrderDetailInfo orderDetail;


    /**
     * The detail travels as the serializable extra "tag_data", which initViews reads back.
     */
    public static void start(Context context,SellerOrderDetailInfo orderDetail){
        Intent intent=new Intent();
        intent.putExtra("tag_data",orderDetail);
        intent.setClass(context,AddLogisticsActivity.class);
        context.startActivity(intent);
    }

    /**
     * A combined (v1) order: its seller detail is loaded by the order id, then the screen opens
     * with it.
     */
    public static void start(final Context context, com.evrinor.web.model.ResponseModel.OrderCombOrderInfo order) {
        ReceiptActivity.loadSellerOrder(context, order, new ReceiptActivity.OnSellerOrderLoaded() {
            @Override
            public void onLoaded(SellerOrderDetailInfo orderDetail) {
                start(context, orderDetail);
            }
        });
    }
    /**
     * Leaves at once only when the note is empty and the adapter holds exactly one item, such as
     * add mode with just the empty slot. Otherwise a confirm dialog opens: its first button
     * finishes the screen and its second only closes the dialog.
     */
    @Override
    public void onBackPressed() {
        if(titleEdit.getText().toString().equals("")&&imageAdapter.getItemCount()==1){

            super.onBackPressed();
        }else {
            MessageDialog dialog=new MessageDialog(this);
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
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_logistics);
        setSlidable(false);
        initViews();
    }
    private void initViews() {
        titleBar=(CustomButtonTop)findViewById(R.id.title_bar) ;
        imageRecycler = (RecyclerView)findViewById(R.id.rv_details_img);
        cancelText= (TextView) findViewById(R.id.cancelView);
        saveView= findViewById(R.id.save_view);
        titleEdit = (EditText)findViewById(R.id.et_title);

        titleBar.setTopButtonText("取消");
        dragCallback = new DragStartListener() {
            @Override
            public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
                dragHelper.startDrag(viewHolder);
            }
        };
        // Only deletions above position 0 whose image has a server url are matched against the
        // order's stored pictures. Entries equal to that url are then removed from the order
        // detail.
        imageAdapter = new ProductImageAdapter(this,new ProductImageAdapter.ImageDeleteListener() {
            @Override
            public void onDeleteImage(UpImage upImage, int pos) {
                if (pos > 0 && upImage.getServerUrl() != null) {
                    for (int i = 0; i < orderDetail.getLogisticsPictures().size(); i++) {
                        if (orderDetail.getLogisticsPictures().get(i) != null)
                            if (orderDetail.getLogisticsPictures().get(i).equals(upImage.getServerUrl())) {
                                orderDetail.getLogisticsPictures().remove(i);
                            }
                    }
                }
            }
        });
        imageAdapter.setMainImageEnabled(false);
        imageAdapter.setAddClickListener(new ProductImageAdapter.AddClickListener() {
            @Override
            public void onAddClick() {
                // 299 is the request code that onActivityResult handles.
                selectImg(299);
            }
        });
        dragHelper=new ItemTouchHelper(new ItemTouchCallback(imageAdapter));
        dragHelper.attachToRecyclerView(imageRecycler);
        imageRecycler.setAdapter(imageAdapter);
        // The mode check below dereferences orderDetail, so the extra must be present.
        orderDetail = (SellerOrderDetailInfo)getIntent().getSerializableExtra("tag_data");
        // A null or empty note together with a null or empty picture list opens the add mode.
        if((orderDetail.getLogistics()==null||orderDetail.getLogistics().equals(""))&&(orderDetail.getLogisticsPictures()==null||orderDetail.getLogisticsPictures().size()==0)) {
            titleBar.setTitle("添加配送信息");
            // Add mode starts with only the empty UpImage in a five-column grid.
            List<UpImage> details =new ArrayList<>();
            details.add(new UpImage());
            GridLayoutManager layoutManager = new GridLayoutManager(this,5);
            imageRecycler.setLayoutManager(layoutManager);
            imageAdapter.setItems(details);

            imageAdapter.setMode(2000);

        }else {

            // Edit mode: the stored note and pictures are loaded into the views.
            titleBar.setTitle("修改配送信息");
            fillExistingData();
        }

        initMenu();
    }

    /**
     * The menu button is labelled "complete delivery", and its clicks go to this activity's
     * onClick.
     */
    private void initMenu() {
        titleBar.setMenuBtnVisible(true);
        titleBar.setMenuButtonText("完成配送");
        titleBar.setMenuClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Items with a file path but no server url put null into checker. It fails when the trimmed
     * note is empty and there are no images, or when any image has no server url. Example: note "
     * " with one picked file not yet uploaded gives checker [null], which passes the first check
     * and then fails in the loop with the wait-for-upload dialog.
     */
    private boolean validateInput(){
        List<String> checker = new ArrayList<String>();
        // Every item except the add placeholder (no file path and no server url) is checked.
        if(imageAdapter.getItems() != null) {
            for (UpImage upImage : imageAdapter.getItems()) {
                if (upImage.getFilePath() != null || upImage.getServerUrl() != null)
                    checker.add(upImage.getServerUrl());
            }
        }
        if (titleEdit.getText().toString().trim().length() < 1 && checker.size() < 1) {
            MessageUtil.showMessageDialog(activity, "请填写商品描述或上传图片");
            return false;
        }
        // an image without a server url is still uploading
        for (String check : checker) {
            if (check == null) {
                MessageUtil.showMessageDialog(activity, "请等待上传完成");
                return false;
            }
        }
        return true;
    }


    /**
     * Puts the note in the field with the cursor at its end and makes one UpImage per stored url.
     * The empty slot is appended only when fewer than five exist: 3 urls give 4 items, 5 urls give
     * 5.
     */
    private void fillExistingData(){
        if(orderDetail !=null){
            titleEdit.setText(orderDetail.getLogistics());
            titleEdit.setSelection(titleEdit.getText().length());
            List<UpImage> details = new ArrayList<>();
            if(orderDetail.getLogisticsPictures()!=null)
            for(String exDetail:orderDetail.getLogisticsPictures()){
                UpImage upImage = new UpImage();
                upImage.setServerUrl(exDetail);
                details.add(upImage);
            }
            Log.i(logTag, "onActivityResult details " + details.toString());
            GridLayoutManager layoutManager = new GridLayoutManager(this,5);
            imageRecycler.setLayoutManager(layoutManager);
            imageAdapter.setMode(2000);
            imageAdapter.setItems(details);
            if(details.size()==0 || details.size()<5) {
                details.add(new UpImage());
            }
        }
    }
    /**
     * Tag for every Log call in this activity.
     */
    private String logTag="AddProductActivity";

    /**
     * 2 matches the request code passed to requestPermissions below.
     */
    @AfterPermissionGranted(2)
    private void selectImg(int operationCode){
        // Camera and both storage permissions must all be granted before the selector opens.
        String[] perms = {Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if(EasyPermissions.hasPermissions(this,perms)) {
            ArrayList<String> details = new ArrayList<String>();
            Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
            intent.putExtra("show_camera", true);
            if(imageAdapter.getItems()!=null) {
                for (UpImage upImage : imageAdapter.getItems()) {
                    // && binds tighter than ||, so the test reads (non-null and has a server url)
                    // or has a file path. The value added is the file path, which is null for a
                    // stored picture without a local file.
                    if (upImage != null && upImage.getServerUrl() != null || upImage.getFilePath() != null) {
                        details.add(upImage.getFilePath());
                    }
                }
            }

            // At most five picks, with the current file paths preselected through "default_list".
            intent.putExtra("max_select_count", 5);
            Log.i(logTag,"SEL DETAIL:"+details.toString());
            intent.putExtra("select_count_mode", 1);
            intent.putStringArrayListExtra("default_list", details);
            startActivityForResult(intent,operationCode);
        } else {
            EasyPermissions.requestPermissions(this,getString(R.string.rationale_camera_storage),2,perms);
        }
    }

    /**
     * Only RESULT_OK with request code 299 is handled. Empty slots are removed, new non-null paths
     * not already present are appended with progress 0, and one empty slot is re-added when fewer
     * than five items remain. Example: [url A, empty] plus picks [p1, p2] becomes [A, p1, p2,
     * empty]. Items missing from the result are kept.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK) {
            switch(requestCode) {
                case 299: {
                    ArrayList<String> defaultDataArray = data.getStringArrayListExtra("select_result");
                    Log.i(logTag, "onActivityResult details: defaultDataArray  " + defaultDataArray.toString());
                    List<UpImage> details = imageAdapter.getItems();
                    // drop the empty "add" placeholders
                    for (int i = details.size() - 1; i >= 0; i--) {
                        UpImage dimg = details.get(i);
                        // Walking from the end lets remove(i) run without shifting items not yet
                        // visited.
                        if(dimg.getFilePath()==null&&dimg.getServerUrl()==null)
                            details.remove(i);
                    }
                    for(String path:defaultDataArray) {
                        if (path == null) {
                            continue;
                        } else if (!isPathAdded(path)) {
                            UpImage upImage = new UpImage();
                            upImage.setFilePath(path);
                            upImage.setProgress(0);
                            details.add(upImage);
                        }
                    }
                    // With five or more items no empty slot is added, so the add slot disappears
                    // at the limit.
                    if(details.size()<5){
                        details.add(new UpImage());
                    }
                    GridLayoutManager layoutManager = new GridLayoutManager(this,5);
                    imageRecycler.setLayoutManager(layoutManager);
                    imageAdapter.setItems(details);

                    break;
                }

            }
        }
    }
    /**
     * True when any item's file path equals path. Items that only have a server url never match,
     * and every item is logged while checking.
     */
    private boolean isPathAdded(String path){
        boolean added = false;

        for(UpImage upImage : imageAdapter.getItems()) {
            Log.i(logTag,"checkDetailsTheSame:upImage.toString() " +upImage.toString());
            Log.i(logTag,"checkDetailsTheSame: path:  " +path);
            added |= upImage.getFilePath() != null && upImage.getFilePath().equals(path);
        }
        Log.i(logTag,"checkDetailsTheSame: " +added);

        return added;
    }
    /**
     * Only the title bar menu is bound to this listener; nothing is sent unless validation passes.
     */
    @Override
    public void onClick(View v) {
        if(validateInput()){
            new SubmitLogisticsTask(activity,R.string.load_default_msg,
                    R.string.load_default_failed_msg).execute();
        }
    }

    private class SubmitLogisticsTask extends LoadingTask<Void,BaseEntry<ProductInfo>>{
        @Override
        public BaseEntry<ProductInfo> doInBackground(Void...params) {
            return submitLogistics(params);
        }

        @Override
        public void onSuccess(BaseEntry<ProductInfo>  result) {
            showSubmitResult(result);
        }

        public SubmitLogisticsTask(Activity activity, int loadingMsg, int faildMsg) {
            super(activity, loadingMsg, faildMsg);
        }

        /**
         * Sends the server urls in adapter order, skipping empty slots and images without a url.
         * Any exception is printed and yields null.
         */
        public BaseEntry<ProductInfo> submitLogistics(Void... voids) {
            WebApi api=new HttpApiClient();
            try {
                List<String> images = new ArrayList<>();
                for (UpImage upImage : imageAdapter.getItems()) {
                    Log.i(logTag, "onClick: " + upImage.toString());
                    if (upImage.getServerUrl() != null)
                        images.add(upImage.getServerUrl());
                }
                // The cast holds because images was created as an ArrayList.
                return api.editLogistics(orderDetail.getOrderId(),titleEdit.getText().toString(),(ArrayList<String>)images);
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
        /**
         * Status "1" shows a success toast and opens the seller order details for the same order
         * id; any other status shows the server message in a dialog.
         */
        public void showSubmitResult( BaseEntry  result){
            if(result.getStatus().equals("1")){
                MessageUtil.showShortToast(activity,"操作成功");
                SellerOrderDetailsActivity.start(AddLogisticsActivity.this,orderDetail.getOrderId());
            }else {
                MessageUtil.showMessageDialog(activity,result.getMsg());
            }
            Log.i(logTag, "doStuffWithResult: "+result.toString());

        }
    }
}
