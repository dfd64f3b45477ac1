/*
 * Loads one dividend record and shows it on a detail page whose visible rows depend on the
 * record's action type. start does not open the page directly; it runs DetailTask, which fetches
 * the detail. For action types 103 and 212 the task also fetches the pay bill for the record's
 * order id. Only on success does showResult call startDetail, which passes both objects as
 * Serializable extras. onCreate reads them back, fills the text views, and then a chain of
 * branches on the action type makes that type's set of rows visible.
 */
package com.evrinor.web.activity.dividend;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.api.DividendApi;
import com.evrinor.web.api.PayBillApi;
import com.evrinor.web.api.impl.DividendApiImpl;
import com.evrinor.web.api.impl.PayApiImpl;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.dividend.DividendDetailInfo;
import com.evrinor.web.model.ResponseModel.dividend.DividendInfo;
import com.evrinor.web.model.ResponseModel.order.v2.PayBillInfo;

import java.util.concurrent.Executors;

import com.evrinor.web.R;

/**
 * 分成明细页
 */
public class DividendDetailActivity extends BaseActivity {

    public static void start(Context context, DividendInfo info){
        // Each call builds a new task and thread pool. The detail page opens only after the fetch
        // succeeds; otherwise showResult shows a message dialog over the caller.
        DetailTask task = new DetailTask(context, R.string.load_default_msg, R.string.load_default_failed_msg);
        task.executeOnExecutor(Executors.newCachedThreadPool(), info);
    }

    private TextView confirmTimeView;
    private TextView amountView;
    private TextView orderIdView;
    private TextView actionTypeNameView;
    private TextView remarkView;
    private TextView inviteePhoneView;
    private TextView dividendView;
    private TextView afterTaxDividendView;
    private TextView timeView;
    private View confirmTimeLayout;
    private View amountLayout;
    private View orderIdLayout;
    private View actionTypeLayout;
    private TextView taxView;
    private View remarkLayout;
    private View inviteePhoneLayout;
    private View dividendLayout;
    private View taxLayout;
    private View afterTaxDividendLayout;
    private View timeLayout;
    private DividendDetailInfo detailInfo;
    private TextView afterTaxDividendLabelView;
    private TextView remarkLabelView;
    /**
     * Holds the pay bill fetched for action types 103 and 212; it is null for other types, and
     * then the amount and confirm-time views keep their layout text.
     */
    private PayBillInfo billInfo;

    /**
     * Private because only DetailTask calls it, after a successful fetch. billInfo may be null
     * here.
     */
    private static void startDetail(Context context, DividendDetailInfo detailInfo, PayBillInfo billInfo){
        Intent intent = new Intent(context, DividendDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("tag_detailinfo", detailInfo);
        intent.putExtra("tag_billinfo", billInfo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dividenddetail);

        confirmTimeLayout = findViewById(R.id.confirmTimeLayout);
        amountLayout = findViewById(R.id.amountLayout);
        orderIdLayout = findViewById(R.id.orderIdLayout);
        actionTypeLayout = findViewById(R.id.actionTypeLayout);
        remarkLayout = findViewById(R.id.remarkLayout);
        inviteePhoneLayout = findViewById(R.id.inviteePhoneLayout);
        dividendLayout = findViewById(R.id.dividendLayout);
        afterTaxDividendLayout = findViewById(R.id.afterTaxDividendLayout);
        timeLayout = findViewById(R.id.timeLayout);
        taxLayout = findViewById(R.id.taxLayout);

        confirmTimeView = (TextView) findViewById(R.id.confirmTimeView);
        amountView = (TextView) findViewById(R.id.amountView);
        orderIdView = (TextView) findViewById(R.id.orderIdView);
        actionTypeNameView = (TextView) findViewById(R.id.actionTypeNameView);
        remarkView = (TextView) findViewById(R.id.remarkView);
        inviteePhoneView = (TextView) findViewById(R.id.inviteePhoneView);
        dividendView = (TextView) findViewById(R.id.dividendView);
        afterTaxDividendView = (TextView) findViewById(R.id.afterTaxDividendView);
        timeView = (TextView) findViewById(R.id.timeView);
        taxView = (TextView) findViewById(R.id.taxView);
        afterTaxDividendLabelView = (TextView) findViewById(R.id.afterTaxDividendLabelView);
        remarkLabelView = (TextView) findViewById(R.id.remarkLabelView);

        detailInfo = (DividendDetailInfo) getIntent().getSerializableExtra("tag_detailinfo");
        billInfo = (PayBillInfo)getIntent().getSerializableExtra("tag_billinfo");

        // The amount gets a plus sign and two decimals, so 12.5 shows as "+12.50".
        if(billInfo != null){
            amountView.setText(String.format("+%.2f", billInfo.getAmount()));
            confirmTimeView.setText(billInfo.getConfirmTime());
        }

        // Null or empty order ids leave orderIdView with its layout text.
        if(detailInfo.getOrderId() != null && !detailInfo.getOrderId().equals("")){
            orderIdView.setText(detailInfo.getOrderId());
        }

        // A null remark becomes an empty string so the row shows blank text.
        remarkView.setText(detailInfo.getRemark() != null ? detailInfo.getRemark() : "");

        actionTypeNameView.setText(detailInfo.getTypeName());
        inviteePhoneView.setText(String.format("手机(%s)", detailInfo.getInviteePhone()));
        dividendView.setText(String.format("+%.2f", detailInfo.getDividend()));
        afterTaxDividendView.setText(String.format("+%.2f", detailInfo.getAfterTaxDividend()));
        timeView.setText(detailInfo.getTime());
        // Type 212 hides the tax row here. None of the type branches below ever changes taxLayout,
        // so this is the only place it is hidden.
        if(detailInfo.getActionType() == 212){
            taxLayout.setVisibility(View.GONE);
        }

        // Tax is shown only when positive, with a minus sign and the literal "(7%)" suffix. For
        // example, tax 0.7 gives "-0.70(7%)"; zero or negative tax leaves the view as laid out.
        if(detailInfo.getTax() > 0){
            taxView.setText(String.format("-%.2f", detailInfo.getTax()) + "(7%)");
        }

        // The branches are checked in order and only one runs. Each makes visible just the rows
        // its type uses. Any type not listed falls to the final else, which shows the action type,
        // dividend, after-tax and time rows.
        if(detailInfo.getActionType() == 3){
            actionTypeLayout.setVisibility(View.VISIBLE);
            inviteePhoneLayout.setVisibility(View.VISIBLE);
            dividendLayout.setVisibility(View.VISIBLE);
            afterTaxDividendLayout.setVisibility(View.VISIBLE);
            timeLayout.setVisibility(View.VISIBLE);
        }
        else if(detailInfo.getActionType() == 103){
            // Type 103 shows the same rows as type 3 plus the confirm-time row, whose text comes
            // from the bill.
            confirmTimeLayout.setVisibility(View.VISIBLE);
            actionTypeLayout.setVisibility(View.VISIBLE);
            inviteePhoneLayout.setVisibility(View.VISIBLE);
            dividendLayout.setVisibility(View.VISIBLE);
            afterTaxDividendLayout.setVisibility(View.VISIBLE);
            timeLayout.setVisibility(View.VISIBLE);

            afterTaxDividendLabelView.setText(afterTaxDividendLabelView.getText());
        }
        else if(detailInfo.getActionType() == 209
                || detailInfo.getActionType() == 210){

            // Types 209 and 210 show the order id instead of the invitee phone.
            orderIdLayout.setVisibility(View.VISIBLE);
            actionTypeLayout.setVisibility(View.VISIBLE);
            dividendLayout.setVisibility(View.VISIBLE);
            afterTaxDividendLayout.setVisibility(View.VISIBLE);
            timeLayout.setVisibility(View.VISIBLE);
        }
        else if(detailInfo.getActionType() == 215){
            // Type 215 reuses the remark row, relabelled "企业名称".
            orderIdLayout.setVisibility(View.VISIBLE);
            remarkLayout.setVisibility(View.VISIBLE);
            remarkLabelView.setText("企业名称");
            actionTypeLayout.setVisibility(View.VISIBLE);
            dividendLayout.setVisibility(View.VISIBLE);
            afterTaxDividendLayout.setVisibility(View.VISIBLE);
            timeLayout.setVisibility(View.VISIBLE);
        }
        else if(detailInfo.getActionType()==212){
            // Type 212 adds the bill amount and relabels the remark row "活动名称". It also overwrites
            // the server's type name with "活动奖励".
            amountLayout.setVisibility(View.VISIBLE);
            orderIdLayout.setVisibility(View.VISIBLE);
            actionTypeLayout.setVisibility(View.VISIBLE);
            remarkLayout.setVisibility(View.VISIBLE);
            dividendLayout.setVisibility(View.VISIBLE);
            afterTaxDividendLayout.setVisibility(View.VISIBLE);
            timeLayout.setVisibility(View.VISIBLE);

            remarkLabelView.setText("活动名称");
            actionTypeNameView.setText("活动奖励");
        }
        else{
            actionTypeLayout.setVisibility(View.VISIBLE);
            dividendLayout.setVisibility(View.VISIBLE);
            afterTaxDividendLabelView.setText(afterTaxDividendLabelView.getText());
            afterTaxDividendLayout.setVisibility(View.VISIBLE);
            timeLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 分成详情加载
     */
    private static class DetailTask extends LoadingTask<DividendInfo, BaseEntry<DividendDetailInfo>> {

        /**
         * Written in doInBackground and read in showResult; it stays null unless a bill fetch
         * succeeded.
         */
        PayBillInfo billInfo;

        public DetailTask(Context context, int msgResid, int errorMsgResid) {
            super(context, msgResid, errorMsgResid);
        }

        @Override
        public BaseEntry<DividendDetailInfo> doInBackground(DividendInfo... datas) {
            DividendApi api = new DividendApiImpl();
            try {
                // Only the id of the passed DividendInfo is used; the second argument is an empty
                // string.
                BaseEntry<DividendDetailInfo> result =  api.getDividendDetail(datas[0].getId(), "");

                if(result.getStatus().equals("1")){
                    PayBillApi billApi = new PayApiImpl();


                    // Only types 103 and 212 need a pay bill, which is looked up by the detail's
                    // order id.
                    if(result.getData().getActionType()==103
                            || result.getData().getActionType()==212){
                        BaseEntry<PayBillInfo> result2= billApi.fetchPayBill(result.getData().getOrderId());



                        if(result2.getStatus().equals("1")){
                            billInfo=result2.getData();
                        }
                        else{
                            // On a failed bill fetch the detail result is replaced by a fresh
                            // entry carrying the bill's status and message. showResult then
                            // reports the bill error and does not open the page, even though the
                            // detail itself loaded.
                            result=new BaseEntry<>();
                            result.setStatus(result2.getStatus());
                            result.setMsg(result2.getMsg());
                            return result;
                        }
                    }
                }
                return result;
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached only after an exception; the error is printed and the result is null.
            return null;
        }

        @Override
        public void onSuccess(BaseEntry<DividendDetailInfo> dividendInfoBaseEntry) {
            showResult(dividendInfoBaseEntry);
        }

        public void showResult(BaseEntry<DividendDetailInfo> dividendInfoBaseEntry) {
            // Status "1" opens the page with the detail and any fetched bill; otherwise the server
            // message is shown in a dialog.
            if(dividendInfoBaseEntry.getStatus().equals("1")){
                DividendDetailActivity.startDetail(context, dividendInfoBaseEntry.getData(), billInfo);
            }
            else{
                MessageUtil.showMessageDialog(context, dividendInfoBaseEntry.getMsg());
            }
        }
    }
}
