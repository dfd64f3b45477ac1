/*
 * Shows the trade flows for one date, narrowed by channel, scene and staff, under a header of bill
 * count and amounts. The two static launchers fill the same intent extras and differ only in where
 * the header totals come from. onCreate reads the extras, passes date, channel, scene and staff id
 * to the list view's filter, sets the title and fills the header through showSummary, which
 * prefers channel info and falls back to the detail info.
 */
package com.evrinor.web.activity.stat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evrinor.web.R;

import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.model.ResponseModel.tradeflow.ChannelStatInfo;
import com.evrinor.web.model.ResponseModel.tradeflow.DayStatDetailInfo;
import com.evrinor.web.model.ResponseModel.tradeflow.StatDetailInfo;
import com.evrinor.web.widget.CustomButtonTop;
import com.evrinor.web.widget.ptrlistview.TradeFlowPtrListView;

public class TradeFlowsActivity extends BaseActivity {

    protected CustomButtonTop actionBar;
    protected TradeFlowPtrListView listView;

    private TextView dateView, billCountText, totalAmountText, commissionText, getAmountText;

    /**
     * These are copied from the intent once in onCreate; sceneType and staffName feed only the
     * title.
     */
    private String date, channel, scene, sceneType, staffId, staffName;
    private ChannelStatInfo channelInfo;
    private DayStatDetailInfo detailInfo;

    /**
     * Converts StatDetailInfo into a DayStatDetailInfo because showSummary reads "tag_detailinfo"
     * when no channel info was passed. If statDetailInfo is null, that extra is absent and
     * showSummary throws.
     */
    public static void launchWithDetail(Context context, String date, String channel, String sceneType, String scene, String staffId, String staffName, StatDetailInfo statDetailInfo) {
        Intent intent = new Intent(context, TradeFlowsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("tag_date", date);
        intent.putExtra("tag_channel", channel);
        intent.putExtra("tag_scenetypestr", sceneType);
        intent.putExtra("tag_scene", scene);
        intent.putExtra("tag_staffid", staffId);
        if (statDetailInfo != null) {
            // The copy takes only bill count, total amount, commission and get amount, which are
            // the four values showSummary reads from the detail info.
            DayStatDetailInfo dayStatDetailInfo = new DayStatDetailInfo();
            dayStatDetailInfo.setBillCount(Integer.valueOf(statDetailInfo.getBillCount()));
            dayStatDetailInfo.setTotalAmount(statDetailInfo.getTotalAmount());
            dayStatDetailInfo.setCommission(statDetailInfo.getCommission());
            dayStatDetailInfo.setGetAmount(statDetailInfo.getGetAmount());

            intent.putExtra("tag_detailinfo", dayStatDetailInfo);
        }
        intent.putExtra("tag_staffname", staffName);
        context.startActivity(intent);
    }

    /**
     * If both channelInfo and detailInfo are null, showSummary fails on detailInfo.
     */
    public static void launchWithChannel(Context context, String date, String channel, String sceneType, String scene, String staffId, String staffName, ChannelStatInfo channelInfo, DayStatDetailInfo detailInfo) {
        Intent intent = new Intent(context, TradeFlowsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("tag_date", date);
        intent.putExtra("tag_channel", channel);
        intent.putExtra("tag_scenetypestr", sceneType);
        intent.putExtra("tag_scene", scene);
        intent.putExtra("tag_staffid", staffId);
        // Both extras are stored even when null, and showSummary ignores detailInfo whenever
        // channelInfo is present.
        intent.putExtra("tag_channelinfo", channelInfo);
        intent.putExtra("tag_detailinfo", detailInfo);
        intent.putExtra("tag_staffname", staffName);
        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The later assignment wins: with a scene, the title becomes sceneType/scene, for example
     * "T/S", even if a staff name was set; with neither, the action bar title is left as it was.
     */
    protected void updateTitle(CustomButtonTop actionBar) {
        if (actionBar != null && this.staffName != null) {
            actionBar.setTitle(this.staffName);
        }

        if (actionBar != null && this.scene != null) {
            actionBar.setTitle(this.sceneType + "/" + this.scene);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_stattradeflow);

        View content = getWindow().getDecorView();

        actionBar = (CustomButtonTop) findViewById(R.id.actionbar);
        listView = (TradeFlowPtrListView) findViewById(R.id.ptrlistview);

        this.date = super.getIntent().getStringExtra("tag_date");
        this.channel = super.getIntent().getStringExtra("tag_channel");
        this.scene = super.getIntent().getStringExtra("tag_scene");
        this.sceneType = super.getIntent().getStringExtra("tag_scenetypestr");
        this.staffId = super.getIntent().getStringExtra("tag_staffid");
        this.staffName = super.getIntent().getStringExtra("tag_staffname");
        this.channelInfo = (ChannelStatInfo) super.getIntent().getSerializableExtra("tag_channelinfo");
        this.detailInfo = (DayStatDetailInfo) super.getIntent().getSerializableExtra("tag_detailinfo");

        this.dateView = (TextView) content.findViewById(R.id.showDayView);
        this.billCountText = (TextView) content.findViewById(R.id.billCountView);
        this.totalAmountText = (TextView) content.findViewById(R.id.totalAmountView);
        this.commissionText = (TextView) content.findViewById(R.id.commissionView);
        this.getAmountText = (TextView) content.findViewById(R.id.getAmountView);

        // The list view filter gets date, channel, scene and staff id, so the extras must be read
        // above before this call.
        listView.setFilter(this.date, this.channel, this.scene, this.staffId);
        updateTitle(this.actionBar);

        showSummary();
    }

    private void showSummary() {
        // Drops the first five characters and turns the remaining dash into the first escaped
        // character, then appends the second, so yyyy-03-04 becomes 03, the first character, 04
        // and the second; a null date, or one shorter than five characters, throws here.
        this.dateView.setText(date.substring(5, date.length()).replace("-", "\u6708") + "\u65e5");
        if (channelInfo != null) {
            // The empty-string prefix makes setText receive text rather than a number.
            billCountText.setText("" + channelInfo.getBillCount());
            // Amounts are shown with two decimals in the default locale, so 7.5 appears as 7.50.
            totalAmountText.setText(String.format("%.2f", Float.valueOf(channelInfo.getTotalAmount())));
            commissionText.setText(String.format("%.2f", Float.valueOf(channelInfo.getCommission())));
            getAmountText.setText(String.format("%.2f", Float.valueOf(channelInfo.getGetAmount())));
        } else {
            billCountText.setText("" + detailInfo.getBillCount());
            totalAmountText.setText(String.format("%.2f", Float.valueOf(detailInfo.getTotalAmount())));
            commissionText.setText(String.format("%.2f", Float.valueOf(detailInfo.getCommission())));
            getAmountText.setText(String.format("%.2f", Float.valueOf(detailInfo.getGetAmount())));
        }
    }
}
