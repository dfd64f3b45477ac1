/*
 * Shows one customer's details and lets the user phone the customer, edit the remark name and move
 * the customer to another group. loadCustomer is the way in: it fetches the customer by id in
 * LoadCustomerInfoTask and, when the status is "1", starts this activity with the CustomerInfo
 * under "tag_data". onCreate reads that object into the customer field, fills the views and sets
 * the click handlers. The remark editor sends back a replacement object through onActivityResult,
 * while a group picked in the popup changes the same customer object in place. callMobile gets
 * CALL_PHONE through EasyPermissions and then asks the user to confirm the number before dialing.
 */
package com.evrinor.web.activity.pricecustomer;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;
import cn.com.beltebex.lib.until.DensityUtil;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.dh.dialog.MessageDialog;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.api.PriceCustomerApi;
import com.evrinor.web.api.impl.PriceCustomerApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.pricecustomer.CustomerInfo;
import com.evrinor.web.model.ResponseModel.pricecustomer.GroupInfo;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.widget.CustomButtonTop;
import com.evrinor.web.widget.CustomerGroupPopup;

import java.util.concurrent.Executors;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class CustomerInfoActivity extends BaseActivity {

    private CustomButtonTop topBar;

    private TextView atimeView;
    private TextView contactView;
    private TextView mobileView;
    private TextView groupNameView;

    private TextView nameView;
    private ImageView wechatView;
    private RoundedImageView avatarView;
    private TextView remarkNameView;
    private View remarkNameLayout;
    private View groupLayout;

    /**
     * Holds the object shown on screen. Picking a group changes it in place, and a returning
     * remark editor replaces it entirely.
     */
    private CustomerInfo customer;
    private View changeGroupView;
    /**
     * A single popup is created once and reused by both changeGroupView and groupLayout.
     */
    private CustomerGroupPopup groupDialog;

    public static void loadCustomer(Context context, int customerId) {
        LoadCustomerInfoTask task = new LoadCustomerInfoTask(context, R.string.load_default_msg, R.string.load_default_failed_msg);
        // The id is wrapped in a one-element Integer array, and requestCustomer reads only
        // params[0].
        task.executeOnExecutor(Executors.newCachedThreadPool(), new Integer[]{customerId});
    }

    /**
     * Declared static so it holds no reference to an activity instance. It starts the screen
     * through context from LoadingTask.
     */
    private static class LoadCustomerInfoTask extends LoadingTask {
        public LoadCustomerInfoTask(Context context,
                                    int loadingMessageId, int loadingFailedMessageId) {
            super(context, loadingMessageId, loadingFailedMessageId);
        }

        @Override
        public Object doInBackground(Object[] params) {
            return requestCustomer((Integer[]) params);
        }

        @Override
        public void onSuccess(Object result) {
            handleResult((BaseEntry) result);
        }

        public BaseEntry requestCustomer(Integer... params) {
            PriceCustomerApi api = new PriceCustomerApiImpl();
            try {
                // ExError and any other exception are printed and turned into a null result.
                return api.fetchCustomer(params[0]);
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        public void handleResult(BaseEntry<CustomerInfo> entry) {
            // On status "1" the data goes in as a Serializable extra, which onCreate reads back.
            // Because of CLEAR_TOP, an earlier customer screen still in the task is closed along
            // with the activities above it, and a fresh one shows the new data.
            if (entry.getStatus().equals("1")) {
                Intent i = new Intent(context, CustomerInfoActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.putExtra("tag_data", entry.getData());
                context.startActivity(i);

            } else {
                MessageUtil.showMessageDialog(context, entry.getMsg());
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customerinfo);
        this.topBar = (CustomButtonTop) findViewById(R.id.actionbar);

        this.remarkNameLayout = findViewById(R.id.remarkNameLayout);
        this.changeGroupView = findViewById(R.id.changeGroupView);

        this.groupLayout = findViewById(R.id.groupLayout);
        this.atimeView = (TextView) findViewById(R.id.atimeView);
        this.contactView = (TextView) findViewById(R.id.contactView);
        this.mobileView = (TextView) findViewById(R.id.mobileView);
        this.groupNameView = (TextView) findViewById(R.id.groupNameView);

        this.remarkNameView = (TextView) findViewById(R.id.remarkNameView);
        this.nameView = (TextView) findViewById(R.id.nameView);
        this.wechatView = (ImageView) findViewById(R.id.wechatView);
        this.avatarView = (RoundedImageView) findViewById(R.id.avatarView);

        // customer must be non-null here because every line below reads it. Picasso loads the
        // avatar URL into avatarView asynchronously.
        this.customer = (CustomerInfo) getIntent().getSerializableExtra("tag_data");
        Picasso
                .get()
                .load(customer.getAvatar())
                .into(this.avatarView);

        this.nameView.setText(customer.getName());
        this.atimeView.setText(customer.getATime());
        this.contactView.setText(customer.getContact());
        this.mobileView.setText(customer.getMobile());
        this.groupNameView.setText(customer.getGroupName());
        // The name and icon sizes depend on whether a remark name exists, so this runs both on
        // creation and after the remark is edited.
        showRemarkName();
        this.mobileView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callMobile();
            }
        });

        this.remarkNameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditCustomerRemarkNameActivity.start(CustomerInfoActivity.this, customer);
            }
        });

        groupDialog = new CustomerGroupPopup(this);
        groupDialog.setOnGroupSelectListener(new CustomerGroupPopup.GroupSelectListener() {
            @Override
            public void onGroupSelected(GroupInfo group) {
                // Only the group name and GUID are copied onto the customer. The popup is then
                // given the updated object again.
                customer.setGroupName(group.getGroupName());
                customer.setGroupGUID(group.getGroupGUID());
                groupNameView.setText(customer.getGroupName());
                groupDialog.setCustomer(customer);
            }
        });
        groupDialog.setCustomer(customer);
        this.changeGroupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The isShowing check keeps a repeated tap from calling show on an open popup.
                if (!groupDialog.isShowing()) {
                    groupDialog.show();
                }
            }
        });
        this.groupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!groupDialog.isShowing()) {
                    groupDialog.show();
                }
            }
        });
    }

    private void showRemarkName() {
        // DensityUtil is initialised with this context before dip2px is called below.
        DensityUtil.init(this);
        // For example, a remark of "Ann" shows the remark, sets the name to 16dip and lays out the
        // WeChat icon at 15x15 dip. A null or "" remark hides the remark view, sets the name to
        // 20dip and uses a 20x20 dip icon.
        if (this.customer.getRemarkName() != null && !this.customer.getRemarkName().equals("")) {
            this.remarkNameView.setText(this.customer.getRemarkName());
            this.remarkNameView.setVisibility(View.VISIBLE);
            this.wechatView.setMinimumHeight(DensityUtil.dip2px(30f));
            this.wechatView.setMinimumWidth(DensityUtil.dip2px(30f));
            // New LayoutParams replace any size, margin or weight the layout XML gave the icon.
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(DensityUtil.dip2px(15f), DensityUtil.dip2px(15f));
            this.wechatView.setLayoutParams(linearParams);
            this.nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
        } else {
            this.remarkNameView.setVisibility(View.GONE);
            this.nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f);
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(DensityUtil.dip2px(20f), DensityUtil.dip2px(20f));
            this.wechatView.setLayoutParams(linearParams);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("onActivityResult:" + resultCode + "|" + requestCode);
        // Reacts only to the remark editor's request code with RESULT_OK. The edited customer
        // arrives under Intent.EXTRA_TEMPLATE and replaces the field before the remark area is
        // redrawn.
        if (requestCode == EditCustomerRemarkNameActivity.requestCode && resultCode == RESULT_OK) {
            this.customer = (CustomerInfo) data.getSerializableExtra(Intent.EXTRA_TEMPLATE);
            showRemarkName();
        }
    }

    @AfterPermissionGranted(1)
    @SuppressLint("MissingPermission")
    public void callMobile() {
        String[] perms = {Manifest.permission.CALL_PHONE};
        // With the permission held, the call is placed only after the user confirms in the dialog.
        // ACTION_CALL dials directly without opening the dialer first.
        if (EasyPermissions.hasPermissions(this, perms)) {
            System.out.println("tel:" + customer.getMobile());
            final MessageDialog dialog = new MessageDialog(this);
            dialog.setData("提示", "是否拨打电话" + this.customer.getMobile() + "?", "确定", "取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + customer.getMobile()));
                    startActivity(intent);
                    dialog.dismiss();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            // Asks for the permission and shows the rationale string; code 1 ties the reply back
            // to the annotation above.
            EasyPermissions.requestPermissions(this, getString(R.string.permissions_callphone), 1, perms);
        }
    }
}
