/*
 * Lists the messages of one category and, for some categories, offers a bottom link to a related
 * screen. The GroupMsgInfo extra "tag_data" supplies the title and the category id that the list
 * loads. The same id chooses the bottom label in onCreate and the target screen in the click
 * handler. System messages hide the bottom bar, while the bill, bill-paid, price-view and
 * price-member categories each get their own label and destination.
 */
package com.evrinor.web.activity.msg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evrinor.web.R;

import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.activity.flow.FlowReceivablesActivity;
import com.evrinor.web.activity.friends.Activity_FriendLogs;
import com.evrinor.web.activity.order.v2.SellerOrderListActivity;
import com.evrinor.web.activity.priceproduct.ViewLogListActivity;
import com.evrinor.web.model.ResponseModel.msg.GroupMsgInfo;
import com.evrinor.web.widget.CustomButtonTop;
import com.evrinor.web.widget.ptrlistview.push.MsgByCategoryPtrListView;

public class MsgByCategoryListActivity extends BaseActivity {

    private CustomButtonTop actionBar;
    private MsgByCategoryPtrListView listView;
    private View bottomLayout;
    private TextView bottomTextView;

    private GroupMsgInfo groupMsgInfo;

    public static void start(Context context, GroupMsgInfo groupMsgInfo) {
        Intent intent = new Intent(context, MsgByCategoryListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("tag_data", groupMsgInfo);

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_msgbycategory_list);

        this.actionBar = (CustomButtonTop) this.findViewById(R.id.actionbar);
        this.listView = (MsgByCategoryPtrListView)findViewById(R.id.ptrListView);
        this.bottomLayout = findViewById(R.id.bottomLayout);
        this.bottomTextView = (TextView) findViewById(R.id.bottomTextView);

        // Every later step reads this object, so the intent has to carry a GroupMsgInfo as set by
        // start().
        groupMsgInfo = (GroupMsgInfo) this.getIntent().getSerializableExtra("tag_data");

        this.actionBar.setTitle(groupMsgInfo.getCategoryName());
        this.listView.setCategory(groupMsgInfo.getCategoryId());

        // For system messages a label is set, but the whole bottom layout is hidden, so the click
        // handler is never reached for that category.
        if (groupMsgInfo.getCategoryId() == GroupMsgInfo.CATEGORY_SYSMSG) {
            bottomTextView.setText("系统消息");
            this.bottomLayout.setVisibility(View.GONE);
        }

        // Bill messages get a bottom label here and open the seller order list when the bar is
        // tapped.
        if (groupMsgInfo.getCategoryId() == GroupMsgInfo.CATEGORY_BILL) {
            bottomTextView.setText("账单消息");
        }

        if (groupMsgInfo.getCategoryId() == GroupMsgInfo.CATEGORY_BILLPAID) {
            bottomTextView.setText("到账消息");
        }

        if (groupMsgInfo.getCategoryId() == GroupMsgInfo.CATEGORY_PRICEVIEW) {
            bottomTextView.setText("报价查阅跟踪");
        }

        if (groupMsgInfo.getCategoryId() == GroupMsgInfo.CATEGORY_PRICEMEMBER) {
            bottomTextView.setText("会员申请列表");
        }

        // Each branch matches a label set above: price view opens the view log, price member the
        // friend log, bill paid the receivables flow and bill the seller order list; any other
        // category does nothing on tap.
        this.bottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (groupMsgInfo.getCategoryId() == GroupMsgInfo.CATEGORY_PRICEVIEW) {
                    ViewLogListActivity.start((Context) MsgByCategoryListActivity.this);
                }

                if (groupMsgInfo.getCategoryId() == GroupMsgInfo.CATEGORY_PRICEMEMBER) {
                    Activity_FriendLogs.start((Context) MsgByCategoryListActivity.this);
                }

                if (groupMsgInfo.getCategoryId() == GroupMsgInfo.CATEGORY_BILLPAID) {
                    FlowReceivablesActivity.start((Context) MsgByCategoryListActivity.this);
                }

                if (groupMsgInfo.getCategoryId() == GroupMsgInfo.CATEGORY_BILL) {
                    SellerOrderListActivity.start(MsgByCategoryListActivity.this);
                }
            }
        });
    }

}
