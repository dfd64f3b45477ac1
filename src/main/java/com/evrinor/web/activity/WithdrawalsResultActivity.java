/*
 * Shows the result of one withdrawal. start packs a details object into the launching intent,
 * onCreate reads it back under the same key, and initView copies its amounts, bank card, times and
 * channel into text views. Money values go through one shared two-decimal format. When the
 * withdrawal arrived in more than one item, a nested adapter feeds those items into a list, one
 * row each with amount, arrival time and position.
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

import com.evrinor.web.R;

import com.evrinor.web.model.ResponseModel.WithDrawDetailsInfo;
import com.evrinor.web.model.ResponseModel.WithDrawItemInfo;
import com.evrinor.web.widget.CustomButtonTop;
import com.evrinor.web.widget.NoScrollListview;

import java.text.DecimalFormat;
import java.util.List;

public class WithdrawalsResultActivity extends BaseActivity {
    private CustomButtonTop actionBar;
    private WithDrawDetailsInfo details;

    private Activity activity = this;
    private TextView amountView;
    private TextView realAmountView;
    private TextView arriveBankView;
    private TextView createTimeView;
    private TextView arriveTimeView;

    private TextView channelView;
    private TextView commissionView;

    /**
     * Pattern "0.00" prints exactly two decimals with no grouping, so 1234.5 shows as "1234.50"
     * and 3 as "3.00".
     */
    private DecimalFormat amountFormat;

    private RelativeLayout detailsLayout;
    private RelativeLayout alertLayout;

    private NoScrollListview detailsList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawals_result);

        // The key must match the one start writes, and the cast assumes the extra is a
        // WithDrawDetailsInfo.
        details = (WithDrawDetailsInfo) getIntent().getExtras().getSerializable("withDrawDetails");
        amountFormat = new DecimalFormat("0.00");
        Log.i("applyToAudit", "onCreate: " + details.toString());

        initView();
    }


    /**
     * Builds the launching intent for this screen. The details travel as a Serializable extra
     * under "withDrawDetails", so onCreate must read that same key.
     */
    public static void start(Context context, WithDrawDetailsInfo details) {

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("withDrawDetails",details);
        intent.putExtras(bundle);
        intent.setClass(context, WithdrawalsResultActivity.class);
        context.startActivity(intent);
    }

    private void initView() {

        amountView = (TextView) findViewById(R.id.tv_amount);
        realAmountView = (TextView) findViewById(R.id.tv_realamount);
        arriveBankView = (TextView)findViewById(R.id.tv_arrivebank);
        arriveTimeView = (TextView) findViewById(R.id.tv_arrivetime);
        createTimeView = (TextView) findViewById(R.id.tv_createtime);

        channelView = (TextView) findViewById(R.id.tv_channel);
        commissionView = (TextView) findViewById(R.id.tv_commision);

        detailsLayout =(RelativeLayout)  findViewById(R.id.details_layout);
        alertLayout = (RelativeLayout) findViewById(R.id.alert_layout);
        detailsList = (NoScrollListview) findViewById(R.id.lv_details);


        actionBar = (CustomButtonTop) findViewById(R.id.actionbar);
        actionBar.showBottomLine();
        // The action bar's menu button closes the screen. activity is this same instance, held in
        // a field so the anonymous listener can reach it.
        actionBar.setMenuClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });

        if (details != null) {
            // Amount, commission and real amount use the shared two-decimal format, while bank
            // card, times and channel are shown as the model returns them.
            amountView.setText("" + amountFormat.format(details.getAmount()));
            commissionView.setText("" + amountFormat.format(details.getCommission()));
            arriveBankView.setText(details.getBankCard());
            arriveTimeView.setText(details.getArriveTime());
            createTimeView.setText(details.getCreateTime());
            realAmountView.setText("" + amountFormat.format(details.getRealAmount()));
            channelView.setText(details.getChannelName());
            // 仅在有多笔到账明细时显示明细列表
            if (details.getItems() != null && details.getItems().size() > 1) {
                // With one item or none, the list and its alert area keep the visibility the
                // layout gives them; with two or more, both are made visible and filled.
                detailsList.setVisibility(View.VISIBLE);
                alertLayout.setVisibility(View.VISIBLE);
                ItemAdapter adapter = new ItemAdapter(details.getItems(), activity);
                detailsList.setAdapter(adapter);
            }
        }

    }


    /**
     * Adapts the withdrawal items to list rows. Each row's view holder is reused through the view
     * tag, so findViewById runs only when a row is first inflated.
     */
    private static class ItemAdapter extends BaseAdapter {

        private List<WithDrawItemInfo> items;
        private Context context;


        public ItemAdapter(List<WithDrawItemInfo> items, Context context) {
            this.items = items;
            this.context = context;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id, so ids follow list order rather than any field
            // of the item.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            DecimalFormat amountFormat = new DecimalFormat("0.00");

            ItemViewHolder itemViewHolder = null;
            // A null convertView means no recycled row is available, so a row is inflated and its
            // three text views are cached in a holder stored as the view's tag. Otherwise the
            // holder from that earlier inflation is read back from the tag.
            if (convertView == null) {
                itemViewHolder = new ItemViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.withdrawls_listview_item, null);
                itemViewHolder.arriveTimeView = (TextView) convertView.findViewById(R.id.tv_arrivetime);
                itemViewHolder.countView = (TextView) convertView.findViewById(R.id.tv_count);
                itemViewHolder.amountView = (TextView) convertView.findViewById(R.id.tv_amount);

                convertView.setTag(itemViewHolder);
            } else {
                itemViewHolder = (ItemViewHolder) convertView.getTag();
            }

            if (itemViewHolder != null) {

                itemViewHolder.amountView.setText("" + amountFormat.format(items.get(position).getAmount()));
                itemViewHolder.arriveTimeView.setText(items.get(position).getArriveTime());
                // The counter shows the raw adapter position, so the first row reads "0", the
                // second "1", and so on.
                itemViewHolder.countView.setText(""+position);
            }

            return convertView;
        }

        class ItemViewHolder {
            TextView arriveTimeView;
            TextView countView;
            TextView amountView;

        }
    }
}
