/*
 * Shows a friend record passed in the intent extra "tag_data" and lets the user accept a pending
 * request, open the business licence screen or edit remarks. onCreate binds the views and picks
 * the action button label from the log remark and friend flag, and bindView fills the text fields.
 * bindView runs again when the remark editor returns an updated record. The button label doubles
 * as state: the click handler reads it to decide whether to run AddFriendTask, which on status "1"
 * hides the remark block and switches the label. Back press hands the current record back to the
 * caller with RESULT_OK.
 */
package com.evrinor.web.activity.friends;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.flyco.roundview.RoundTextView;
import com.squareup.picasso.Picasso;
import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.api.FriendApi;
import com.evrinor.web.api.impl.FriendApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.Friends.FriendInfo;
import com.evrinor.web.util.MessageUtil;

import java.util.concurrent.Executors;

public class Activity_FriendInfo extends BaseActivity {
    /**
     * The record on screen. It is replaced as a whole when the remark editor replies, and returned
     * to the caller on back press, so changes made here travel back through it.
     */
    private FriendInfo bindInfo;
    private View remarkLayout;
    private View businessLicenseLayout;
    private View remarkContentLayout;

    private TextView isCompanyView;
    private TextView shopNameView;
    private TextView nameView;
    private TextView mobileView;
    private TextView areaNameView;

    private TextView remarkContentView;
    private TextView nameRemarkView;
    private TextView shopNameRemarkView;
    private RoundTextView addView;

    private ImageView photoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_friendinfo);

        this.businessLicenseLayout = this.findViewById(R.id.businessLicenseLayout);
        this.remarkLayout = this.findViewById(R.id.remarkLayout);
        this.remarkContentLayout = this.findViewById(R.id.remarkContentLayout);
        this.remarkContentView = (TextView) this.findViewById(R.id.remarkContentView);
        this.nameRemarkView = (TextView) this.findViewById(R.id.nameRemarkView);
        this.shopNameRemarkView = (TextView) this.findViewById(R.id.shopNameRemarkView);
        this.isCompanyView = (TextView) this.findViewById(R.id.isCompanyView);
        this.addView = (RoundTextView) this.findViewById(R.id.addView);
        this.photoView = (ImageView) this.findViewById(R.id.photoView);

        this.shopNameView = (TextView) this.findViewById(R.id.shopNameView);
        this.nameView = (TextView) this.findViewById(R.id.nameView);
        this.mobileView = (TextView) this.findViewById(R.id.mobileView);
        this.areaNameView = (TextView) this.findViewById(R.id.areaNameView);

        // The same "tag_data" key carries the record in, the remark editor's reply, and the result
        // sent back in onBackPressed.
        this.bindInfo = (FriendInfo) this.getIntent().getSerializableExtra("tag_data");
        // A non-empty log remark with isFriend 0 marks a pending request: the remark is shown and
        // the button becomes the accept action. For example, remark "hi" with isFriend 0 gives
        // "通过验证", while remark "" with isFriend 0 hides the block and keeps the layout's own
        // label.
        if (this.bindInfo.getLogRemark() != null && !this.bindInfo.getLogRemark().equals("") && this.bindInfo.getIsFriend() == 0) {

            this.remarkContentLayout.setVisibility(View.VISIBLE);
            this.remarkContentView.setText(this.bindInfo.getLogRemark());
            this.addView.setText("通过验证");

        } else {
            this.remarkContentLayout.setVisibility(View.GONE);
        }

        // The two checks cannot both pass, since the first needs isFriend 0. With isFriend 1 the
        // remark block stays hidden and the label is "查看".
        if (this.bindInfo.getIsFriend() == 1) {
            this.addView.setText("查看");
        }

        // Picasso loads the shop logo asynchronously into the photo view.
        Picasso.get().load(this.bindInfo.getShopLogo()).into(this.photoView);

        this.bindView();

        this.addView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice rests on the label text, so these strings must match the ones set in
                // onCreate and AddFriendTask exactly.
                if (addView.getText().toString().equals("通过验证")) {
                    // The log id identifies the request to confirm. A new cached pool is created
                    // on each click.
                    new AddFriendTask(Activity_FriendInfo.this, R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool(), bindInfo.getLogId());

                } else if (addView.getText().toString().equals("查看")) {

                }
            }
        });

        this.businessLicenseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity_FriendBusinessLicense.start(Activity_FriendInfo.this, bindInfo);
            }
        });

        this.remarkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity_EditRemark.start(Activity_FriendInfo.this, bindInfo);
            }
        });
    }

    /**
     * Super is not called. Setting RESULT_OK and finishing gives the caller the possibly edited
     * record instead of a cancelled result.
     */
    @Override
    public void onBackPressed() {
        Intent rintent = new Intent();
        rintent.putExtra("tag_data", this.bindInfo);
        this.setResult(Activity.RESULT_OK, rintent);

        this.finish();
    }

    /**
     * Can run again after the record is replaced, because each branch sets visibility explicitly
     * and leaves nothing from the previous record.
     */
    private void bindView() {
        // Credentials status 1 shows the company badge; any other value hides it.
        if (this.bindInfo.getCredentialsStatus() == 1) {
            this.isCompanyView.setVisibility(View.VISIBLE);
        } else {
            this.isCompanyView.setVisibility(View.GONE);
        }

        // A shop name remark takes the main title (see below), so the registered shop name moves
        // to its own prefixed line and the user name remark appears in brackets. For example,
        // remark "A" with shop "B" shows title "A" and the line "注册名：B".
        if (this.bindInfo.getShopNameRemark() != null && !this.bindInfo.getShopNameRemark().equals("")) {
            shopNameView.setText("注册名：" + this.bindInfo.getShopName());
            shopNameView.setVisibility(View.VISIBLE);
            nameRemarkView.setVisibility(View.VISIBLE);
            nameRemarkView.setText("(" + this.bindInfo.getUserNameRemark() + ")");
        } else {
            nameRemarkView.setVisibility(View.GONE);
            shopNameView.setVisibility(View.GONE);
        }

        // Uses the remark first and falls back to the registered shop name when the remark is null
        // or empty.
        this.shopNameRemarkView.setText(this.bindInfo.getShopNameRemark() != null && !this.bindInfo.getShopNameRemark().equals("") ? this.bindInfo.getShopNameRemark() : this.bindInfo.getShopName());
        this.nameView.setText(this.bindInfo.getUserName());
        this.mobileView.setText(this.bindInfo.getMobile());
        this.areaNameView.setText(this.bindInfo.getAreaName());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            // Only the remark editor's reply is handled: its record replaces bindInfo and the
            // fields are bound again.
            if (requestCode == Activity_EditRemark.requestCode) {
                this.bindInfo = (FriendInfo) data.getSerializableExtra("tag_data");
                this.bindView();
            }
        }
    }

    /**
     * Confirms the pending request for the log id passed to executeOnExecutor. The two string
     * resources are handed to LoadingTask for its loading and failure messages.
     */
    private class AddFriendTask extends LoadingTask<String, BaseEntry> {

        public AddFriendTask(Context context, int loadmsg, int msgfailed) {
            super(context, loadmsg, msgfailed);
        }

        @Override
        public BaseEntry doInBackground(String... param) {
            // Stays null when the API call throws; both kinds of exception are only printed.
            BaseEntry rEntry = null;
            FriendApi api = new FriendApiImpl();
            try {
                rEntry = api.confirmLog(param[0], null);
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return rEntry;
        }

        @Override
        public void onSuccess(BaseEntry entry) {
            // Status "1" means accepted, and an empty message falls back to a default toast text.
            // Other statuses show the server message as it is.
            if (entry.getStatus().equals("1")) {
                String msg = entry.getMsg() == null || entry.getMsg().equals("") ? "操作成功" : entry.getMsg();
                MessageUtil.showShortToast(this.context, msg);

                // Puts the screen into the state onCreate picks for an existing friend, so a
                // second tap no longer matches the accept label.
                remarkContentLayout.setVisibility(View.GONE);
                // Updates the record that onBackPressed returns to the caller.
                Activity_FriendInfo.this.bindInfo.setStatus(1);
                addView.setText("查看");

            } else {
                MessageUtil.showShortToast(this.context, entry.getMsg());
            }
        }
    }
}
