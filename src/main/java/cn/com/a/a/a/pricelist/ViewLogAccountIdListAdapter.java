/*
 * Shows ViewLogInfo entries as a timeline of what was viewed, grouped under day headers. Each
 * row's message depends on the entry type. The view time is split into day and time parts, and the
 * day header's visibility comes from comparing that day with the previous item's.
 */
package cn.com.a.a.a.pricelist;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.ui.adapter.ListBaseAdapter;
import com.evrinor.web.R;

import com.evrinor.web.model.ResponseModel.priceproduct.ViewLogInfo;

public class ViewLogAccountIdListAdapter extends ListBaseAdapter<ViewLogInfo> {

    public ViewLogAccountIdListAdapter(Context context) {
        super(context);
    }

    static class ViewLogAccountIdViewHolder {
        TextView dayView;
        TextView timeView;
        TextView messageView;

        View dayLayout;
    }

    @Override
    public View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
        ViewLogAccountIdViewHolder holder;
        if (paramView == null) {
            holder = new ViewLogAccountIdViewHolder();
            LayoutInflater inflater;
            if (activity != null) {
                System.out.println("mcontext come");
                inflater = activity.getLayoutInflater();
            } else {
                inflater = LayoutInflater.from(context);
            }
            paramView = inflater.inflate(R.layout.listview_priceproduct_viewlog_accountid_item, null);
            holder.dayLayout = paramView.findViewById(R.id.dayLayout);
            holder.dayView = paramView.findViewById(R.id.dayView);
            holder.timeView = paramView.findViewById(R.id.timeView);
            holder.messageView = paramView.findViewById(R.id.messageView);
            paramView.setTag(holder);
        } else {
            holder = (ViewLogAccountIdViewHolder) paramView.getTag();
        }

        final ViewLogInfo info = items.get(paramInt);

        // Type 1 names a category and type 2 a product; any other value produces the fixed cover
        // message.
        if (info.getType() == 1) {
            holder.messageView.setText(String.format("查阅了分类:%s", info.getCateName()));
        } else if (info.getType() == 2) {
            // For products, a non-empty category name is put before the product name with a
            // separator; an empty or null category name leaves just the product name.
            holder.messageView.setText(String.format("查阅了商品:%s",
                    TextUtils.isEmpty(info.getCateName()) ? info.getProName() : info.getCateName() + " \u0c79 " + info.getProName()));
        } else {
            holder.messageView.setText("查阅了封面");
        }

        // An entry with no view time, or one that does not split into exactly two parts, skips the
        // day, time and header binding entirely.
        if (info.getViewTime() != null && !info.getViewTime().equals("")) {
            String times = info.getViewTime();

            // A value like "D 10:30" yields two parts, shown as the day and the time. Two spaces
            // in a row would yield an extra empty part, and the value then fails the two-part
            // check.
            String[] splitTimes = times.split(" ");
            System.out.println("splitTimes:" + splitTimes.toString());
            if (splitTimes.length == 2) {
                holder.dayView.setText(splitTimes[0]);
                holder.timeView.setText(splitTimes[1]);

                // The day header is shown only where the day differs from the previous entry
                if (paramInt > 0) {
                    // A previous item without a view time is treated like any other shape that is
                    // not "day time".
                    String beforeViewTime = items.get(paramInt - 1).getViewTime();
                    String[] beforeTimes = beforeViewTime == null ? new String[0] : beforeViewTime.split(" ");
                    // Trace: a previous "D 09:15" with a current "D 10:30" hides the header, while
                    // a previous "E 18:00" shows it. A previous time that is not two parts also
                    // hides it.
                    if (beforeTimes.length == 2) {
                        if (!beforeTimes[0].equals(splitTimes[0])) {
                            holder.dayLayout.setVisibility(View.VISIBLE);
                        } else {
                            holder.dayLayout.setVisibility(View.GONE);
                        }
                    } else {
                        holder.dayLayout.setVisibility(View.GONE);
                    }
                } else {
                    holder.dayLayout.setVisibility(View.VISIBLE);
                }
            }
        }

        return paramView;
    }
}
