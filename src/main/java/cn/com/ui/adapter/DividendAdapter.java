/*
 * Builds rows for a pinned-section dividend list, where each DividendInfo's showType chooses the
 * row kind. Type 0 is a single dividend entry, type 1 is a date header that stays pinned at the
 * top, and type 3 is a count and total summary; any other value is inflated with the header
 * layout. Each row kind's views are looked up once and reused through a holder stored in the view
 * tag. Tapping a header's menu posts a ShowSelFlowDateEvent on the default EventBus, and tapping
 * an entry row opens the dividend detail screen.
 */
package cn.com.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrinor.web.R;
import com.evrinor.web.util.DateUtil;

import com.evrinor.web.activity.dividend.DividendDetailActivity;
import com.evrinor.web.model.ResponseModel.dividend.DividendInfo;
import com.evrinor.web.model.event.ShowSelFlowDateEvent;

import de.halfbit.pinnedsection.PinnedSectionListView;

import org.greenrobot.eventbus.EventBus;

/**
 * 分润列表
 */
public class DividendAdapter extends ListBaseAdapter<DividendInfo> implements PinnedSectionListView.PinnedSectionListAdapter {

    /**
     * Text for the header's menu label; it stays "分类" until setCategory replaces it.
     */
    String category = "分类";

    public DividendAdapter(Context context) {
        super(context);
    }

    public void setCategory(String category) {
        this.category = category;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final DividendInfo info = this.items.get(position);
        DividendHolder holder = null;
        // ListView hands back a convertView only of the same view type, and the type here is the
        // showType, so a reused view always carries a holder filled by the same branch that would
        // inflate it now.
        if (convertView == null) {
            holder = new DividendHolder();
            if (info.getShowType() == 0) {
                convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_dividend, null);
                holder.topLayout = convertView.findViewById(R.id.topLayout);
                holder.actionName = (TextView) convertView.findViewById(R.id.actionNameView);
                holder.amount = (TextView) convertView.findViewById(R.id.amountView);
                holder.day = (TextView) convertView.findViewById(R.id.dayView);
            } else if (info.getShowType() == 3) {
                convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_dividend_count, null);
                holder.billCount = (TextView) convertView.findViewById(R.id.billCountView);
                holder.totalAmount = (TextView) convertView.findViewById(R.id.totalAmountView);
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.listview_flowreceivable_section_item, null);
                holder.date = (TextView) convertView.findViewById(R.id.dateView);
                holder.menu = (TextView) convertView.findViewById(R.id.menuView);
                // The menu listener is attached once, at inflation, because the event it posts
                // does not depend on which row is shown.
                holder.menu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShowSelFlowDateEvent event = new ShowSelFlowDateEvent();
                        EventBus.getDefault().post(event);
                    }
                });
            }
            convertView.setTag(holder);
        } else {
            holder = (DividendHolder) convertView.getTag();
        }
        // Header rows parse the time with DateUtil's default pattern and show it as yyyy-MM-dd.
        // The menu is made visible or hidden on every bind, so a reused header never keeps the
        // previous row's state.
        if (info.getShowType() == 1) {
            holder.date.setText(DateUtil.formatDate(DateUtil.parseDate(info.getTime()), "yyyy-MM-dd"));
            if (info.getShowMenu()) {
                holder.date.setText(holder.date.getText().toString());
                holder.menu.setText(category);
                holder.menu.setVisibility(View.VISIBLE);
            } else {
                holder.menu.setVisibility(View.GONE);
            }
        } else if (info.getShowType() == 3) {
            holder.billCount.setText("" + info.getTotalCount());
            // Totals get a yen sign and two decimals, so 12.5 is shown as "￥12.50".
            holder.totalAmount.setText(String.format("￥%.2f", info.getTotalAfterTaxDividend()));
        } else if (info.getShowType() == 0) {
            holder.actionName.setText(info.getTypeName());
            // Entry times are parsed as "yyyy-MM-dd HH:mm", and only the HH:mm part is shown.
            holder.day.setText(DateUtil.formatDate(DateUtil.parseDate(info.getTime(), "yyyy-MM-dd HH:mm"), "HH:mm"));
            holder.amount.setText(String.format("￥%.2f", info.getAfterTaxDividend()));
        }
        // The click listener is set again on every bind, so it captures the item now shown rather
        // than the one a reused view was first built for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (info.getShowType() == 0) {
                    DividendDetailActivity.start(context, info);
                }
            }
        });
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // There are four view types, so ListView's recycler requires every showType to fall in the
        // range 0 to 3.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        return ((DividendInfo) this.getItem(position)).getShowType();
    }

    @Override
    public boolean isItemViewTypePinned(int i) {
        // Only type 1, the date header, stays pinned while the list scrolls.
        return i == 1;
    }

    /**
     * Holds the views for one row. Only the group matching that row's type is filled; the rest
     * stay null.
     */
    static class DividendHolder {
        View topLayout;
        TextView date;
        TextView menu;

        TextView actionName;
        TextView day;
        TextView amount;

        TextView billCount;
        TextView totalAmount;
    }
}
