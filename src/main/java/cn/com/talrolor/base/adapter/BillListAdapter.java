/*
 * Fills a bill row from an OrderCombBills: pay channel, amount, operator, commission and confirm
 * time as text, plus the operator's avatar. Bills come in through setBills; recycled row views are
 * reused, and their child views are looked up again on every bind.
 */
package cn.com.talrolor.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.ui.adapter.ListBaseAdapter;

import com.evrinor.web.R;
import com.evrinor.web.model.ResponseModel.OrderCombBills;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Payments (bills) of a combined order, one a row: channel and amount, payer, commission and time.
 */
public class BillListAdapter extends ListBaseAdapter<OrderCombBills> {

    public BillListAdapter(Context context) {
        super(context);
    }

    public void setBills(ArrayList<OrderCombBills> bills) {
        setItems(bills);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.listview_item_comb_bill, parent, false);
        }
        // The five text fields are written straight from the bill's getters, with no formatting
        // here.
        OrderCombBills bill = items.get(position);
        ((TextView) view.findViewById(R.id.payChannelView)).setText(bill.getPayChannelName());
        ((TextView) view.findViewById(R.id.amountView)).setText(bill.getAmount());
        ((TextView) view.findViewById(R.id.payOperatorView)).setText(bill.getPayOperator());
        ((TextView) view.findViewById(R.id.commissionView)).setText(bill.getCommission());
        ((TextView) view.findViewById(R.id.confirmTimeView)).setText(bill.getConfirmTime());
        ImageView avatarView = (ImageView) view.findViewById(R.id.operatorAvatarView);
        // An avatar url counts only when it is non-null and non-empty.
        if (bill.getPayOperatorImg() != null && bill.getPayOperatorImg().length() > 0) {
            Picasso.get().load(bill.getPayOperatorImg()).into(avatarView);
        } else {
            // Cancelling first keeps a load started for this view's previous bill from landing
            // after the image is cleared.
            Picasso.get().cancelRequest(avatarView);
            avatarView.setImageDrawable(null);
        }
        return view;
    }
}
