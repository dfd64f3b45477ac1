/*
 * Shows the details of one combined order and lets the user delete or edit it, view its flows, add
 * logistics, share it, or pay for it from a scanned code. The static loadAndOpen runs
 * ReloadOrderDetailTask, which fetches channel info and the order detail in the background. On
 * success it starts this activity with both in intent extras. onCreate reads those extras into
 * orderInfo, type and channelInfo before initViews, because initViews reads type and ends in
 * bindOrderData, which dereferences orderInfo. The inner tasks share that state, together with
 * receipt.
 */
package com.evrinor.web.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.talrolor.base.adapter.BillListAdapter;
import cn.com.talrolor.lib.adapter.ImageGridAdapter;
import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.squareup.picasso.Picasso;
import com.evrinor.dh.prefs.AppPreferences;
import com.evrinor.dh.dialog.MessageDialog;
import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.api.ApiService;
import com.evrinor.web.api.OrderApi2;
import com.evrinor.web.api.impl.ApiServiceImpl;
import com.evrinor.web.api.impl.OrderApiImpl2;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.ResponseModel.AppPayInfo;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.OrderCombDetailInfo;
import com.evrinor.web.model.ResponseModel.OrderCombOrderInfo;
import com.evrinor.web.model.ResponseModel.Receipt;
import com.evrinor.web.model.ResponseModel.TChannelInfo;
import com.evrinor.web.widget.CustomButtonTop;
import com.evrinor.web.widget.NoScrollGridview;
import com.evrinor.web.widget.NoScrollListview;
import com.evrinor.web.widget.ShareDialog3;

import java.util.concurrent.Executors;

/**
 * 类名：OrderCombDetailsActivity <br/>
 * 功能：组合交易订单详情<br/>
 */
public class OrderCombDetailsActivity extends BaseActivity {
    /**
     * Section containers and buttons whose visibility and click listeners bindOrderData sets from
     * the loaded order.
     */
    private View buttonLayout, couponLayout, editBtn, deleteBtn, copyView, logisticsInfoLayout, consigneeLayout, paymentInfoView, goFlowsView, logisticsView, logisticsLayout, logisticsLayout2;
    private CustomButtonTop actionBar;
    private ScrollView scrollView;
    private TextView consigneeNameText, consigneePhoneText, consigneeAddressText, nameText, topRecieveAmountText, recieveAmountText, amountText, productText,
            arriveTypeText, commissionSchemeText,  createTimeText, operatorNameText, typeNameText, payStatusText, orderNoText, amountTypeText ,logisticsText ,couponText;
    private ImageView avatarImage;
    private NoScrollGridview productImageGrid, logisticsImageGrid;
    private ImageGridAdapter productImageAdapter,logisticsImageAdapter;
    private NoScrollListview billList;
    private BillListAdapter billAdapter;
    /**
     * Filled in onCreate from the "tag_data" extra; bindOrderData, the edit button,
     * DeleteOrderTask and QrCodePayTask all dereference it.
     */
    private OrderCombDetailInfo orderInfo;
    /**
     * Filled from the "tag_channel" extra; it stays null when ReloadOrderDetailTask got a channel
     * status other than "1". QrCodePayTask reads its type.
     */
    private TChannelInfo channelInfo;
    /**
     * Filled from the "tag_type" extra. "1" routes the flows click to the sale-flows screen, and
     * "2" changes the amount label.
     */
    private String type;
    /**
     * Shared with QrCodePayTask, which reads its order id and, on success, stores the pay info in
     * it before passing it to the status screen.
     */
    Receipt receipt = new Receipt();
    /**
     * Entry point for opening an order: strings[0] is the order id and strings[1] the type. The
     * activity is only started from ReloadOrderDetailTask.onSuccess, after the fetch returns
     * status "1". Each call creates its own cached thread pool.
     */
    public static void loadAndOpen(Context context, String orderId, String type){
        new ReloadOrderDetailTask(context,R.string.load_default_msg, R.string.load_default_failed_msg,true)
                .executeTask(Executors.newCachedThreadPool(), new String[]{orderId,type});
    }

    /**
     * 初始化视图
     */
    private void initViews(){
        actionBar = (CustomButtonTop) findViewById(R.id.actionbar);
        buttonLayout = findViewById(R.id.buttonLayout);
        couponLayout = findViewById(R.id.couponLayout);
        editBtn = findViewById(R.id.editBtn);
        deleteBtn = findViewById(R.id.deleteBtn);
        copyView = findViewById(R.id.copyView);
        logisticsInfoLayout = findViewById(R.id.logistics_info_layout);
        consigneeLayout = findViewById(R.id.consigneeLayout);
        paymentInfoView = findViewById(R.id.payinfoView);
        goFlowsView = findViewById(R.id.goFlowsView);
        logisticsView = findViewById(R.id.logisticsView);
        logisticsLayout = findViewById(R.id.logistics_layout);
        logisticsLayout2 = findViewById(R.id.logistics_layout2);
        scrollView = (ScrollView)findViewById(R.id.scrollView);
        consigneeNameText = (TextView)findViewById(R.id.consigneeNameView);
        consigneePhoneText = (TextView)findViewById(R.id.consigneePhoneView);
        consigneeAddressText = (TextView)findViewById(R.id.consigneeAddressView);
        nameText = (TextView)findViewById(R.id.nameView);
        topRecieveAmountText = (TextView)findViewById(R.id.topRecieveAmountView);
        recieveAmountText = (TextView)findViewById(R.id.recieveAmountView);
        amountText = (TextView)findViewById(R.id.amountView);
        productText = (TextView)findViewById(R.id.productView);
        arriveTypeText = (TextView)findViewById(R.id.arriveTypeView);
        commissionSchemeText = (TextView)findViewById(R.id.commissionSchemeView);
        createTimeText = (TextView)findViewById(R.id.createTimeView);
        operatorNameText = (TextView)findViewById(R.id.operatorNameView);
        typeNameText = (TextView)findViewById(R.id.typeNameView);
        payStatusText = (TextView)findViewById(R.id.payStatusView);
        orderNoText = (TextView)findViewById(R.id.orderNoView);
        amountTypeText = (TextView)findViewById(R.id.amountTypeView);
        logisticsText = (TextView)findViewById(R.id.logisticsTextView);
        couponText = (TextView) findViewById(R.id.couponView);
        avatarImage = (ImageView)findViewById(R.id.avatarView);
        productImageGrid = (NoScrollGridview)findViewById(R.id.imageGridView);
        logisticsImageGrid = (NoScrollGridview)findViewById(R.id.imageLogisticsGridView);
        billList = (NoScrollListview) findViewById(R.id.billListView);
        // Keeps the list from taking focus inside the scroll view.
        billList.setFocusable(false);

        billAdapter = new BillListAdapter(this);
        billList.setAdapter(billAdapter);

        productImageAdapter = new ImageGridAdapter(this);
        productImageGrid.setAdapter(productImageAdapter);

        // The check is null-safe; only "2" relabels the amount, and any other value keeps the
        // layout's label.
        if(type!=null && type.equals("2")){
            amountTypeText.setText("支付金额");
        }
        // One dialog is reused for every delete click; setData rewrites its title, text and
        // listeners each time.
        final com.evrinor.dh.dialog.MessageDialog confirmDialog = new com.evrinor.dh.dialog.MessageDialog(this);
        //点击跳转到交易流向
        goFlowsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored while no order is loaded.
                if(orderInfo != null){
                    // Type "1" goes to the sale-flows screen with only the order; any other value,
                    // null included, goes to the flows screen and passes the type along.
                    if(type!=null && type.equals("1")){
                        OrderCombSaleFlowsActivity.start(OrderCombDetailsActivity.this,orderInfo);
                    }
                    else {
                        OrderCombFlowsActivity.start(OrderCombDetailsActivity.this,orderInfo, type);
                    }
                }
            }
        });
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.setData("温馨提示", "是否确认删除当前订单", "确定", "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The delete runs off the UI thread; DeleteOrderTask.onSuccess closes this
                        // screen once the server reports status "1".
                        new DeleteOrderTask(OrderCombDetailsActivity.this,R.string.load_default_msg, R.string.load_default_failed_msg)
                                .executeTask(Executors.newCachedThreadPool(), new Void[]{});
                        confirmDialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                    }
                });
                // Guards against showing an already visible dialog a second time.
                if (!confirmDialog.isShowing()) {
                    confirmDialog.show();
                }
            }
        });
        editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the inner order object to the receipt screen; bindOrderData hides this
                // button when payStatus is 1.
                ReceiptActivity.start(OrderCombDetailsActivity.this, orderInfo.getOrder());
            }
        });
        // Binding comes last so every view, adapter and listener above exists before the order
        // data is applied.
        bindOrderData();
    }

    /**
     * 绑定订单数据
     */
    private void bindOrderData(){
        // Declared final so the click listeners created below can capture the same order object.
        final OrderCombOrderInfo order = orderInfo.getOrder();
        nameText.setText(order.getName());
        Picasso.get().load(order.getAvatar()).into(avatarImage);
        topRecieveAmountText.setText(order.getAmount());
        recieveAmountText.setText(order.getRecieveAmount());
        amountText.setText(order.getAmount());
        productText.setText(order.getProduct());
        orderNoText.setText(order.getOrderNo());
        arriveTypeText.setText(order.getArriveType());
        commissionSchemeText.setText(order.getCommissionSchemeName());
        createTimeText.setText(order.getCreateTime());
        operatorNameText.setText(order.getOperatorName());
        typeNameText.setText(order.getTypeName());
        // The coupon row appears only for a non-null, non-empty coupon string; otherwise it is
        // removed from layout with GONE.
        if(null != order.getCoupon() && !"".equals(order.getCoupon())){
            couponLayout.setVisibility(View.VISIBLE);
            couponText.setText(order.getCoupon());
        }else{
            couponLayout.setVisibility(View.GONE);
        }

        // Runs after the plain setText of the amount above and re-renders the same view through
        // the application helper with argument 16, so this call decides what finally shows.
        WebApplication.getInstance().setAmountText(topRecieveAmountText, order.getAmount() ,16);

        // The consignee section is hidden only when all three fields are null or all three are
        // empty. A mix, such as a null name with an empty phone and address, still shows the
        // section.
        if((order.getConsignee() == null && order.getConsigneeAddress() == null && order.getConsigneePhone() == null)
                || ("".equals(order.getConsignee())
                && "".equals(order.getConsigneeAddress())
                && "".equals(order.getConsigneePhone()))){
            consigneeLayout.setVisibility(View.GONE);
        }else{
            // The copy button puts name, phone and address on the clipboard, each on its own line,
            // in that order.
            copyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    ClipData clipData=  ClipData.newPlainText("simple text", order.getConsignee() + "\n" +
                            order.getConsigneePhone() + "\n" +order.getConsigneeAddress());
                    cmb.setPrimaryClip(clipData);
                    MessageUtil.showShortToast(OrderCombDetailsActivity.this,"已复制到剪贴板");
                }
            });
            // Each field is written only when non-empty; otherwise that view keeps its layout
            // text.
            if(order.getConsignee() != null && !order.getConsignee().equals("")){
                consigneeNameText.setText(order.getConsignee());
            }
            if(order.getConsigneePhone() != null && !order.getConsigneePhone().equals("")){
                consigneePhoneText.setText(order.getConsigneePhone());
            }
            if(order.getConsigneeAddress() != null && !order.getConsigneeAddress().equals("")){
                consigneeAddressText.setText(order.getConsigneeAddress());
            }
            consigneeLayout.setVisibility(View.VISIBLE);
        }
        // The logistics section is hidden when the text is null or empty and there are no
        // pictures. The picture list is dereferenced directly, so it must not be null here.
        if((order.getLogistics() == null && order.getLogisticsPictures().size() == 0) || ("".equals(order.getLogistics()) && order.getLogisticsPictures().size() == 0)){
            logisticsInfoLayout.setVisibility(View.GONE);
        }
        else{
            logisticsInfoLayout.setVisibility(View.VISIBLE);
            logisticsText.setText(order.getLogistics());
            logisticsImageAdapter = new ImageGridAdapter(this);
            logisticsImageAdapter.setPictures(order.getLogisticsPictures());
            // Sizes the grid to one row: with an item width of 100 and 3 pictures there are 3
            // columns and a width of (100 + 30) * 3 = 390.
            if(order.getLogisticsPictures().size()>0){
                logisticsImageGrid.setNumColumns(order.getLogisticsPictures().size());
                ViewGroup.LayoutParams layoutParams =logisticsImageGrid.getLayoutParams();
                layoutParams.width = (logisticsImageAdapter.getItemWidth() + 30)*order.getLogisticsPictures().size();
                logisticsImageGrid.setLayoutParams(layoutParams);
            }
            logisticsImageGrid.setAdapter(logisticsImageAdapter);
        }
        // Only for the "销售" type name combined with merchant type 2 are the logistics entry
        // points, the button bar and the share action shown; in every other case those views are
        // hidden.
        if (order.getTypeName().equals("销售") && WebApplication.getInstance().getUserInfo().getMerchantType() == 2){
            logisticsLayout.setVisibility(View.VISIBLE);
            logisticsLayout2.setVisibility(View.VISIBLE);
            logisticsView.setVisibility(View.VISIBLE);
            buttonLayout.setVisibility(View.VISIBLE);
            logisticsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AddLogisticsActivity.start(OrderCombDetailsActivity.this, order);
                }
            });
            logisticsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AddLogisticsActivity.start(OrderCombDetailsActivity.this, order);
                }
            });
            if (WebApplication.getInstance().getUserInfo().getMerchantType() == 2) {
                actionBar.setmImageBtn1Visiable(true);
                actionBar.setmImageBtn1SrcCompat(R.drawable.pro_share);
                actionBar.getmImageBtn1().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShareDialog3 shareDialog3 = new ShareDialog3(OrderCombDetailsActivity.this, order);
                        shareDialog3.showShare();
                    }
                });
            }
        }
        else {
            logisticsLayout.setVisibility(View.GONE);
            logisticsLayout2.setVisibility(View.GONE);
            logisticsView.setVisibility(View.GONE);
            buttonLayout.setVisibility(View.GONE);
        }
        // These are independent checks on a single value. Only status 1 also hides the delete and
        // edit buttons, and a value outside 0–4 leaves the status text as the layout set it.
        if (order.getPayStatus() == 0){
            payStatusText.setText("待支付");
        }
        if (order.getPayStatus() == 1){
            payStatusText.setText("交易成功");
            deleteBtn.setVisibility(View.GONE);
            editBtn.setVisibility(View.GONE);
        }
        if (order.getPayStatus() == 2){
            payStatusText.setText("支付失败");
        }
        if (order.getPayStatus() == 3){
            payStatusText.setText("过期支付");
        }
        if (order.getPayStatus() == 4){
            payStatusText.setText("已部分支付");
        }
        // With 5 or fewer pictures, the grid is resized to a single row, e.g. 2 pictures give 2
        // columns and a width of 2 * (itemWidth + 30). With more than 5, the layout's own column
        // count and width stay.
        if(order.getProductPictures() != null){
            if(order.getProductPictures().size()<=5){
                productImageGrid.setNumColumns(order.getProductPictures().size());
                ViewGroup.LayoutParams layoutParams =productImageGrid.getLayoutParams();
                layoutParams.width = (productImageAdapter.getItemWidth() + 30) * order.getProductPictures().size();
                productImageGrid.setLayoutParams(layoutParams);
            }
            productImageAdapter.setPictures(order.getProductPictures());
        }
        // The payment section is shown only when there is at least one bill; the adapter receives
        // the list either way, even if it is null.
        if((orderInfo.getBills() == null || orderInfo.getBills().size() == 0)){
            paymentInfoView.setVisibility(View.GONE);
        } else {
            paymentInfoView.setVisibility(View.VISIBLE);
        }
        billAdapter.setBills(orderInfo.getBills());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 1 is handled. The scanned content arrives in
        // the "capture" extra and goes to QrCodePayTask as params[0].
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                //处理扫描结果
                String qrContent = data.getStringExtra("capture");
                System.out.println("qrContent:"+qrContent);
                new QrCodePayTask(this, R.string.load_default_msg, R.string.load_default_failed_msg)
                        .executeTask(Executors.newCachedThreadPool(), new String[] {qrContent});
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_comb_details);
        // The extras must be read before initViews, which uses type and calls bindOrderData on
        // orderInfo.
        channelInfo = (TChannelInfo)getIntent().getSerializableExtra("tag_channel");
        orderInfo = (OrderCombDetailInfo)getIntent().getSerializableExtra("tag_data");
        type = getIntent().getStringExtra("tag_type");
        this.initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * 加载订单详细
     */
    public static abstract class LoadOrderDetailTask extends LoadingTask<String, BaseEntry<OrderCombDetailInfo>> {
        /**
         * Defaults to "1"; doInBackground overwrites it with strings[1] so that the subclass's
         * onSuccess can pass it on.
         */
        protected String type = "1";

        public LoadOrderDetailTask(Context context, int loadingMsgId, int errorMsgId, boolean cancelable) {
            super(context, loadingMsgId, errorMsgId, cancelable);
        }

        /**
         * 加载订单详情
         */
        @Override
        public BaseEntry<OrderCombDetailInfo> doInBackground(String... strings) {
            // Errors from the service are printed and turned into a null result.
            ApiService service = new ApiServiceImpl();
            try {
                // Expects strings[0] to be the order id and strings[1] the type. With fewer than
                // two elements, the index exception is caught below and null is returned.
                type = strings[1];
                return service.getOrderCombDetails(strings[0],strings[1]);
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }
    }

    /**
     * 重新载入订单对象打开订单明细任务
     */
    private static class ReloadOrderDetailTask extends LoadOrderDetailTask {
        /**
         * Set on the background thread; it stays null when the channel status is not "1".
         */
        TChannelInfo channelInfo;

        public ReloadOrderDetailTask(Context context, int loadingMsgId, int errorMsgId, boolean cancelable) {
            super(context, loadingMsgId, errorMsgId, cancelable);
        }


        @Override
        public BaseEntry<OrderCombDetailInfo> doInBackground(String... strings) {
            ApiService service = new ApiServiceImpl();
            try {
                // The channel is fetched first. If that call throws, the order fetch is skipped
                // and null is returned.
                BaseEntry<TChannelInfo> channel = service.getChannelInfo();
                if(channel.getStatus().equals("1")){
                    channelInfo = channel.getData();
                }
                // The parent fetches the order detail and records the type used in onSuccess.
                return super.doInBackground( strings);
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        /**
         * 打开订单详情页
         */
        @Override
        public void onSuccess(BaseEntry<OrderCombDetailInfo> orderDetailBaseEntry) {
            // Status "1" starts the detail screen with the order data, type and channel as extras;
            // any other status shows the server message as a toast.
            if (orderDetailBaseEntry.getStatus().equals("1")) {
                Intent intent = new Intent(context, OrderCombDetailsActivity.class);
                // If a detail screen is already in the task, CLEAR_TOP removes the activities
                // above it, so the existing one takes the new extras instead of a new screen being
                // stacked on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("tag_data", orderDetailBaseEntry.getData());
                intent.putExtra("tag_type",type);
                intent.putExtra("tag_channel",channelInfo);
                context.startActivity(intent);
            } else {
                MessageUtil.showShortToast(context, orderDetailBaseEntry.getMsg());
            }
        }
    }

    //删除订单
    private class DeleteOrderTask extends LoadingTask<Void,BaseEntry>{

        public DeleteOrderTask(Context context, int loadingMsgId, int errorMsgId) {
            super(context, loadingMsgId, errorMsgId);
        }

        /**
         * Deletes the order by the id of the order currently shown; errors are printed and yield
         * null.
         */
        @Override
        public BaseEntry doInBackground(Void... voids) {
            OrderApi2 api = new OrderApiImpl2();
            try {
               return api.deleteOrder(orderInfo.getOrder().getOrderId());
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        public void onSuccess(BaseEntry baseEntry) {
            // On status "1" the screen closes; otherwise the server message is shown.
            if (baseEntry.getStatus().equals("1")) {
                finish();
            }
            else {
                MessageUtil.showShortToast(context,baseEntry.getMsg());
            }
        }
    }

    /**
     * Sends the scanned payment code for this order through the app-pay API, using the shared
     * channelInfo, orderInfo and receipt.
     */
    private class QrCodePayTask extends LoadingTask<String,BaseEntry<AppPayInfo>>{

        public QrCodePayTask(Context context, int loadingMsgId, int errorMsgId) {
            super(context, loadingMsgId, errorMsgId);
        }

        @Override
        public BaseEntry<AppPayInfo> doInBackground(String... params) {
            ApiService api = new ApiServiceImpl();
            try {
                // Both branches produce channelInfo's type as a string, e.g. type 3 gives "3".
                String channelType = "";
                if(orderInfo.getOrder().getArriveType().equals("T0")){
                    channelType="" + channelInfo.getType();
                }
                else {
                    channelType=channelType+channelInfo.getType();
                }
                // The order id comes from receipt and the shop id from the stored token. The four
                // empty strings fill the middle arguments, and the scanned content goes last.
                return api.appPay(receipt.getOrderinfo().getOrderId(), AppPreferences.getToken(context).getShopId(),
                        channelType, "", "", "", "", params[0]);
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        public void onSuccess(BaseEntry<AppPayInfo> baseEntry) {
            // On success the pay info is stored in receipt, the remote status screen opens with
            // it, and this screen closes.
            if (baseEntry.getStatus().equals("1")) {
                receipt.setAppPayInfo(baseEntry.getData());
                RemoteReceiptStatusActivity.start(context, receipt);
                finish();
            }
            else {
                MessageUtil.showShortToast(OrderCombDetailsActivity.this, baseEntry.getMsg());
            }
        }
    }
}
