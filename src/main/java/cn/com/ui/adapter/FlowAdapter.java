/*
 * Builds rows for a pinned-section payment flow list, where each FlowInfo's showType chooses the
 * row kind. Type 0 is a single flow, type 1 is a pinned date header, type 2 is a fixed placeholder
 * layout with nothing bound, and type 3 is a count and total summary; other values are inflated
 * with the header layout. Views are reused through a tagged holder. A header's menu posts a
 * ShowSelFlowDateEvent on the default EventBus, and only type 0 rows open the flow detail screen.
 */
package cn.com.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrinor.web.R;
import com.evrinor.web.util.DateUtil;

import com.evrinor.web.activity.flow.FlowDetailActivity;
import com.evrinor.web.model.ResponseModel.tradeflow.v2.FlowInfo;
import com.evrinor.web.model.event.ShowSelFlowDateEvent;

import de.halfbit.pinnedsection.PinnedSectionListView;

import org.greenrobot.eventbus.EventBus;

public class FlowAdapter extends ListBaseAdapter<FlowInfo> implements PinnedSectionListView.PinnedSectionListAdapter {

    public FlowAdapter(Context context) {
        super(context);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final FlowInfo info = this.items.get(position);
        FlowHolder holder = null;
        if (convertView == null) {
            holder = new FlowHolder();
            // Because the view type equals the showType, a reused convertView always has a holder
            // prepared by the same branch as the current item.
            if (info.getShowType() == 0) {
                convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_flowstat, null);
                holder.topLayout = convertView.findViewById(R.id.topLayout);
                holder.flowName = (TextView) convertView.findViewById(R.id.flowNameView);
                holder.amount = (TextView) convertView.findViewById(R.id.amountView);
                holder.day = (TextView) convertView.findViewById(R.id.dayView);
            } else if (info.getShowType() == 2) {
                // The placeholder row stores an empty holder, and no bind branch below touches it.
                convertView = LayoutInflater.from(context).inflate(R.layout.listview_flow_currentdatenone_item, null);
            } else if (info.getShowType() == 3) {
                convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_externalflowrecord_count, null);
                holder.billCount = (TextView) convertView.findViewById(R.id.billCountView);
                holder.totalAmount = (TextView) convertView.findViewById(R.id.totalAmountView);
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.listview_flowreceivable_section_item, null);
                holder.date = (TextView) convertView.findViewById(R.id.dateView);
                holder.menu = (TextView) convertView.findViewById(R.id.menuView);
                // Attached once, at inflation, because the posted event does not depend on which
                // row is shown.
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
            holder = (FlowHolder) convertView.getTag();
        }
        if (info.getShowType() == 1) {
            // The pay time is parsed with DateUtil's default pattern and reformatted as
            // yyyy-MM-dd.
            holder.date.setText(DateUtil.formatDate(DateUtil.parseDate(info.getPayTime()), "yyyy-MM-dd"));
            if (info.getShowMenu()) {
                // When showMenu is set, "(今日)" is appended to the header date and the menu is
                // shown; otherwise the menu is hidden, so a reused header never keeps it.
                holder.date.setText(holder.date.getText().toString() + "(今日)");
                holder.menu.setVisibility(View.VISIBLE);
            } else {
                holder.menu.setVisibility(View.GONE);
            }
        } else if (info.getShowType() == 3) {
            holder.billCount.setText(info.getBillCount());
            holder.totalAmount.setText(String.format("￥%.2f", info.getTotalAmount()));
        } else if (info.getShowType() == 0) {
            // A null flow name is shown as an empty string, so a reused row does not keep the
            // previous name.
            holder.flowName.setText(info.getFlowName() != null ? info.getFlowName() : "");
            // Only the HH:mm part of a "yyyy-MM-dd HH:mm" pay time is shown in the row.
            holder.day.setText(DateUtil.formatDate(DateUtil.parseDate(info.getPayTime(), "yyyy-MM-dd HH:mm"), "HH:mm"));
            float amount = Float.valueOf(info.getAmount());
            // The sign comes from flowType alone: positive gives "+", zero or negative gives "-".
            // For example, flowType 1 with amount 8.5 is shown as "+8.50".
            holder.amount.setText((info.getFlowType() > 0 ? "+" : "-") + String.format("%.2f", amount));
        }
        // Rebound on every call, so the captured info matches the row now displayed; only type 0
        // rows respond to a tap.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (info.getShowType() == 0) {
                    FlowDetailActivity.start(context, info);
                }
            }
        });
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // Four view types, so showType must stay between 0 and 3 for ListView's recycler to accept
        // it.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        return ((FlowInfo) this.getItem(position)).getShowType();
    }

    @Override
    public boolean isItemViewTypePinned(int i) {
        // Only the type 1 date header stays pinned at the top.
        return i == 1;
    }

    /**
     * Only the field group that belongs to a row's type is filled; the others remain null.
     */
    static class FlowHolder {
        View topLayout;
        TextView date;
        TextView menu;

        TextView flowName;
        TextView day;
        TextView amount;

        TextView billCount;
        TextView totalAmount;
    }
}
