/*
 * Lets a seller create a new sales bill or edit an existing one, with an amount, an optional
 * discount, a customer, a description with images and a commission switch. The static starters run
 * OpenReceiptTask, which fetches the commission scheme, the reward-promotion flag and the sale
 * amount limit in the background, then opens the activity with these as intent extras. onCreate
 * reads the extras back, wires the custom number keyboard and the two AmountTextWatchers that hold
 * the amounts within the limit, and fills the form from an order being edited. Pressing save
 * validates the form, then sends an existing order through SaveReceiptTask or a new one through
 * ReceiptSubmitter.
 */
package com.evrinor.web.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.ui.adapter.ImageUploadAdapter;
import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.google.gson.Gson;
import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.dh.dialog.MessageDialog;
import com.evrinor.dh.prefs.AppPreferences;
import com.evrinor.web.activity.friends.Activity_SearchFriend;
import com.evrinor.web.activity.order.EditProductDescriptionActivity;
import com.evrinor.web.activity.order.v2.ReceiptFinishActivity;
import com.evrinor.web.activity.order.v2.SellerOrderDetailsActivity;
import com.evrinor.web.api.ActivityApi;
import com.evrinor.web.api.AppUserApi;
import com.evrinor.web.api.OrderApi;
import com.evrinor.web.api.OrderApi2;
import com.evrinor.web.api.impl.ActivityApiImpl;
import com.evrinor.web.api.impl.AppUserApiImpl;
import com.evrinor.web.api.impl.OrderApiImpl;
import com.evrinor.web.api.impl.OrderApiImpl2;
import com.evrinor.web.manager.ReceiptSubmitter;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.Friends.FriendItem;
import com.evrinor.web.model.ResponseModel.Receipt;
import com.evrinor.web.model.ResponseModel.UpImage;
import com.evrinor.web.model.ResponseModel.activities.RateInfo;
import com.evrinor.web.model.ResponseModel.order.SaleAmountLimit;
import com.evrinor.web.model.ResponseModel.order.v2.AttachInfo;
import com.evrinor.web.model.ResponseModel.order.v2.AttachItemInfo;
import com.evrinor.web.model.ResponseModel.order.v2.SellerOrderDetailInfo;
import com.evrinor.web.model.event.RefreshSellerOrderListEvent;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.widget.CustomButtonTop;
import com.evrinor.web.widget.EaseExpandGridView;

import java.util.ArrayList;
import java.util.concurrent.Executors;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 开单
 */
public class ReceiptActivity extends BaseTranslucentActivity implements View.OnClickListener {
    EditText amountEditText, reducedAmountEditText;//订单金额,优惠金额编辑框
    TextView contentTextView, commissionInfoTextView, friendNameTextView, promotionQuotaTextView;//订单内容编辑框, 客户名称文本, 名片夹活动宣传提示
    EaseExpandGridView imageGridView;
    ImageUploadAdapter imageAdapter;
    MessageDialog tipDialog;
    com.talrelor.library.NumberKeyboard keyboardHelper;
    /**
     * Copied from the "tag_poundage" extra, which defaults to true. It only decides whether
     * poundageLayout is shown; the switch state itself lives in poundageSwitchButton.isSelected().
     */
    private Boolean poundageEnabled = true;
    View selectPictureView, poundageSwitchButton, saveButton;//添加图片按钮, 手续费开关, 保存按钮
    View friendSelectLayout, imageGridLayout, poundageLayout, buttonLayout;

    ImageView friendArrowImageView;

    /**
     * Read from the "tag_data" extra. When it is null, onCreate finishes the screen before the
     * save listener and EventBus registration are set up, so onClick and the watchers assume it is
     * present for its min and max amounts.
     */
    private SaleAmountLimit saleAmountLimit;
    /**
     * A non-null value puts the screen in edit mode: fillOrderData sets the edit title, the
     * customer row ignores clicks, and save goes through SaveReceiptTask instead of submitReceipt.
     */
    private SellerOrderDetailInfo orderDetail;//用于编辑页面
    private CustomButtonTop actionBar;
    /**
     * Handed to checkAmount in onClick as the activity context.
     */
    private Activity activity = this;
    String defaultTitle = "新增销售单";
    /**
     * Applied to reducedAmountEditText when it gains focus. 0 equals InputType.TYPE_NULL, so the
     * field still takes no system keyboard input and is typed through the custom keyboard.
     */
    private int inputType = 0;

    /**
     * Opens an empty new bill with no order and no preset customer.
     */
    public static void start(Context context) {
        startWithOrderAndFriend(context, null, null);
    }
    /**
     * Set from the "tag_friendinfo" extra. When present, the customer is fixed and cannot be
     * changed from this screen.
     */
    private FriendItem friendInfo;

    /**
     * Opens the screen in edit mode for an order whose seller detail is already loaded.
     */
    public static void startWithOrder(Context context, SellerOrderDetailInfo orderDetail) {
        startWithOrderAndFriend(context, orderDetail, null);
    }

    /**
     * A combined (v1) order: its seller detail is loaded by the order id, then the screen opens
     * with it.
     */
    public static void start(final Context context, com.evrinor.web.model.ResponseModel.OrderCombOrderInfo order) {
        // The listener reopens through startWithOrder, so two loading tasks run one after the
        // other: first the detail fetch, then OpenReceiptTask.
        loadSellerOrder(context, order, new OnSellerOrderLoaded() {
            @Override
            public void onLoaded(SellerOrderDetailInfo orderDetail) {
                startWithOrder(context, orderDetail);
            }
        });
    }

    /** Told the seller detail of a combined order once it is loaded. */
    public interface OnSellerOrderLoaded {
        void onLoaded(SellerOrderDetailInfo orderDetail);
    }

    /**
     * Loads a combined (v1) order's seller detail by the order id behind a loading dialog and hands
     * it to the listener; a refusal is shown as a toast.
     */
    public static void loadSellerOrder(final Context context, final com.evrinor.web.model.ResponseModel.OrderCombOrderInfo order,
                                       final OnSellerOrderLoaded listener) {
        // Each call creates a new cached thread pool to run the task on. The two ids are the
        // loading and failure messages of the dialog.
        new LoadingTask<Void, BaseEntry<SellerOrderDetailInfo>>(context, R.string.load_default_msg, R.string.load_default_failed_msg) {
            @Override
            public BaseEntry<SellerOrderDetailInfo> doInBackground(Void... params) {
                try {
                    // Any exception is printed and null is returned.
                    return new com.evrinor.web.api.impl.OrderApiImpl2().fetchSellerOrderDetail(order.getOrderId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void onSuccess(BaseEntry<SellerOrderDetailInfo> result) {
                // Status "1" is the success code checked throughout this file. Any other status
                // shows the server message and does not open the screen.
                if (result.getStatus().equals("1")) {
                    listener.onLoaded(result.getData());
                } else {
                    MessageUtil.showShortToast(context, result.getMsg());
                }
            }
        }.executeOnExecutor(java.util.concurrent.Executors.newCachedThreadPool());
    }

    /**
     * Either argument may be null. The activity is only started once OpenReceiptTask's preload
     * returns status "1".
     */
    public static void startWithOrderAndFriend(Context context, SellerOrderDetailInfo orderDetail, FriendItem friendItem) {
        OpenReceiptTask task = new OpenReceiptTask(context, R.string.load_default_msg, R.string.load_default_failed_msg,
                orderDetail, friendItem);
        task.executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
    }

    /**
     * A non-empty amount asks for confirmation before leaving. Confirm finishes the activity and
     * cancel only closes the dialog. An empty amount falls through to the default back behaviour.
     */
    @Override
    public void onBackPressed() {
        if(!amountEditText.getText().toString().equals("")) {
            final MessageDialog dialog = new MessageDialog(this);
            dialog.setButtons("提示", "退出此次编辑？", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ReceiptActivity.this.finish();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }else {
            super.onBackPressed();
        }
    }

    /**
     * Set only through onSelFriendEvent, whether called directly or through EventBus.
     * checkFriendSelected blocks saving while it is null, and its friend id is sent when an edit
     * is saved.
     */
    private FriendItem selectedFriend = null;

    /**
     * Preloads what the bill screen needs, then starts ReceiptActivity with the results as extras.
     * The defaults here (scheme 1, poundage on) are what the screen gets when a lookup does not
     * return status "1".
     */
    public static class OpenReceiptTask extends com.evrinor.dh.dialog.LoadingTask<Void, BaseEntry<SaleAmountLimit>> {
        private int commissionScheme = 1;
        private FriendItem friendItem;
        private SellerOrderDetailInfo orderDetail;
        private Boolean poundageEnabled = true;

        public OpenReceiptTask(Context context, int default_msgid, int default_msgid_error,
                               SellerOrderDetailInfo orderDetail, FriendItem friendItem) {
            super(context, default_msgid, default_msgid_error);
            this.orderDetail = orderDetail;
            this.friendItem = friendItem;
        }

        @Override
        public BaseEntry<SaleAmountLimit> doInBackground(Void... paramses) {
            // Three API clients are created for the three sequential calls below, all made on the
            // background thread.
            OrderApi api = new OrderApiImpl();
            AppUserApi appUserApi = new AppUserApiImpl();
            ActivityApi activityApi = new ActivityApiImpl();
            try {
                //获取佣金比例
                BaseEntry<Integer> commissionEntry = appUserApi.getShopCommissionScheme();
                // The shop's scheme replaces the default 1 only on success. A failed lookup does
                // not stop the task.
                if (commissionEntry.getStatus().equals("1")) {
                    commissionScheme = commissionEntry.getData();
                }
                // The reward-promotion answer gates the rest of the task: only status "1" goes on
                // to fetch the sale amount limit.
                BaseEntry<String> beanid = activityApi.getRewardPromotions();
                if (beanid.getStatus().equals("1")) {
                    // Any non-empty promotion value turns poundage off, which hides the poundage
                    // layout. For example, "" or null keeps it on, while any other string turns it
                    // off.
                    if (beanid.getData() != null && !beanid.getData().equals("")) {
                        poundageEnabled = false;
                    }
                    return api.getSaleAmountLimit();
                } else {
                    // Copies the failed status and message into an entry of the expected type, so
                    // onSuccess sees a non-"1" status and does not open the screen.
                    BaseEntry<SaleAmountLimit> baseEntry = new BaseEntry<SaleAmountLimit>();
                    baseEntry.setMsg(beanid.getMsg());
                    baseEntry.setStatus(beanid.getStatus());
                    return baseEntry;
                }
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached only after an exception.
            return null;
        }

        @Override
        public void onSuccess(BaseEntry<SaleAmountLimit> baseEntry) {
            // Only a successful limit fetch opens the screen. Any other status is dropped here
            // without a message.
            if (baseEntry.getStatus().equals("1")) {
                Intent intent = new Intent(this.context, ReceiptActivity.class);
                // With CLEAR_TOP, a ReceiptActivity already in the task has the activities above
                // it cleared. The existing instance is then replaced rather than a second one
                // stacked on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The limit, poundage flag and commission scheme are always sent. The order and
                // friend are only added when non-null, so onCreate reads null for missing ones.
                intent.putExtra("tag_data",baseEntry.getData());
                intent.putExtra("tag_poundage", poundageEnabled);
                intent.putExtra("tag_commissionscheme", commissionScheme);

                if(orderDetail!=null)
                    intent.putExtra("tag_order_data", orderDetail);

                if(friendItem!=null)
                    intent.putExtra("tag_friendinfo", friendItem);

                this.context.startActivity(intent);
            }

        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_receipt);
        setTranslucentStatus(false);
        // Extras written by OpenReceiptTask.onSuccess. A missing "tag_poundage" reads as true.
        saleAmountLimit = (SaleAmountLimit)getIntent().getSerializableExtra("tag_data");
        orderDetail = (SellerOrderDetailInfo)getIntent().getSerializableExtra("tag_order_data");
        poundageEnabled = getIntent().getBooleanExtra("tag_poundage", true);
        friendInfo = (FriendItem)getIntent().getSerializableExtra("tag_friendinfo");

        actionBar = (CustomButtonTop) findViewById(R.id.actionbar);
        friendSelectLayout = findViewById(R.id.selFriendLayout);
        imageGridLayout = findViewById(R.id.imgeGridLayout);
        poundageLayout = findViewById(R.id.poundageLayout);
        amountEditText = (EditText) findViewById(R.id.moneyView);
        reducedAmountEditText = (EditText) findViewById(R.id.reducedAmountView);
        contentTextView = (TextView) findViewById(R.id.contentView);
        commissionInfoTextView = (TextView) findViewById(R.id.commissionInfoView);
         friendNameTextView = (TextView) findViewById(R.id.friendNameView);
        promotionQuotaTextView = (TextView) findViewById(R.id.tv_promotionquotamsg);
        selectPictureView = findViewById(R.id.selpictureView);
        poundageSwitchButton = findViewById(R.id.poundageSwitchbtn);
        saveButton = findViewById(R.id.saveBtn);
        buttonLayout=findViewById(R.id.buttonLayout);

        friendArrowImageView = (ImageView) findViewById(R.id.firendArrowView);

        // Only the layout's visibility depends on the preloaded poundage flag. The switch
        // selection is set later in fillOrderData.
        if (poundageEnabled) {
            poundageLayout.setVisibility(View.VISIBLE);
        } else {
            poundageLayout.setVisibility(View.GONE);
        }
        // A preset customer is applied by calling the event handler directly, before EventBus
        // registration. The arrow is hidden and the row is disabled, so the customer cannot be
        // changed.
        if(friendInfo!=null) {
            friendArrowImageView.setVisibility(View.GONE);
            friendSelectLayout.setEnabled(false);
            onSelFriendEvent(friendInfo);
        }

        // Shown by checkFriendSelected. Its confirm button opens the friend search, and the chosen
        // friend comes back as a FriendItem.
        tipDialog = new MessageDialog(this);
        tipDialog.setData("提示", "请选择客户", "确定", "取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tipDialog.dismiss();
                Activity_SearchFriend.start((Context) ReceiptActivity.this);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tipDialog.dismiss();
            }
        });



        bindKeyboard(amountEditText);
        // On every touch down, the shared keyboard is bound back to the amount field, since
        // focusing the discount field rebinds it there. Returning false lets the EditText still
        // handle the touch.
        amountEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    bindKeyboard(amountEditText);
                }
                return false;
            }
        });

        // TYPE_NULL stops the system keyboard from opening for the discount field. Input comes
        // only from the custom keyboard bound on focus.
        reducedAmountEditText.setInputType(InputType.TYPE_NULL);
        reducedAmountEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                System.out.println("onFocusChange moneyView.getText().toString():" + amountEditText.getText().toString());
                // Focusing the discount field while the amount is empty clicks save, so onClick's
                // checkAmount runs on the empty amount. The discount keyboard is only bound once
                // an amount exists.
                if (v.getId() == R.id.reducedAmountView && hasFocus) {
                    if(amountEditText.getText().toString().equals("")){
                        saveButton.performClick();
                    }else{
                        reducedAmountEditText.setInputType(inputType);
                        if(reducedAmountEditText.getText().toString().equals("")){
                            reducedAmountEditText.setText("");
                        }
                        bindKeyboard(reducedAmountEditText);
                    }
                } else {
                    // Any other focus change hides the soft input.
                    hideSoftInput();
                }
            }
        });

        // Creates the custom number keyboard inside customkeyboard_rootview. bindKeyboard attaches
        // it to an EditText.
        keyboardHelper = WebApplication.getInstance().createKeyboard(this,(LinearLayout)findViewById(R.id.customkeyboard_rootview),getContentView(this));//设置初始键盘显示在那个父布局下

        imageGridView = (EaseExpandGridView) findViewById(R.id.imageGridView);
        friendSelectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In edit mode the customer row does nothing, so the order's payer cannot be
                // changed.
                if(orderDetail==null)
                    Activity_SearchFriend.start((Context) ReceiptActivity.this);
            }
        });
        // An ACTION_UP on the image grid opens the description editor through the content view's
        // click. Returning false leaves the grid's own handling intact.
        imageGridView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(motionEvent.getAction() == MotionEvent.ACTION_UP){
                    contentTextView.performClick();
                }
                return false;
            }
        });
        imageGridLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                contentTextView.performClick();
            }
        });

        // Opens the description editor with the current text and the adapter's image list.
        contentTextView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                EditProductDescriptionActivity.start(ReceiptActivity.this, contentTextView.getText().toString(),
                        imageAdapter.getItems(), false);
            }
        });
        // Toggles the switch. Selected means commission scheme "2" on save and clears the tip
        // text. Unselected fetches the rate tips to show again.
        poundageSwitchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                poundageSwitchButton.setSelected(!poundageSwitchButton.isSelected());
                if (!poundageSwitchButton.isSelected()) {
                    loadRateInfo();
                } else {
                    promotionQuotaTextView.setText("");
                }
            }
        });

        // This line logs the maximum amount only when "tag_data" is present.
        if(saleAmountLimit != null)
            System.out.println("saleAmountLimit.getMaxAmount():"+saleAmountLimit.getMaxAmount());
        // Only the amount watcher enlarges its text: 35 while typing and 20 when empty. The
        // discount watcher keeps the size set in the layout.
        reducedAmountEditText.addTextChangedListener(new AmountTextWatcher(reducedAmountEditText,false));
        amountEditText.addTextChangedListener(new AmountTextWatcher(amountEditText,true));

        // Three columns with the delete badges hidden. The grid only shows images, which are
        // edited in the description screen.
        imageAdapter = new ImageUploadAdapter(this);
        imageAdapter.setColumnCount(3);
        imageAdapter.setBadgeDeleteVisible(View.GONE);

        // A missing "tag_data" finishes the screen and skips the rest of onCreate.
        if(saleAmountLimit == null) {
            this.finish();
            return;
        }

        // Listeners from here on are attached only when the limit exists, so save never runs with
        // a null limit.
        selectPictureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectImg();
            }
        });
        imageGridView.setAdapter(imageAdapter);
        saveButton.setOnClickListener(this);
        actionBar.setTopButtonText("取消");
        actionBar.setMenuBtnVisible(false);
        // Registered only on this path, so friend-selection events posted by the search screen
        // reach onSelFriendEvent.
        EventBus.getDefault().register(this);
        // Fills the form from the order when editing, or applies the preloaded scheme for a new
        // bill.
        fillOrderData();
    }

    /**
     * Each call starts a new RateInfoTask on a new cached thread pool.
     */
    private void loadRateInfo(){
        RateInfoTask task = new RateInfoTask(ReceiptActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg);
        task.executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
    }

    /**
     * Fetches the rate tips shown under the commission switch. Its onSuccess writes to this
     * activity's promotionQuotaTextView.
     */
    private class RateInfoTask extends com.evrinor.dh.dialog.LoadingTask<Void, BaseEntry<RateInfo>> {
        public RateInfoTask(Context context, int default_msgid, int default_msgid_error) {
            super(context, default_msgid, default_msgid_error,false);
        }
        @Override
        public BaseEntry<RateInfo> doInBackground(Void... voids) {
            ActivityApi api = new ActivityApiImpl();
            try {
                return api.getRates();
            } catch (ExError e) {
                e.printStackTrace();
            }catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        public void onResult(BaseEntry<RateInfo> rateInfo) {
            if(rateInfo == null) return;
            if (rateInfo.getStatus().equals("1")) {
                promotionQuotaTextView.setText(rateInfo.getData().getShowTips());
                if (!AppPreferences.getRatesEnabled(this.context)) {
                    MessageUtil.showMessageDialog(this.context,rateInfo.getData().getAlertTips(),"我知道了", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    });
                    AppPreferences.setRatesEnabled(this.context,true);
                }
            }
        }

        @Override
        public void onSuccess(BaseEntry<RateInfo> rateInfo) {
            // The show-tips text is always updated on success. The alert dialog appears only while
            // the ratesEnabled preference is false, and that preference is then set to true, so
            // the alert is shown once.
            if (rateInfo.getStatus().equals("1")) {
                promotionQuotaTextView.setText(rateInfo.getData().getShowTips());
                if (!AppPreferences.getRatesEnabled(this.context)) {
                    MessageUtil.showMessageDialog(this.context,rateInfo.getData().getAlertTips(),"我知道了", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    });
                    AppPreferences.setRatesEnabled(this.context,true);
                }
            }
        }

    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    /**
     * Attaches the shared keyboardHelper to the given field through the application object.
     */
    private void bindKeyboard(EditText view) {
        WebApplication.getInstance().bindKeyboard(keyboardHelper, view, 10);
    }
    /**
     * The 2 matches the request code used in requestPermissions below. EasyPermissions calls this
     * method again once all three permissions are granted.
     */
    @AfterPermissionGranted(2)
    private void selectImg() {
        String[] perms = {Manifest.permission.CAMERA , Manifest.permission.READ_EXTERNAL_STORAGE
                , Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if(EasyPermissions.hasPermissions(this, perms)) {
            // Collects the local file paths of the current images so the picker opens with them
            // preselected. Null entries are skipped.
            ArrayList<String> imgs =new ArrayList<>();
            if(imageAdapter.getItems()!=null) {
                for (UpImage image : imageAdapter.getItems()) {
                    if(image!=null)
                        imgs.add(image.getFilePath());
                }
            }

            // 启动MultiImageSelectorActivity
            Intent intent = new Intent(this, MultiImageSelectorActivity.class);
            // 是否显示调用相机拍照
            intent.putExtra("show_camera", true);
            // 最大图片选择数量
            intent.putExtra("max_select_count", 9);
            // 设置选择模式
            intent.putExtra("select_count_mode", 1);
            // 默认选择
            intent.putStringArrayListExtra("default_list", imgs);
            // The picker is started under request code 109, allows up to nine images, and shows
            // the camera option.
            startActivityForResult(intent, 109);
        } else {
            EasyPermissions.requestPermissions(this, this.getString(R.string.rationale_camera_storage), 2, perms);
        }
    }
    // 未选择客户时弹出提示
    public boolean checkFriendSelected() {
        // Returns false and shows the customer prompt, unless the prompt is already visible, while
        // no customer is chosen. Returns true once onSelFriendEvent has set one.
        if(selectedFriend==null){
            if(!tipDialog.isShowing()) {
                tipDialog.show();
            }
            return false;
        }else{
            return true;
        }
    }

    /**
     * Runs on the main thread for FriendItem events posted on the default bus. It is also called
     * directly for preset and edited customers. Only the shop name is shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelFriendEvent(FriendItem friendItem) {
        System.out.println("onSelFriendEvent!:"+friendItem);
        selectedFriend = friendItem;
        friendNameTextView.setText(friendItem.getShopName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Edit mode copies the order into the form. A new bill only applies the preloaded commission
     * scheme and binds the keyboard to the amount field.
     */
    private void fillOrderData() {
        if(orderDetail != null) {
            actionBar.setTitle("修改账单");
            friendArrowImageView.setVisibility(View.GONE);

            // The payer's name, logo and id are wrapped in a FriendItem so the usual selection
            // path sets selectedFriend.
            FriendItem friendItem = new FriendItem();
            friendItem.setShopName(orderDetail.getPayFriendName());
            friendItem.setShopLogo(orderDetail.getPayAvatar());
            friendItem.setFriendId(orderDetail.getPayFriendId());
            onSelFriendEvent(friendItem);

            // A non-zero fraction is shown with two decimals, and a zero fraction is dropped. For
            // example, 12.5 splits into "12" and "5", and since 5 > 0 it shows "12.50". 12.0
            // splits into "12" and "0" and shows "12".
            if((orderDetail.getAmount()+"").contains(".")) {
                String[] amountArr = (orderDetail.getAmount() + "").split("\\.");
                System.out.println("amountArr:"+amountArr.length);
                if(Integer.valueOf(amountArr[1])>0)
                    amountEditText.setText(String.format("%.2f",orderDetail.getAmount()));
                else amountEditText.setText(amountArr[0]);
            } else {
                amountEditText.setText(String.format("%s",orderDetail.getAmount()+""));
            }
            // Puts the cursor after the filled amount.
            amountEditText.setSelection(amountEditText.getText().length());

            // Scheme "2" preselects the switch. Any other value leaves it off and loads the rate
            // tips, matching the switch's click behaviour.
            if (orderDetail.getCommissionScheme().equals("2")) {
                poundageSwitchButton.setSelected(true);
            } else {
                poundageSwitchButton.setSelected(false);
                loadRateInfo();
            }

            if(orderDetail.getProduct()!=null && !orderDetail.getProduct().equals(""))
                contentTextView.setText(orderDetail.getProduct());


            // Only images become adapter items, built from their server URL with progress 100.
            // Excel, pdf and word attachments stay on orderDetail and are resent by
            // SaveReceiptTask.
            if(orderDetail.getAttachment()!=null) {
                ArrayList<UpImage> upImages = new ArrayList<>();
                UpImage image;
                if(orderDetail.getAttachment().getImgs() !=null && orderDetail.getAttachment().getImgs().size() > 0){
                    for(AttachItemInfo imgs : orderDetail.getAttachment().getImgs()){
                        image = new UpImage();
                        image.setServerUrl(imgs.getUrl());
                        image.setProgress(100);
                        image.setSize(imgs.getSize());
                        image.setFileName(imgs.getName());
                        upImages.add(image);
                    }
                }

                imageAdapter.setItems(upImages);
                imageGridView.setVisibility(View.VISIBLE);
            }
            // The discount is only filled when positive, with two decimals.
            if(orderDetail.getReducedAmount()>0)
                reducedAmountEditText.setText(String.format("%.2f",orderDetail.getReducedAmount()));

        } else {
            // For a new bill, the preloaded scheme 2 preselects the switch. Any other value,
            // including the default 1, loads the rate tips.
            if(getIntent().getIntExtra("tag_commissionscheme",1)==2) {
                poundageSwitchButton.setSelected(true);
            } else {
                loadRateInfo();
            }
            bindKeyboard(amountEditText);
        }
    }


    /**
     * Keeps an amount field within two decimal places, without leading zeros, and at or below the
     * limit's max amount. lastValidAmount is the last accepted text and is restored when an edit
     * goes over the max.
     */
    private class AmountTextWatcher implements TextWatcher {
        EditText editText;
        String lastValidAmount = "";
        int decimalPlaces = 2;
        Boolean enlargeText = true;

        public AmountTextWatcher(EditText editText, Boolean enlargeText){
            this.editText = editText;
            this.enlargeText = enlargeText;
        }

        /**
         * Records the text as it was before the edit, but only if it parses and is at or below the
         * max. For example, with a max of 50000, "49999" is recorded, and a following edit to
         * "499990" is rolled back to it in afterTextChanged.
         */
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            if(enlargeText)
                editText.setTextSize(35);

            if (s.toString().equals("")) return;
            if (s.toString().length() > saleAmountLimit.getMaxAmount()) return;

            // Text that does not parse as a number is ignored, leaving the previous
            // lastValidAmount.
            try{
                Double amount = Double.valueOf(s.toString());
                System.out.println("TextChanged   s:" + s.toString()+"|validMaxValue:"+saleAmountLimit.getMaxAmount());
                if (amount <= saleAmountLimit.getMaxAmount()) {
                    lastValidAmount = s.toString();
                }
            }catch(Exception e){
            }
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            System.out.println("TextChanged s:"+s.toString());
            if(decimalPlaces == 0 && s.toString().indexOf(".") > 0) {
                CharSequence cs = s.toString().subSequence(0, s.toString().indexOf("."));
                editText.setText(cs);
                editText.setSelection(cs.length());
                return;
            }

            // A lone "." is cleared.
            if (s.toString().equals(".")) {
                editText.setText("");
            }
            else if (s.toString().length() > 1 && s.toString().contains(".") && (s.length() - 1 - s.toString().indexOf(".") > decimalPlaces)) {
                CharSequence cs = s.toString().subSequence(0, s.toString().indexOf(".") + decimalPlaces +1);
                editText.setText(cs);
                editText.setSelection(cs.length());
                return;
            }
            else if (s.toString().startsWith("0") && s.toString().trim().length() > 1 && !s.toString().substring(1,2).equals(".")) {
                editText.setText(s.subSequence(0, 1));
                editText.setSelection(1);
                return;
            }
        }
        @Override
        public void afterTextChanged(Editable s) {
            System.out.println("afterTextChanged s:"+s.toString());
            // An empty field or "." skips the numeric check. The amount field also shrinks back to
            // size 20.
            if(s.toString().equals("") || s.toString().equals(".")) {
                if (enlargeText)
                    editText.setTextSize(20);
                return;
            }

            Double amount = Double.valueOf(s.toString());
            // Amounts over the max are replaced by the last accepted text, with the cursor moved
            // to its end.
            if (amount > saleAmountLimit.getMaxAmount()) {
                editText.setText(lastValidAmount);
                editText.setSelection(lastValidAmount.length());
                return;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 666 returns a chosen customer in EXTRA_TEMPLATE. Request 445 returns the
        // description text as "tag_data" and the images as "tag_imgs", which replace the adapter
        // items.
        if(requestCode == 666 && resultCode == RESULT_OK) {
            onSelFriendEvent((FriendItem)data.getSerializableExtra(Intent.EXTRA_TEMPLATE));
        }

        if(requestCode == 445 && resultCode == RESULT_OK) {
            contentTextView.setText(data.getStringExtra("tag_data"));
            imageAdapter.setItems((ArrayList<UpImage>)data.getSerializableExtra("tag_imgs"));
            imageAdapter.notifyDataSetChanged();
            imageGridView.setVisibility(View.VISIBLE);
            return;
        }

        if (requestCode == 100 && resultCode == RESULT_OK) {
            Receipt receipt = (Receipt) data.getSerializableExtra(Intent.EXTRA_TEMPLATE);
            if(receipt == null) return;
        }
    }

    /**
     * Saves edits to an existing order. It reads the form on the worker thread, sends the update
     * with the order's edit version, and on success fetches the fresh detail for onSuccess.
     */
    private class SaveReceiptTask extends LoadingTask<Void, BaseEntry<SellerOrderDetailInfo>> {
        public SaveReceiptTask(Context paramContext, int paramInt1, int paramInt2) {
            super(paramContext, paramInt1, paramInt2);
        }

        @Override
        public BaseEntry doInBackground(Void... paramses) {
            //editOrder
            OrderApi2 orderApi = new OrderApiImpl2();

            ArrayList<AttachItemInfo> imgList = new ArrayList<>();
            // Each adapter image is sent by its name, server URL and size.
            if(imageAdapter.getItems()!=null && imageAdapter.getItems().size() > 0){
                for(UpImage image : imageAdapter.getItems()){
                    AttachItemInfo imgInfo = new AttachItemInfo();
                    imgInfo.setName(image.getFileName());
                    imgInfo.setUrl(image.getServerUrl());
                    imgInfo.setSize(image.getSize());
                    imgList.add(imgInfo);
                }
            }
            // The switch maps to the scheme code: selected sends "2", otherwise "1".
            String commissionScheme = "1";

            if (poundageSwitchButton.isSelected()) {
                commissionScheme = "2";
            }

            try {
                AttachInfo attachInfo = new AttachInfo();

                attachInfo.setImgs(imgList);
                // Non-image attachments are copied from the loaded order so the update keeps them.
                if(orderDetail.getAttachment()!=null) {
                    attachInfo.setExcel(orderDetail.getAttachment().getExcel());
                    attachInfo.setPdf(orderDetail.getAttachment().getPdf());
                    attachInfo.setWord(orderDetail.getAttachment().getWord());

                }

                // The customer id is sent, or "" when none is selected. The attachments are
                // serialized to JSON with Gson.
                BaseEntry baseEntry = orderApi.updateOrderStatus(orderDetail.getOrderId(),
                        selectedFriend != null ? selectedFriend.getFriendId() : "",
                        amountEditText.getText().toString(),
                        reducedAmountEditText.getText().toString(),
                        commissionScheme,
                        contentTextView.getText().toString(),new Gson().toJson(attachInfo),
                        orderDetail.getEditVersion()+"");
                // A successful update is followed by a fresh detail fetch so onSuccess sees the
                // order's current status. A failure is copied into an entry of the expected type.
                if (baseEntry.getStatus().equals("1")) {
                    return orderApi.fetchSellerOrderDetail(orderDetail.getOrderId());
                } else {
                    BaseEntry<SellerOrderDetailInfo> orderDetailBaseEntry = new BaseEntry<>();
                    orderDetailBaseEntry.setMsg(baseEntry.getMsg());
                    orderDetailBaseEntry.setStatus(baseEntry.getStatus());
                    return orderDetailBaseEntry;
                }
            } catch (ExError error) {
                error.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;

        }

        @Override
        public void onSuccess(BaseEntry<SellerOrderDetailInfo> baseEntry) {
            // When the updated order's status is 1, the finish screen opens and this activity
            // closes. Otherwise the seller order list is told to refresh and the order details
            // page opens.
            if (baseEntry.getStatus().equals("1")) {
                if(baseEntry.getData().getStatus() == 1){
                    ReceiptFinishActivity.start(this.context, baseEntry.getData());
                    ReceiptActivity.this.finish();
                }else {
                    EventBus.getDefault().post(new RefreshSellerOrderListEvent());
                    SellerOrderDetailsActivity.start(this.context, orderDetail.getOrderId());
                }
            }else {
                MessageUtil.showShortToast(this.context, baseEntry.getMsg());
            }
        }
    }

    /**
     * Handles the save button only. The checks run in order: amount within the min and max, then
     * description or images, then customer. The first failing check stops the save.
     */
    @Override
    public void onClick(View view) {
        if(WebApplication.getInstance().checkAmount(activity, amountEditText, amountEditText.getText().toString(), saleAmountLimit.getMinAmount(), saleAmountLimit.getMaxAmount())){
            // Passes when the text is non-empty or the adapter's item list is non-null. The
            // dialog's button reopens the description editor.
            if(contentTextView.getText().toString().equals("") && imageAdapter.getItems()==null){
                MessageUtil.showMessageDialog(this, "账单信息或者账单截图不能为空", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        contentTextView.performClick();
                    }
                });
                return;
            }

            if(!checkFriendSelected()) return;
            // An order being edited is updated through SaveReceiptTask. A new bill goes through
            // ReceiptSubmitter.
            if(orderDetail != null) {

                SaveReceiptTask task = new SaveReceiptTask(ReceiptActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg);
                task.executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
            } else
                submitReceipt();
        }
    }
    /**
     * Builds a submitter from the description, amount, switch state and images. It then sets mode
     * 2, the discount text and, when chosen, the customer before submitting with this activity.
     */
    private void submitReceipt(){
        ReceiptSubmitter submitter = new ReceiptSubmitter(contentTextView.getText().toString(), amountEditText.getText().toString(), false,
                "", "", "", poundageSwitchButton.isSelected(), imageAdapter.getItems(), null);
        submitter.setMode(2);
        submitter.setAmount(reducedAmountEditText.getText().toString());//优惠金额
        if(selectedFriend!=null)
            submitter.setPayFriend(selectedFriend);

        submitter.submit(this);

    }
}
