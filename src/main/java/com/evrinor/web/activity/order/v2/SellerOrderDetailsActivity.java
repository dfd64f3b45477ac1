/*
 * Shows one seller order and lets the seller act on it. A static start call fetches the order on a
 * worker thread through OpenDetailTask, and only a response with status "1" launches the activity,
 * passing the fetched detail and the order id as intent extras. onCreate reads that detail,
 * initViews wires the views and click handlers, and then bindData fills the views. Later reloads
 * all go through loadDetail, which replaces orderDetail and calls bindData again: pull-to-refresh,
 * a voucher socket packet, two EventBus events and a completed order. The delete, complete and
 * receipt actions each run their own LoadingTask against OrderApi2 and treat the status string "1"
 * as success.
 */
package com.evrinor.web.activity.order.v2;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.beltebex.lib.interfaces.ExError;
import cn.com.ui.adapter.AttachListAdapter;
import com.evrinor.web.R;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;
import com.evrinor.dh.dialog.EditReducedDialogFragment;
import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.dh.dialog.MessageDialog;
import com.evrinor.web.activity.AddLogisticsActivity;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.activity.ReceiptActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.activity.voucher.VoucherListActivity;
import com.evrinor.web.api.OrderApi2;
import com.evrinor.web.api.impl.OrderApiImpl2;
import com.evrinor.web.connection.SocketClient;
import com.evrinor.web.util.DateUtil;
import cn.com.beltebex.lib.until.DensityUtil;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.util.share.ShareHelper;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.order.v2.AttachItemInfo;
import com.evrinor.web.model.ResponseModel.order.v2.SellerOrderDetailInfo;
import com.evrinor.web.model.event.RefreshSellerOrderDetailEvent;
import com.evrinor.web.model.event.RefreshSellerOrderListEvent;
import com.evrinor.web.model.event.RefreshVouncherEvent;
import com.evrinor.web.socket.model.DataInfo;
import com.evrinor.web.widget.CustomButtonTop;
import com.evrinor.web.widget.NoScrollListview;
import com.evrinor.web.widget.ReceiptChoicePopup;
import com.evrinor.web.widget.ScreenOrderShareImageView;
import com.evrinor.web.widget.ScreenReceiptPayCodeView;
import com.evrinor.web.widget.ViewLogDialog;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.concurrent.Executors;

import me.nereo.multi_image_selector.GalleryUI;
import me.nereo.multi_image_selector.bean.Image;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements SocketClient.ConnectionListener so the shared socket client can hand packets to
 * onDataReceived while the activity is registered, which is from initViews until onDestroy.
 */
public class SellerOrderDetailsActivity extends BaseActivity implements SocketClient.ConnectionListener {

    private PtrClassicFrameLayout refreshLayout;
    private View qrcodeView, copyView, logisticsView, buttonLayout, deleteBtn, saveQrBtn
            , logisticsLayout, editBtn, offReceiptBtn, completeBtn, logisticsLayout2;
    private TextView nameText, topReceiveAmountText, receiveAmountText, amountText, viewLogNameText
            , productText, orderNoText, commissionSchemeText, createTimeText, operatorNameText
            , typeNameText, payStatusText, logisticsText, statusText, reducedAmountText;

    private CustomButtonTop actionBar;
    private TextView consigneeNameText, consigneePhoneText, consigneeAddressText;
    private SellerOrderDetailInfo orderDetail;
    private View consigneeLayout, logisticsInfoLayout, payFriendLayout, voucherLayout, productLayout;
    private View attachLayout, opBtn, opLayout, viewLogLayout, goFlowsView, goFlowsArrowView, reducedLayout;
    private View redVoucherDotView, attachImgBannerLayout, logisticsBannerLayout;
    private TextView viewLogDateText;
    private ImageView viewLogAppIcon, viewLogUserPhoto, avatarImage;
    private TextView vouchersCntText;
    private NoScrollListview attachListView;
    private AttachListAdapter attachAdapter;
    private ScrollView scrollView;
    private ConvenientBanner logisticsBanner, attachImgBanner;
    private MessageDialog confirmDialog;
    /**
     * The scroll view's touch listener rewrites this on every move, and the pull-to-refresh
     * handler reads it, so a pull can only start a refresh while the content is at offset zero. It
     * starts as true so that a pull works before the user has moved the content.
     */
    private boolean atScrollTop = true;
    private ScreenOrderShareImageView screenOrderShareImageView;
    private ScreenReceiptPayCodeView screenshotPayCodeView;

    /**
     * Convenience overload that opens the screen without a new task, which suits callers whose
     * context is an Activity.
     */
    public static void start(Context context, String orderID) {
        SellerOrderDetailsActivity.start(context, orderID, false);
    }

    /**
     * Nothing is shown until the fetch finishes, and the activity itself is launched from
     * OpenDetailTask.handleResult. The task is created with backgound set to true, and each call
     * starts it on a newly created cached thread pool.
     */
    public static void start(Context context, String orderID, Boolean newTask) {
        OpenDetailTask task = new OpenDetailTask(context, R.string.load_default_msg, R.string.load_default_failed_msg, true, newTask);
        task.executeOnExecutor(Executors.newCachedThreadPool(), orderID);
    }

    /**
     * Only voucher-gather packets cause a reload, and other packet types are ignored. The reload
     * passes false as the background flag of the loading task.
     */
    @Override
    public void onDataReceived(DataInfo pack) {
        if (pack.getType() == DataInfo.TYPE_GATHER_VOUCHER) {
            loadDetail(false);
        }

    }

    @Override
    public void applyStatusBarForSdk() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initViews, because every findViewById call there searches
        // this content view.
        this.setContentView(R.layout.activity_sellerorder_details);
        // The order detail comes from the extra that OpenDetailTask puts in, and it must be
        // present. initViews and bindData read it right away without a null check.
        this.orderDetail = (SellerOrderDetailInfo) this.getIntent().getSerializableExtra("tag_data");
        this.initViews();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private Boolean opMenuClicked = false;

    /**
     * Must run after orderDetail is assigned, because the screenshot views are fed from it here
     * before any binding. Listeners and pull-to-refresh are configured first, then the socket and
     * EventBus registrations, and bindData runs last, so the adapter and dialog it uses already
     * exist.
     */
    private void initViews() {

        this.actionBar = (CustomButtonTop) this.findViewById(R.id.actionbar);
        this.redVoucherDotView = this.findViewById(R.id.redVoucherDotView);
        this.voucherLayout = this.findViewById(R.id.voucherLayout);
        this.buttonLayout = this.findViewById(R.id.buttonLayout);
        this.payFriendLayout = this.findViewById(R.id.nameIntoLayout);
        this.reducedLayout = this.findViewById(R.id.reduced_layout);
        this.opBtn = this.findViewById(R.id.opBtn);
        this.saveQrBtn = this.findViewById(R.id.saveQrBtn);
        this.editBtn = this.findViewById(R.id.editBtn);
        this.deleteBtn = this.findViewById(R.id.deleteBtn);
        this.offReceiptBtn = this.findViewById(R.id.offReceiptBtn);
        this.completeBtn = this.findViewById(R.id.completeBtn);
        this.copyView = this.findViewById(R.id.copyView);
        this.qrcodeView = this.findViewById(R.id.qrcodeView);
        this.logisticsBannerLayout = this.findViewById(R.id.logisticsBannerLayout);
        this.attachImgBannerLayout = this.findViewById(R.id.attachimgBannerLayout);
        this.logisticsInfoLayout = this.findViewById(R.id.logistics_info_layout);
        this.consigneeLayout = this.findViewById(R.id.consigneeLayout);
        this.goFlowsView = findViewById(R.id.goFlowsView);
        this.goFlowsArrowView = findViewById(R.id.goFlowsArrowView);
        this.logisticsView = this.findViewById(R.id.logisticsView);
        this.productLayout = this.findViewById(R.id.productLayout);
        this.logisticsLayout = this.findViewById(R.id.logistics_layout);
        this.logisticsLayout2 = this.findViewById(R.id.logistics_layout2);
        this.scrollView = (ScrollView) this.findViewById(R.id.scrollView);
        this.vouchersCntText = (TextView) this.findViewById(R.id.vouchersCntView);
        this.consigneeNameText = (TextView) this.findViewById(R.id.consigneeNameView);
        this.consigneePhoneText = (TextView) this.findViewById(R.id.consigneePhoneView);
        this.consigneeAddressText = (TextView) this.findViewById(R.id.consigneeAddressView);
        this.nameText = (TextView) this.findViewById(R.id.nameView);
        this.topReceiveAmountText = (TextView) this.findViewById(R.id.topRecieveAmountView);
        this.receiveAmountText = (TextView) this.findViewById(R.id.recieveAmountView);
        this.amountText = (TextView) this.findViewById(R.id.amountView);
        this.productText = (TextView) this.findViewById(R.id.productView);
        this.commissionSchemeText = (TextView) this.findViewById(R.id.commissionSchemeView);
        this.createTimeText = (TextView) this.findViewById(R.id.createTimeView);
        this.operatorNameText = (TextView) this.findViewById(R.id.operatorNameView);
        this.typeNameText = (TextView) this.findViewById(R.id.typeNameView);
        this.payStatusText = (TextView) this.findViewById(R.id.payStatusView);
        this.orderNoText = (TextView) this.findViewById(R.id.orderNoView);
        this.amountTypeText = (TextView) this.findViewById(R.id.amountTypeView);
        this.logisticsText = (TextView) this.findViewById(R.id.logisticsTextView);
        this.statusText = (TextView) this.findViewById(R.id.statusTxtView);
        this.viewLogNameText = (TextView) this.findViewById(R.id.viewLogNameView);
        this.avatarImage = (ImageView) this.findViewById(R.id.avatarView);
        this.logisticsBanner = (ConvenientBanner) this.findViewById(R.id.logistics_banner);
        this.attachImgBanner = (ConvenientBanner) this.findViewById(R.id.attachimg_banner);
        this.attachLayout = this.findViewById(R.id.attachLayout);
        this.attachListView = (NoScrollListview) this.findViewById(R.id.attachListView);
        this.opLayout = this.findViewById(R.id.opLayout);
        this.viewLogLayout = this.findViewById(R.id.viewLogLayout);
        this.viewLogDateText = (TextView) this.findViewById(R.id.viewLogDateView);
        this.viewLogAppIcon = (ImageView) this.findViewById(R.id.viewLogAppIconView);
        this.viewLogUserPhoto = (ImageView) this.findViewById(R.id.viewLogUserPhontoView);
        this.reducedAmountText = (TextView) this.findViewById(R.id.reducedAmountView);
        this.refreshLayout = (PtrClassicFrameLayout) this.findViewById(R.id.ptr_layout);
        this.screenOrderShareImageView = (ScreenOrderShareImageView) this.findViewById(R.id.screenOrderShareImageView);
        // The share image view gets the payer name, the amount with two decimals (12.5 becomes
        // "12.50") and the creation time parsed and reformatted as month-day. These params and the
        // pay-code params below are set only here, and bindData does not set them again.
        this.screenOrderShareImageView.setParams(orderDetail.getPayFriendName()
                , String.format("%.2f", orderDetail.getAmount())
                , DateUtil.formatDate(DateUtil.parseDate(orderDetail.getCreateTime()), "MM-dd"));

        this.screenshotPayCodeView = (ScreenReceiptPayCodeView) this.findViewById(R.id.screenshotPayCodeView);
        this.screenshotPayCodeView.setParam(orderDetail.getOrderId(), orderDetail.getAmount(), orderDetail.getShareUrl(),
                orderDetail.getPayeeShopName(), orderDetail.getPayFriendName(), orderDetail.getProduct());

        // The listener returns false, so the ScrollView still consumes each event and scrolls
        // normally. The listener only observes ACTION_MOVE events.
        this.scrollView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        int scrollY = v.getScrollY();
                        int height = v.getHeight();
                        // The ScrollView's only child holds all the content, so its measured
                        // height is the full content height. With a 2000 px tall display the
                        // threshold is 1800 px, and content 1900 px tall reveals the second
                        // logistics entry. This listener never hides that entry again.
                        int measuredHeight = scrollView.getChildAt(0).getMeasuredHeight();
                        Log.i("TAG", "scrollViewMeasuredHeight:" + measuredHeight);

                        WindowManager wm = SellerOrderDetailsActivity.this.getWindowManager();
                        DisplayMetrics displayMetrics = new DisplayMetrics();
                        wm.getDefaultDisplay().getMetrics(displayMetrics);

                        if ((displayMetrics.heightPixels * 0.9) < measuredHeight)//内容高于屏幕的九成
                            logisticsLayout2.setVisibility(View.VISIBLE);

                        // atScrollTop is true only at offset 0. Any move that leaves even one
                        // pixel of scroll disables starting a pull-to-refresh.
                        if (scrollY == 0)
                            atScrollTop = true;
                        else
                            atScrollTop = false;

                        break;
                }

                return false;
            }
        });

        // The adapter is created once, and bindData swaps its items on each bind.
        attachAdapter = new AttachListAdapter(this);
        attachListView.setAdapter(attachAdapter);

        // A single dialog is reused by confirmDelete. Its text and buttons are reset before each
        // show.
        confirmDialog = new MessageDialog(this);


        // This row is only visible while the unpaid amount is above zero, a rule bindData
        // enforces. The dialog edits the reduction for the detail held at click time.
        this.reducedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditReducedDialogFragment.newInstance(orderDetail).showFragment(getSupportFragmentManager());
            }
        });

        // The dot is hidden at once on tap, but the next bindData shows it again if the server
        // still reports new vouchers. The order id comes from the launch intent's "tag_orderid"
        // extra, not from orderDetail.
        this.voucherLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redVoucherDotView.setVisibility(View.GONE);
                VoucherListActivity.start(SellerOrderDetailsActivity.this, getIntent().getStringExtra("tag_orderid"));
            }
        });

        this.payFriendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SellerPersonOrderActivity.start(SellerOrderDetailsActivity.this, orderDetail.getPayFriendId());
            }
        });

        // Toggles the operations menu. An open menu is closed again by dispatchTouchEvent on the
        // next finger-up anywhere on the screen.
        this.opBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                opMenuClicked = true;
                opLayout.setVisibility(opLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });

        this.qrcodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderPayCodeActivity.start(SellerOrderDetailsActivity.this, orderDetail);
            }
        });

        this.deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDelete();
            }
        });

        this.editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadReceipt();
            }
        });

        this.offReceiptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ReceiptChoicePopup(SellerOrderDetailsActivity.this, orderDetail).onShow();
            }
        });

        // A fresh dialog is built on each tap. Only the confirm button starts CompleteOrderTask,
        // and the dialog is dismissed before the task begins.
        this.completeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final MessageDialog dialog = new MessageDialog(SellerOrderDetailsActivity.this);
                dialog.setData("提示", "确认将账单设为完成吗？", "确定", "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        new CompleteOrderTask(SellerOrderDetailsActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

        // Pull-to-refresh tuning: drag resistance is 1.7, and the pull must reach 1.2 times the
        // header height to trigger. The header takes 500 ms to close and the other close animation
        // 200 ms. Horizontal swipes do not start a pull.
        refreshLayout.setLastUpdateTimeRelateObject(this);
        refreshLayout.setResistance(1.7f);
        refreshLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        refreshLayout.setDurationToClose(200);
        refreshLayout.setDurationToCloseHeader(500);
        refreshLayout.disableWhenHorizontalMove(true);
        // Refresh is allowed only when atScrollTop is set. OrderDetailRefreshTask closes the
        // header through refreshComplete once the reload ends, whatever the result.
        refreshLayout.setPtrHandler(new in.srain.cube.views.ptr.PtrHandler() {

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return atScrollTop;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadDetail(false);
            }
        });

        // The socket listener is added here and removed again in onDestroy.
        SocketClient.getInstance().addListener(this);
        // The @Subscribe methods onRefreshData and onDateRefreshEvent receive events only from
        // this point on, and they run on the main thread. This registration is undone in
        // onDestroy.
        EventBus.getDefault().register(this);
        this.bindData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initViews, so the socket client and EventBus stop calling
        // into a destroyed activity.
        SocketClient.getInstance().removeListener(this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Builds a new list of attachment image URLs on every call, in the order the server sent them.
     * The result is empty, never null, when the attachment or its image list is null.
     */
    private ArrayList<String> getImageUrls() {
        ArrayList<String> imageUrls = new ArrayList<>();

        if (orderDetail.getAttachment() != null && orderDetail.getAttachment().getImgs() != null)
            for (AttachItemInfo item : orderDetail.getAttachment().getImgs())
                imageUrls.add(item.getUrl());

        return imageUrls;
    }

    /**
     * While the operations menu is open, a finger-up closes it and forwards that same up event to
     * editBtn and deleteBtn. It then returns false, so the normal dispatch through the window is
     * skipped for that event. Every other event, and every event while the menu is closed, is
     * dispatched normally.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP && opLayout.getVisibility() == View.VISIBLE) {
            opLayout.setVisibility(View.GONE);
            editBtn.dispatchTouchEvent(ev);
            deleteBtn.dispatchTouchEvent(ev);
            return false;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    /**
     * Reassigns the shared dialog's text and handlers each time. On confirm, DeleteOrderTask
     * starts before the dialog is dismissed.
     */
    private void confirmDelete() {
        confirmDialog.setData("温馨提示", "是否确认删除当前订单", "确定", "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DeleteOrderTask(SellerOrderDetailsActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
                confirmDialog.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });

        // The showing check keeps a second tap from calling show again on the dialog already on
        // screen.
        if (!confirmDialog.isShowing())
            confirmDialog.show();
    }

    /**
     * Shared fetch used both to open the screen and to refresh it. Any exception is printed and
     * swallowed, so doInBackground returns null instead of throwing. The order id is kept in a
     * field so subclasses can read it after the fetch.
     */
    public abstract static class OrderDetailTask extends LoadingTask<String, BaseEntry<SellerOrderDetailInfo>> {

        protected String orderId;

        public OrderDetailTask(Context context, int msgRes, int errorMsgRes, boolean backgound) {
            super(context, msgRes, errorMsgRes, backgound);
        }

        @Override
        public BaseEntry<SellerOrderDetailInfo> doInBackground(String... param) {
            BaseEntry<SellerOrderDetailInfo> result = null;

            OrderApi2 api = new OrderApiImpl2();
            try {
                // The first parameter must be the order id. It is stored before the network call,
                // so the field is set even when the call throws.
                orderId = param[0];
                result = api.fetchSellerOrderInfoDetail(orderId);

            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return result;
        }
    }


    /**
     * A non-static inner class, so its callbacks can replace orderDetail and touch the views of
     * the activity that started it.
     */
    public class OrderDetailRefreshTask extends OrderDetailTask {

        public OrderDetailRefreshTask(Context context, int msgRes, int errorMsgRes, Boolean backgound) {
            super(context, msgRes, errorMsgRes, backgound);
        }

        /**
         * onPostExecute is routed through finishRefresh, which calls LoadingTask's own
         * post-execute handling first and then closes the pull header. Without this step the
         * header would stay open after a reload.
         */
        @Override
        public void onPostExecute(BaseEntry<SellerOrderDetailInfo> result) {
            finishRefresh(result);
        }

        @Override
        public void onSuccess(BaseEntry<SellerOrderDetailInfo> result) {
            applyDetail(result);
        }

        /**
         * Only status "1" replaces orderDetail and rebinds. Any other status leaves the current
         * screen untouched and shows nothing from this method.
         */
        public void applyDetail(BaseEntry<SellerOrderDetailInfo> result) {
            if (result.getStatus().equals("1")) {
                orderDetail = result.getData();
                bindData();
            }
        }

        /**
         * The null check allows for a refresh that ends before initViews has assigned
         * refreshLayout.
         */
        public void finishRefresh(BaseEntry<SellerOrderDetailInfo> result) {
            super.onPostExecute(result);

            if (refreshLayout != null) {
                refreshLayout.refreshComplete();
            }
        }
    }

    /**
     * Static because it runs before any instance of this activity exists. It uses only the context
     * it was given.
     */
    private static class OpenDetailTask extends OrderDetailTask {
        Boolean newTask = false;

        @Override
        public void onSuccess(BaseEntry<SellerOrderDetailInfo> result) {
            this.handleResult(result);
        }

        public OpenDetailTask(Context context, int msgRes, int errorMsgRes, boolean backgound, Boolean newTask) {
            super(context, msgRes, errorMsgRes, backgound);
            this.newTask = newTask;
        }

        public void handleResult(BaseEntry<SellerOrderDetailInfo> result) {
            System.out.println("result:" + result.toString());
            if (result.getStatus().equals("1")) {
                Intent intent = new Intent(context, SellerOrderDetailsActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing instance of this
                // screen in the task before it starts.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // "tag_data" is read in onCreate and "tag_orderid" by the voucher row. Both come
                // from the same fetch, so they describe the same order.
                intent.putExtra("tag_data", result.getData());
                intent.putExtra("tag_orderid", this.orderId);
                // setFlags replaces every flag, so when newTask is true the intent carries only
                // FLAG_ACTIVITY_NEW_TASK and the CLEAR_TOP set above is dropped. NEW_TASK is what
                // allows starting from a context that is not an Activity.
                if (newTask)
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                MessageUtil.showMessageDialog(context, result.getMsg());
            }
        }
    }

    /**
     * Each URL is wrapped as an Image with empty name fields, a zero time and the URL as its path,
     * and the gallery opens at the given index. A null or empty list opens nothing.
     */
    private void openGallery(ArrayList<String> images, int index) {
        ArrayList<Image> imageFiles = new ArrayList<>();

        if (images != null && images.size() > 0) {
            for (String fileName : images) {
                imageFiles.add(new Image("", "", 0L, fileName));
            }

            GalleryUI.start(this, imageFiles, index);

        }
    }

    /**
     * Any RefreshSellerOrderDetailEvent reloads this screen, whichever order the event was posted
     * for.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshData(RefreshSellerOrderDetailEvent event) {
        loadDetail(false);
    }

    /**
     * Reloads by the id held in the current orderDetail, not by the intent extra. Each call
     * creates its own cached thread pool, so overlapping reloads can run at once, and the last one
     * to succeed wins.
     */
    private void loadDetail(Boolean backgound) {
        OrderDetailRefreshTask task = new OrderDetailRefreshTask(SellerOrderDetailsActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg, backgound);
        task.executeOnExecutor(Executors.newCachedThreadPool(), orderDetail.getOrderId());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDateRefreshEvent(RefreshVouncherEvent event) {
        loadDetail(false);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


    }

    private TextView amountTypeText;

    /**
     * Pushes every field of orderDetail into the views. It runs once from initViews and again
     * after each successful refresh, so every branch sets both the shown and the hidden state.
     * Listeners are reassigned each time and replace the earlier ones. orderDetail must be
     * non-null, and getTypeName and getLogisticsPictures must not return null, because they are
     * used without checks.
     */
    private void bindData() {
        // For example, a count of 3 shows "3" followed by the voucher suffix, while 0 or less
        // shows the fallback label.
        if (this.orderDetail.getVouchersCnt() > 0) {
            this.vouchersCntText.setText(this.orderDetail.getVouchersCnt() + "条凭证");
        } else {
            this.vouchersCntText.setText("无");
        }
        if (this.orderDetail.getNewVoucherCnt() > 0) {
            redVoucherDotView.setVisibility(View.VISIBLE);
        } else {
            redVoucherDotView.setVisibility(View.GONE);
        }

        // A reduction of 5 renders as "-5.00", and zero or less shows a plain "-".
        if (this.orderDetail.getReducedAmount() > 0f) {
            this.reducedAmountText.setText(String.format("-%.2f", orderDetail.getReducedAmount()));
        } else {
            this.reducedAmountText.setText("-");
        }

        this.nameText.setText(this.orderDetail.getPayFriendName());
        this.topReceiveAmountText.setText(String.format("%.2f", this.orderDetail.getAmount()));
        // Any non-zero paid amount gets a "+" prefix, negatives included, so 20 shows "+20.00" and
        // -3 shows "+-3.00".
        if (this.orderDetail.getPaidAmount() != 0) {
            this.receiveAmountText.setText("+" + String.format("%.2f", this.orderDetail.getPaidAmount()));
        } else {
            this.receiveAmountText.setText("-");
        }

        // The reduction row, and with it the edit dialog, is offered only while some amount is
        // still unpaid.
        if (this.orderDetail.getUnpaidAmount() > 0) {
            reducedLayout.setVisibility(View.VISIBLE);
        } else {
            reducedLayout.setVisibility(View.GONE);
        }

        this.amountText.setText(String.format("%.2f", orderDetail.getAmount()));
        this.productText.setText(orderDetail.getProduct());

        this.orderNoText.setText(orderDetail.getOrderId());
        this.commissionSchemeText.setText(orderDetail.getCommissionSchemeName());
        this.createTimeText.setText(orderDetail.getCreateTime());
        this.operatorNameText.setText(orderDetail.getCreator());
        this.typeNameText.setText(orderDetail.getTypeName());
        this.statusText.setText(this.orderDetail.getStatusText());

        // The listener is set only when something is paid, and the else branch does not clear it.
        // The click re-checks the current orderDetail, so a listener left over from an earlier
        // bind does nothing once the paid amount drops to zero.
        if (this.orderDetail.getPaidAmount() > 0) {
            this.goFlowsArrowView.setVisibility(View.VISIBLE);
            this.goFlowsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (orderDetail != null && orderDetail.getPaidAmount() > 0)
                        OrderBillsActivity.start(SellerOrderDetailsActivity.this, orderDetail);
                }
            });
        } else {
            this.goFlowsArrowView.setVisibility(View.GONE);
        }

        // Operator types 1 to 4 each pick an icon. Any other value leaves whatever icon was there
        // before.
        if (this.orderDetail.getViewLog() != null) {
            this.viewLogLayout.setVisibility(View.VISIBLE);
            this.viewLogDateText.setText(DateUtil.formatRelativeTime(this.orderDetail.getViewLog().getATime(), "MM-dd HH:mm"));

            if (this.orderDetail.getViewLog().getOperatorType() == 1)
                this.viewLogAppIcon.setImageResource(R.drawable.billququ);
            if (this.orderDetail.getViewLog().getOperatorType() == 2)
                this.viewLogAppIcon.setImageResource(R.drawable.billwechat);
            if (this.orderDetail.getViewLog().getOperatorType() == 3)
                this.viewLogAppIcon.setImageResource(R.drawable.billqq);
            if (this.orderDetail.getViewLog().getOperatorType() == 4)
                this.viewLogAppIcon.setImageResource(R.drawable.billalipay);

            // The avatar is loaded only for a non-empty URL. Otherwise the image from an earlier
            // bind, or the layout default, stays.
            if ((this.orderDetail.getViewLog().getOperatorAvatar()) != null && !(this.orderDetail.getViewLog().getOperatorAvatar().equals(""))) {
                Picasso.get().load(this.orderDetail.getViewLog().getOperatorAvatar()).into(this.viewLogUserPhoto);
            }

            this.viewLogNameText.setText(this.orderDetail.getViewLog().getOperatorName());

            this.viewLogLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewLogDialog viewLogDialog = new ViewLogDialog(SellerOrderDetailsActivity.this);
                    viewLogDialog.setViewKey(orderDetail.getOrderId());
                    viewLogDialog.onShow();
                }
            });
        } else {
            this.viewLogLayout.setVisibility(View.GONE);
        }

        // Writes the top amount a second time through the application helper, with the same
        // two-decimal text and a size argument of 16. Because this runs later, its result is what
        // stays on screen.
        WebApplication.getInstance().setAmountText(this.topReceiveAmountText, String.format("%.2f", orderDetail.getAmount()), 16);

        // The consignee block is hidden only when all three fields are null or empty, so a single
        // present field shows it.
        if ((this.orderDetail.getConsigness() == null || this.orderDetail.getConsigness().equals(""))
                && (this.orderDetail.getConsignessAddress() == null || this.orderDetail.getConsignessAddress().equals(""))
                && (this.orderDetail.getConsignessPhone() == null || this.orderDetail.getConsignessPhone().equals(""))) {
            this.consigneeLayout.setVisibility(View.GONE);
        } else {
            // The copied text joins name, phone and address with newlines. Java string
            // concatenation turns any null field into the word "null".
            this.copyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE); //得到剪贴板管理器
                    cmb.setPrimaryClip(ClipData.newPlainText("simple text", orderDetail.getConsigness() + "\n" +
                            orderDetail.getConsignessPhone() + "\n" + orderDetail.getConsignessAddress()));
                    MessageUtil.showMessageDialog(SellerOrderDetailsActivity.this, "已复制到剪贴板");
                }
            });

            // Each consignee field is written only when non-empty. An empty field keeps the text
            // from an earlier bind or from the layout.
            if (this.orderDetail.getConsigness() != null && !this.orderDetail.getConsigness().equals(""))
                this.consigneeNameText.setText(this.orderDetail.getConsigness());

            if (this.orderDetail.getConsignessPhone() != null && !this.orderDetail.getConsignessPhone().equals(""))
                this.consigneePhoneText.setText(this.orderDetail.getConsignessPhone());

            if (this.orderDetail.getConsignessAddress() != null && !this.orderDetail.getConsignessAddress().equals(""))
                this.consigneeAddressText.setText(this.orderDetail.getConsignessAddress());
            this.consigneeLayout.setVisibility(View.VISIBLE);
        }

        // The logistics block is hidden only when there is neither text nor any picture. If only
        // pictures exist, the text view is still set to the null or empty value.
        if ((this.orderDetail.getLogistics() == null || this.orderDetail.getLogistics().equals(""))
                && orderDetail.getLogisticsPictures().size() == 0) {
            this.logisticsInfoLayout.setVisibility(View.GONE);
        } else {
            this.logisticsInfoLayout.setVisibility(View.VISIBLE);
            this.logisticsText.setText(this.orderDetail.getLogistics());

            // Holders built with type 1 make a tap open the gallery over the logistics pictures.
            if (this.orderDetail.getLogisticsPictures().size() > 0) {
                this.logisticsBannerLayout.setVisibility(View.VISIBLE);
                this.logisticsBanner.setPages(new CBViewHolderCreator<BannerImageHolder>() {
                    @Override
                    public BannerImageHolder createHolder() {
                        return new BannerImageHolder(1);
                    }
                }, this.orderDetail.getLogisticsPictures());
                this.logisticsBanner.setClipChildren(false);
                this.logisticsBanner.setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused});
                this.logisticsBanner.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);

                this.logisticsBanner
                        .getViewPager()
                        .setCanScroll(true);
            }

        }
        // Logistics entry points and the button bar appear only when the type name equals the
        // fixed sales label and the current user's merchant type is 2. The inner merchant check
        // repeats that same condition, so within this branch the share button is always enabled.
        if (this.orderDetail.getTypeName().equals("销售") && WebApplication.getInstance().getUserInfo().getMerchantType() == 2) {
            this.logisticsLayout.setVisibility(View.VISIBLE);
            this.logisticsView.setVisibility(View.VISIBLE);
            this.buttonLayout.setVisibility(View.VISIBLE);

            this.logisticsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AddLogisticsActivity.start(SellerOrderDetailsActivity.this, orderDetail);
                }
            });
            this.logisticsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AddLogisticsActivity.start(SellerOrderDetailsActivity.this, orderDetail);
                }
            });

            if (WebApplication.getInstance().getUserInfo().getMerchantType() == 2) {
                actionBar.setmImageBtn1Visiable(true);
                actionBar.setmImageBtn1SrcCompat(R.drawable.pro_share);
                actionBar.getmImageBtn1().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShareHelper.shareImageAsync(SellerOrderDetailsActivity.this, orderDetail.getOrderId()
                                , screenOrderShareImageView.getScreenShotBitmap());
                    }
                });
            }

        } else {
            this.logisticsLayout.setVisibility(View.GONE);
            this.logisticsView.setVisibility(View.GONE);
            this.buttonLayout.setVisibility(View.GONE);
        }

        // Builds the status line as a read or unread label, then " | ", then the order's status
        // text. For example, a view count of 2 gives the read label followed by the status.
        if (this.orderDetail.getViewLogCount() > 0)
            this.payStatusText.setText("已读");
        else
            this.payStatusText.setText("未读");

        this.payStatusText.setText(this.payStatusText.getText().toString() + " | " + this.orderDetail.getStatusText());

        // Status 1 hides edit, the operations button and the offline-receipt button, while every
        // other status shows the offline-receipt button. editBtn and opBtn are only ever hidden
        // here, never shown, so on this screen they stay as hidden as the latest bind leaves them.
        if (this.orderDetail.getStatus() == 1) {
            this.editBtn.setVisibility(View.GONE);
            this.opBtn.setVisibility(View.GONE);
            this.offReceiptBtn.setVisibility(View.GONE);

        } else {
            this.offReceiptBtn.setVisibility(View.VISIBLE);
        }
        // Statuses 4 and 5 also hide the operations button, on top of the rule above.
        if (this.orderDetail.getStatus() == 4 || this.orderDetail.getStatus() == 5) {
            this.opBtn.setVisibility(View.GONE);
        }

        // The product block shows when there is product text or at least one attachment image. The
        // image banner inside it needs the images, and holders of type 2 make a tap open the
        // gallery over the attachment images.
        if ((this.orderDetail.getProduct() != null && !this.orderDetail.getProduct().equals("")) || (getImageUrls().size() > 0)) {
            this.productLayout.setVisibility(View.VISIBLE);

            if (this.orderDetail.getAttachment() != null && this.orderDetail.getAttachment().getImgs() != null
                    && this.orderDetail.getAttachment().getImgs().size() > 0) {
                this.attachImgBanner.setVisibility(View.VISIBLE);
                this.attachImgBannerLayout.setVisibility(View.VISIBLE);
                this.attachImgBanner.setPages(new CBViewHolderCreator<BannerImageHolder>() {
                    @Override
                    public BannerImageHolder createHolder() {
                        return new BannerImageHolder(2);
                    }
                }, this.getImageUrls());
                this.attachImgBanner.setClipChildren(false);

                this.attachImgBanner.getViewPager().setCanScroll(true);
                this.attachImgBanner.setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused});
                this.attachImgBanner.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
            } else {
                this.attachImgBanner.setVisibility(View.GONE);
            }

        } else {
            this.productLayout.setVisibility(View.GONE);
        }



        // The list is shown when any of the word, excel or pdf lists is non-empty. The items are
        // ordered pdf first, then excel, then word.
        if (this.orderDetail.getAttachment() != null &&
                ((this.orderDetail.getAttachment().getWord() != null && this.orderDetail.getAttachment().getWord().size() > 0) ||
                        (this.orderDetail.getAttachment().getExcel() != null && this.orderDetail.getAttachment().getExcel().size() > 0) ||
                        (this.orderDetail.getAttachment().getPdf() != null && this.orderDetail.getAttachment().getPdf().size() > 0))) {
            this.attachLayout.setVisibility(View.VISIBLE);

            // A new list is built on every bind and handed to the adapter, so documents from an
            // earlier bind are not kept.
            ArrayList<AttachItemInfo> standbyLists = new ArrayList<>();

            if (this.orderDetail.getAttachment().getPdf() != null && this.orderDetail.getAttachment().getPdf().size() > 0)
                standbyLists.addAll(this.orderDetail.getAttachment().getPdf());

            if (this.orderDetail.getAttachment().getExcel() != null && this.orderDetail.getAttachment().getExcel().size() > 0)
                standbyLists.addAll(this.orderDetail.getAttachment().getExcel());

            if (this.orderDetail.getAttachment().getWord() != null && this.orderDetail.getAttachment().getWord().size() > 0)
                standbyLists.addAll(this.orderDetail.getAttachment().getWord());


            this.attachAdapter.setItems(standbyLists);

        } else {
            this.attachLayout.setVisibility(View.GONE);
        }

        //内容可以向下滚动时显示第二个物流入口
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 1000 ms after the bind so the new content has been laid out. A positive
                // direction asks whether the view can still scroll down. The entry is never hidden
                // again here.
                if (scrollView.canScrollVertically(2))
                    logisticsLayout2.setVisibility(View.VISIBLE);
            }
        }, 1000);
    }

    /**
     * Marks the order complete on the server. Success posts RefreshSellerOrderListEvent so list
     * screens reload, then reloads this detail; a failure shows the server's message as a toast.
     */
    private class CompleteOrderTask extends LoadingTask<Void, BaseEntry> {


        public CompleteOrderTask(Context context, int msgRes, int errorMsgRes) {
            super(context, msgRes, errorMsgRes);
        }

        @Override
        public BaseEntry doInBackground(Void... param) {
            BaseEntry result = null;

            OrderApi2 api = new OrderApiImpl2();
            try {
                // Reads orderDetail from the worker thread, so the id used is whatever the field
                // holds when the task runs.
                result = api.confirmOrder(orderDetail.getOrderId());
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return result;
        }

        @Override
        public void onSuccess(BaseEntry result) {
            this.handleCompleteResult(result);
        }

        /**
         * Only status "1" counts as success, and the list refresh event is posted before the
         * detail reload starts.
         */
        public void handleCompleteResult(BaseEntry result) {
            if (result.getStatus().equals("1")) {
                EventBus.getDefault().post(new RefreshSellerOrderListEvent());
                loadDetail(false);
            } else {
                MessageUtil.showShortToast(context, result.getMsg());
            }

        }
    }


    /**
     * Deletes the order on the server. Success tells list screens to reload and finishes this
     * activity; a failure keeps the screen and shows a toast.
     */
    private class DeleteOrderTask extends LoadingTask<Void, BaseEntry> {


        public DeleteOrderTask(Context context, int msgRes, int errorMsgRes) {
            super(context, msgRes, errorMsgRes);
        }

        @Override
        public BaseEntry doInBackground(Void... param) {
            BaseEntry result = null;

            OrderApi2 api = new OrderApiImpl2();
            try {
                result = api.deleteOrder(orderDetail.getOrderId());
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return result;
        }

        @Override
        public void onSuccess(BaseEntry result) {
            this.handleDeleteResult(result);
        }

        /**
         * finish is called only on success, because after a delete this screen has no order left
         * to show.
         */
        public void handleDeleteResult(BaseEntry result) {
            if (result.getStatus().equals("1")) {
                EventBus.getDefault().post(new RefreshSellerOrderListEvent());
                finish();
            } else {
                MessageUtil.showShortToast(context, result.getMsg());
            }

        }
    }

    /**
     * Feeds the edit button. It fetches the order through a different API call from the one the
     * detail tasks use, then opens ReceiptActivity with that data.
     */
    private class ReceiptTask extends LoadingTask<Void, BaseEntry<SellerOrderDetailInfo>> {


        public ReceiptTask(Context context, int msgRes, int errorMsgRes) {
            super(context, msgRes, errorMsgRes);
        }

        @Override
        public BaseEntry<SellerOrderDetailInfo> doInBackground(Void... param) {
            BaseEntry<SellerOrderDetailInfo> result = null;

            OrderApi2 api = new OrderApiImpl2();
            try {
                // As in the other tasks, any exception is printed and leaves the result null.
                result = api.fetchSellerOrderDetail(orderDetail.getOrderId());
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return result;
        }

        @Override
        public void onSuccess(BaseEntry<SellerOrderDetailInfo> result) {
            this.showReceipt(result);
        }

        public void showReceipt(BaseEntry<SellerOrderDetailInfo> result) {
            if (result.getStatus().equals("1")) {
                ReceiptActivity.startWithOrder(SellerOrderDetailsActivity.this, result.getData());
            } else {
                MessageUtil.showMessageDialog(context, result.getMsg());
            }
        }
    }

    /**
     * Each tap starts a new task on its own cached thread pool, so repeated taps each open
     * ReceiptActivity once their fetch succeeds.
     */
    private void loadReceipt() {
        ReceiptTask task = new ReceiptTask(SellerOrderDetailsActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg);
        task.executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
    }

    /**
     * Banner page holder. The type value chooses which list a tap opens in the gallery: 1 means
     * logistics pictures, any other value means attachment images. createView builds the ImageView
     * once, and UpdateUI fills it for each bound page.
     */
    public class BannerImageHolder implements Holder<String> {
        private ImageView imageView;
        private int type;

        public BannerImageHolder(int type) {
            this.type = type;
        }

        @Override
        public View createView(Context context) {
            System.out.println("LocalImageHolderView createView :" + "");
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            return imageView;
        }

        /**
         * Glide loads the URL into the view built by createView, so that method must have run
         * first.
         */
        @Override
        public void UpdateUI(Context context, final int position, String data) {

            Glide.with(context).load(data).into(imageView);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams
                    (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            // 20 dp on each side is converted to pixels, for example 40 px each on a density-2
            // screen, and the image is centred in its page.
            lp.leftMargin = DensityUtil.dip2px(20f);
            lp.rightMargin = DensityUtil.dip2px(20f);
            lp.gravity = Gravity.CENTER;
            imageView.setLayoutParams(lp);

            // The list is read from orderDetail at tap time, so after a refresh the gallery shows
            // the newest pictures, with position used as the start index.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (type == 1)
                        openGallery(orderDetail.getLogisticsPictures(), position);
                    else
                        openGallery(getImageUrls(), position);

                }
            });

        }
    }

}
