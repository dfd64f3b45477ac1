/*
 * Fills coupon rows from ListBaseAdapter's items, using a ViewHolder kept in each row's tag.
 * Amounts are written into fixed Chinese text around the numbers. The time shows the tip when
 * present, or else the deadline. A tap passes the coupon to the OnCouponClickListener if one is
 * set.
 */
package cn.com.talrolor.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrinor.web.R;
import com.evrinor.web.model.ResponseModel.coupon.CouponInfo;

import java.util.ArrayList;

import cn.com.ui.adapter.ListBaseAdapter;

/**
 * Coupon rows: amount, the least trade amount it applies to, the validity and the remark; a tap
 * hands the coupon to the listener when one is set.
 */
public class CouponAdapter extends ListBaseAdapter<CouponInfo> {

    /**
     * Optional; with none set, taps do nothing.
     */
    private OnCouponClickListener onCouponClickListener;

    public CouponAdapter(Context context) {
        super(context);
    }

    public void setData(ArrayList<CouponInfo> data) {
        setItems(data);
    }

    public void setOnCouponClickListener(OnCouponClickListener onCouponClickListener) {
        this.onCouponClickListener = onCouponClickListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflated with no parent. The holder made here is stored in the tag and reused for
            // every later bind of this row.
            convertView = LayoutInflater.from(context).inflate(R.layout.coupon_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.amountView = (TextView) convertView.findViewById(R.id.amountView);
            viewHolder.limitView = (TextView) convertView.findViewById(R.id.limitView);
            viewHolder.timeView = (TextView) convertView.findViewById(R.id.timeView);
            viewHolder.remarkView = (TextView) convertView.findViewById(R.id.remarkView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final CouponInfo info = items.get(position);
        // e.g. an amount of 10 shows as "10元".
        viewHolder.amountView.setText(info.getAmount() + "元");
        // e.g. a minimum trade amount of 100 shows as "满100元可用".
        viewHolder.limitView.setText("满" + info.getMinTradeAmount() + "元可用");
        // The tip wins whenever it is non-null, even when empty; only a null tip falls back to the
        // deadline.
        viewHolder.timeView.setText(info.getTimeTip() != null ? info.getTimeTip() : info.getDeadline());
        viewHolder.remarkView.setText(info.getRemark());

        // Set on each bind so a recycled row hands over the coupon it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCouponClickListener != null) {
                    onCouponClickListener.onCouponClick(info);
                }
            }
        });
        return convertView;
    }

    public interface OnCouponClickListener {
        void onCouponClick(CouponInfo couponInfo);
    }

    /**
     * Child views of one coupon row, looked up once at inflation.
     */
    static class ViewHolder {
        TextView amountView;
        TextView limitView;
        TextView timeView;
        TextView remarkView;
    }
}
