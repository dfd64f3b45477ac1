/*
 * Shows the outcome of a payment: it opens in a loading state with the amount from the launching
 * intent, then a background poller asks the server for the order result every five seconds and
 * hands each reply to the UI thread. A reply with order status 1 shows success, coupon savings and
 * red-packet sections, then stops polling. Status 2 shows failure and stops polling. Any other
 * status leaves polling running while the amount, commission and refund-commission details are
 * still filled in. Tapping an offered red packet runs a separate task whose reply flips the view
 * to the opened amount. Back and the finish button route to one of two shop screens chosen by a
 * launch flag.
 */
package com.evrinor.web.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;
import cn.com.beltebex.lib.until.AsyncTask;

import com.flyco.roundview.RoundTextView;
import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.business.BusinessShopActivity;
import com.evrinor.web.api.ApiService;
import com.evrinor.web.api.RedPacketApi;
import com.evrinor.web.api.impl.ApiServiceImpl;
import com.evrinor.web.api.impl.RedPacketApiImpl;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.ResponseModel.AppPayInfo;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.RechargeCommissionInfo;
import com.evrinor.web.model.ResponseModel.RechargeOrderInfo;
import com.evrinor.web.widget.CustomStatusView;
import com.evrinor.web.widget.NoScrollListview;

import java.text.DecimalFormat;
import java.util.List;
import java.util.concurrent.Executors;

public class PayMoneyStatusActivity extends BaseActivity {
    private TextView topAmountView;
    private TextView successView;
    private TextView stateView;
    private TextView arriveTimeView,sumAmountView;
    private TextView bankInfoView;
    private TextView commissionView;
    private TextView orderAmountView;
    private TextView sumCommissionView;
    private NoScrollListview rechargeListView;
    private RelativeLayout autoLayout;
    private RelativeLayout detailsLayout;
    private RoundTextView finishButton;
    private CustomStatusView statusView;

    private View redPacketLayout,redPacketContentLayout;
    private View openRedPacketView;
    private TextView redPacketAmountView;
    private TextView usedRedPacketAmountView;
    private TextView couponAmountView,redPacketAfterContentView;
    private ViewFlipper viewFlipper;

    private AppPayInfo payInfo;
    private DecimalFormat moneyFormat;
    /**
     * Kept so onDestroy can stop the loop; it is cleared to null afterwards.
     */
    private RechargeOrderPoller poller;
    /**
     * Alias of this screen, used as the Context for toasts and for the commission adapter created
     * inside the inner tasks.
     */
    private Activity activity = this;

    /**
     * Both flags are false here, so back from this screen leads to ShopStoreActivity.
     */
    public static void start(Context context, AppPayInfo payInfo) {
        startWithOptions(context,payInfo,false,false);
    }

    /**
     * Of the extras stored here, onCreate reads the pay info and onBackPressed reads the business
     * flag. FLAG_ACTIVITY_CLEAR_TOP reuses an instance already in the task by clearing the
     * activities above it.
     */
    public static void startWithOptions(Context context, AppPayInfo payInfo,boolean isT0,boolean isBusinessCome) {
        Intent intent = new Intent(context, PayMoneyStatusActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        intent.putExtra("tag_data", payInfo);
        intent.putExtra("tag_data_ist0", isT0);
        intent.putExtra("tag_isbusinesscome",isBusinessCome);
        context.startActivity(intent);
    }

    /**
     * Replaces the default finish. Launched with isBusinessCome true, back opens the business shop
     * screen; otherwise it opens the store screen.
     */
    @Override
    public void onBackPressed() {
        if(this.getIntent().getBooleanExtra("tag_isbusinesscome",false)){
            BusinessShopActivity.start(this);
        }else{
            ShopStoreActivity.start(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paymoneystatus);
        redPacketLayout = findViewById(R.id.redpacketLayout);
        redPacketContentLayout = findViewById(R.id.redpacketContentLayout);
        openRedPacketView = findViewById(R.id.openRedPacketView);
        redPacketAfterContentView = (TextView)findViewById(R.id.redpacketAfaterContentView);
        usedRedPacketAmountView = (TextView)findViewById(R.id.usedRedPacketAmountView);
        redPacketAmountView = (TextView)findViewById(R.id.redpacketAmountView);
        couponAmountView =  (TextView)findViewById(R.id.couponAmountView);
        viewFlipper = (ViewFlipper)findViewById(R.id.viewFlipper);

        successView = (TextView) findViewById(R.id.successView);
        stateView = (TextView) findViewById(R.id.tv_state);
        arriveTimeView = (TextView) findViewById(R.id.tv_arrivetime);
        bankInfoView = (TextView) findViewById(R.id.tv_bankinfo);
        commissionView = (TextView) findViewById(R.id.tv_commision);
        orderAmountView = (TextView) findViewById(R.id.tv_orderamount);
        sumAmountView = (TextView) findViewById(R.id.tv_sumamount);
        sumCommissionView = (TextView) findViewById(R.id.tv_sumcommision);
        rechargeListView = (NoScrollListview) findViewById(R.id.lv_recharge);
        autoLayout = (RelativeLayout) findViewById(R.id.auto_layout);
        detailsLayout = (RelativeLayout) findViewById(R.id.details_layout);
        topAmountView = (TextView) findViewById(R.id.tv_top_amount);
        finishButton = (RoundTextView) findViewById(R.id.btn_finish);
        statusView = (CustomStatusView) findViewById(R.id.status_view);

        // The pay info must be present, because its amount is read two lines later.
        payInfo = (AppPayInfo) this.getIntent().getExtras().getSerializable("tag_data");
        // The "0.00" pattern always prints two decimals, for example 12.5 becomes "12.50".
        moneyFormat = new DecimalFormat("0.00");

        statusView.showLoading();
        // This first amount comes from the intent; a later server reply replaces it when that
        // reply's amount is positive.
        topAmountView.setText("¥" + moneyFormat.format(payInfo.getAmount()));

        poller = new RechargeOrderPoller();
        // The polling loop runs on a thread from its own new cached pool. The pay info becomes
        // params[0] and supplies the order id and the pay number for every request.
        poller.executeOnExecutor(Executors.newCachedThreadPool(),payInfo);
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The finish button uses the same routing as the back key.
                onBackPressed();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping only sets the flag, so the loop ends when it next checks the flag after its
        // current request and sleep.
        if (poller != null) {
            poller.stopPolling();
            poller = null;
        }
    }

    /**
     * Opens a newly earned red packet. The order passed in is kept so the success view can show
     * that order's new red-packet amount.
     */
    private class OpenRedPacketTask extends LoadingTask<RechargeOrderInfo,BaseEntry<String>> {

        RechargeOrderInfo orderInfo;
        public OpenRedPacketTask(Context context, int msgResId, int errorMsgResId) {
            super(context, msgResId, errorMsgResId);
        }

        /**
         * Combines the tapped order's id with the pay number from the launching intent. Any
         * exception is printed and the method returns null.
         */
        public BaseEntry<String> requestRedPacket(RechargeOrderInfo... params) {
            RedPacketApi service = new RedPacketApiImpl();
            try {
                orderInfo = params[0];
                return service.openRedPacket(params[0].getOrderId(),payInfo.getPayNo());
            } catch (ExError ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        public BaseEntry<String> doInBackground(RechargeOrderInfo... params) {
            return requestRedPacket(params);
        }

        @Override
        public void onSuccess(BaseEntry<String> result) {
            showRedPacketResult(result);
        }

        /**
         * A status other than "1" shows the server message and leaves the packet closed. Otherwise
         * child 1 of the flipper shows the amount, and the used-red-packet content is swapped for
         * the after-open content.
         */
        public void showRedPacketResult(BaseEntry<String> result) {
            if (!result.getStatus().equals("1")) {
                MessageUtil.showShortToast(activity, result.getMsg());
                return;
            }

            viewFlipper.setDisplayedChild(1);
            redPacketAmountView.setText(orderInfo.getNewRedPacketAmount() + "元");
            redPacketContentLayout.setVisibility(View.GONE);
            redPacketAfterContentView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Progress values are the server replies and the task itself returns nothing. The stopped flag
     * is set from the UI thread through stopPolling.
     */
    private class RechargeOrderPoller extends AsyncTask<AppPayInfo, BaseEntry<RechargeOrderInfo>, Void> {
        private Boolean stopped = false;

        // Queries the order status every 5 seconds until polling is stopped
        @Override
        protected Void doInBackground(AppPayInfo... params) {
            ApiService service = new ApiServiceImpl();
            // A failed request publishes nothing for that round but still waits before the next
            // try, so errors only delay polling and do not end it.
            while(!stopped) {
                try {
                    BaseEntry<RechargeOrderInfo> res = service.getRechargeOrderResult(params[0].getOrderId(),params[0].getPayNo());
                    publishProgress(res);
                } catch (ExError ex) {
                    ex.printStackTrace();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                try {
                    // A sleep follows every request, so replies arrive about 5 s apart plus
                    // request time. If the sleep is interrupted, the error is printed and the loop
                    // goes on.
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        /**
         * Runs on the UI thread through onProgressUpdate. A null reply, or one whose status is not
         * "1", changes nothing.
         */
        protected void showOrderResult(BaseEntry<RechargeOrderInfo>... res) {
            super.onProgressUpdate(res);

            BaseEntry<RechargeOrderInfo> result = res[0];

            if (result != null && result.getStatus().equals("1")) {
                // Order status 1 is the success branch, and status 2 is the failure branch.
                if (result.getData().getOrderStatus() == 1) {
                    statusView.showSuccess();
                    stateView.setText("支付成功");
                    Log.i("GetRechargeOrderInfo", "onProgressUpdate: " + result.getData().toString());
                    // The coupon line appears only for a positive amount, with two decimals, for
                    // example 3.5 becomes "3.50".
                    if (result.getData().getCouponAmount() > 0) {
                        couponAmountView.setVisibility(View.VISIBLE);
                        couponAmountView.setText(String.format("本单为你节省：%.2f元，已进入分润", result.getData().getCouponAmount()));
                    }
                    if(result.getData().getUsedRedPacketAmount() > 0){
                        redPacketContentLayout.setVisibility(View.VISIBLE);
                        usedRedPacketAmountView.setText(result.getData().getUsedRedPacketAmount() + "元");
                    }

                    // The click listener captures this reply's order data, which OpenRedPacketTask
                    // keeps to show the amount once the packet is opened.
                    if(result.getData().getNewRedPacketAmount() > 0){
                        redPacketLayout.setVisibility(View.VISIBLE);

                        openRedPacketView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                new OpenRedPacketTask(PayMoneyStatusActivity.this,R.string.load_default_msg,R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool(),result.getData());
                            }
                        });
                    }

                    // After this call no further replies reach the screen, so the success state
                    // stays as shown.
                    stopPolling();
                } else if (result.getData().getOrderStatus() == 2) {
                    statusView.showFailure();
                    stateView.setText("支付失败");
                    Log.i("GetRechargeOrderInfo", "onProgressUpdate: " + result.getData().toString());
                    stopPolling();
                }

                // The details become visible for every accepted reply, including pending statuses
                // while polling goes on.
                detailsLayout.setVisibility(View.VISIBLE);
                // Each figure is written only when positive, so zero keeps the layout default. An
                // amount of 100 gives "+100.00" here and "¥100.00" at the top.
                if (result.getData().getAmount() > 0) {
                    orderAmountView.setText("+" + moneyFormat.format(result.getData().getAmount()));
                    topAmountView.setText("¥" + moneyFormat.format(result.getData().getAmount()));
                }
                if (result.getData().getCommission() > 0) {
                    commissionView.setText("-" + moneyFormat.format(result.getData().getCommission()));
                }
                if (result.getData().getRealCommission() > 0) {
                    sumCommissionView.setText("-" + moneyFormat.format(result.getData().getRealCommission()));
                }
                if (result.getData().getArriveAmount() > 0) {
                    sumAmountView.setText("+" + moneyFormat.format(result.getData().getArriveAmount()));
                }
                // Each reply that carries a list replaces the adapter, so the rows always reflect
                // the latest reply.
                if (result.getData().getRefundCommissionItems() != null) {
                    rechargeListView.setAdapter(new RechargeCommissionAdapter(activity,result.getData().getRefundCommissionItems()));
                }
            }
        }

        @Override
        protected void onProgressUpdate(BaseEntry<RechargeOrderInfo>... res) {
            showOrderResult(res);
        }

        /**
         * Only sets the flag; the loop sees it at the top of its next pass.
         */
        public void stopPolling() {
            this.stopped = true;
        }
    }

    /**
     * Lists one row per refund-commission item from the latest order reply.
     */
    private class RechargeCommissionAdapter extends BaseAdapter {

        private List<RechargeCommissionInfo> items;
        private Context context;

        public RechargeCommissionAdapter(Context context, List<RechargeCommissionInfo> items) {
            this.context = context;
            this.items = items;
        }


        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position also serves as its id.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // The holder pattern inflates a row once, caches its subviews in the tag, and reuses
            // them when the list recycles the view.
            CommissionViewHolder holder = null;
            if (view == null) {
                holder = new CommissionViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.recharge_detail_listview_item, null);
                holder.commissionView = (TextView) view.findViewById(R.id.tv_commission);
                holder.actionView = (TextView) view.findViewById(R.id.tv_aciton);
                holder.actionLayout = (RelativeLayout) view.findViewById(R.id.action_layout);
                holder.actionTypeView = (TextView) view.findViewById(R.id.tv_actiontype);
                view.setTag(holder);
            } else {
                holder = (CommissionViewHolder) view.getTag();
            }

            if (holder != null) {
                DecimalFormat decimalFormat = new DecimalFormat("0.00");

                // The action row is shown only when the remark has non-whitespace text.
                if (items.get(i).getRemark() != null && items.get(i).getRemark().trim().length() != 0) {
                    holder.actionLayout.setVisibility(View.VISIBLE);
                    holder.actionView.setText(items.get(i).getRemark());
                }

                holder.actionTypeView.setText(items.get(i).getRefundType());
                // The commission follows a fixed label with two decimals, for example 1.2 becomes
                // "+1.20".
                holder.commissionView.setText("进入收益  +" + decimalFormat.format(items.get(i).getCommission()));
            }
            return view;
        }

        class CommissionViewHolder {
            TextView commissionView;
            TextView actionView;
            TextView actionTypeView;
            RelativeLayout actionLayout;
        }
    }
}
