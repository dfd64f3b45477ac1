/*
 * Binds pay-history records to rows of a pinned-section list, where each record's show type is
 * also its view type and rows of type 1 stay pinned at the top while scrolling. getView inflates
 * the same layout for every type and fills in staff name, title, time and amount. Only rows of
 * show type 0 open the detail screen when tapped. The list reads the three type methods to keep
 * recycled rows of different types apart.
 */
package cn.com.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrinor.web.R;
import com.evrinor.web.util.DateUtil;

import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.activity.flow.FlowDetailActivity;
import com.evrinor.web.model.ResponseModel.tradeflow.v2.FlowInfo;

import de.halfbit.pinnedsection.PinnedSectionListView;

public class FlowHistoryAdapter extends ListBaseAdapter<FlowInfo> implements PinnedSectionListView.PinnedSectionListAdapter {
    public FlowHistoryAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // info is final so that the click listener below keeps the record bound in this call, not
        // whatever the recycled row shows later.
        final FlowInfo info = items.get(position);
        FlowHistoryViewHolder viewHolder;
        if (view == null) {
            viewHolder = new FlowHistoryViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.listview_item_payhistoryflow, null);
            viewHolder.topLayout = view.findViewById(R.id.topLayout);
            viewHolder.flowNameView = view.findViewById(R.id.flowNameView);
            viewHolder.amountView = view.findViewById(R.id.amountView);
            viewHolder.dayView = view.findViewById(R.id.dayView);
            viewHolder.staffNameView=view.findViewById(R.id.staffNameView);
            view.setTag(viewHolder);
        } else {
            viewHolder = (FlowHistoryViewHolder) view.getTag();
        }

        viewHolder.staffNameView.setText(info.getStaffName());
        viewHolder.flowNameView.setText(info.getAppFlowTitle());
        // The pay time is parsed with the minute-level pattern and formatted again as hour and
        // minute only, so a value ending in 14:05 shows as 14:05.
        viewHolder.dayView.setText(DateUtil.formatDate(DateUtil.parseDate(info.getPayTime(), "yyyy-MM-dd HH:mm"), "HH:mm"));
        // Float.valueOf throws NumberFormatException if the amount is not numeric; an amount of
        // 12.5 is shown as ￥12.50.
        float floatValue = Float.valueOf(info.getAmount());
        viewHolder.amountView.setText(String.format("￥%.2f", floatValue));
        // the last two characters (the decimals) get a different text size
        WebApplication.getInstance().setTextSizeSpan(viewHolder.amountView, viewHolder.amountView.getText().length() - 2, viewHolder.amountView.getText().length(), 14, true);

        // A new listener is set on every bind and replaces any listener left on a recycled view.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(info.getShowType()==0) {
                    FlowDetailActivity.start(context,info);
                }
            }
        });
        return view;
    }

    static class FlowHistoryViewHolder {
        View topLayout;
        TextView flowNameView;
        TextView dayView;
        TextView amountView;
        TextView staffNameView;
    }

    @Override
    public int getViewTypeCount() {
        // The show types that getItemViewType returns must stay between 0 and 3, because the list
        // uses this count to size its recycling pools.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        return ((FlowInfo)(getItem(position))).getShowType();
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == 1;
    }
}
