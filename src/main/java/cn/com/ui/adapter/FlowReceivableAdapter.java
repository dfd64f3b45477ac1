/*
 * Drives a PinnedSectionListView of FlowInfo entries, where each entry's showType selects one of
 * four layouts. Type 0 is a receivable entry, 1 a date section header, 2 a "none for the current
 * date" placeholder, and 3 a bill-count/total summary. Because `getItemViewType` returns showType,
 * the list only hands back a recycled view of the same type. The ViewHolder fields that `getView`
 * reads depend on this. Type 1 headers are pinned, and their menu posts ShowSelFlowDateEvent.
 * `setShowMenu` controls the red dot on those headers. Tapping a type 0 entry opens
 * ReceivableDetailActivity.
 */
package cn.com.ui.adapter;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrinor.web.R;
import com.evrinor.web.util.DateUtil;

import com.squareup.picasso.Picasso;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.activity.flow.ReceivableDetailActivity;
import com.evrinor.web.model.ResponseModel.tradeflow.v2.FlowInfo;
import com.evrinor.web.model.event.ShowSelFlowDateEvent;

import de.halfbit.pinnedsection.PinnedSectionListView;

import org.greenrobot.eventbus.EventBus;

public class FlowReceivableAdapter extends ListBaseAdapter<FlowInfo> implements PinnedSectionListView.PinnedSectionListAdapter {

    /**
     * Adapter-wide flag for the red dot on header menus. Only headers whose entry has
     * `getShowMenu()` true honor it.
     */
    private boolean showMenu = false;

    public FlowReceivableAdapter(Context context) {
        super(context);
    }

    /**
     * Triggers a rebind so that visible headers pick up the new red-dot visibility.
     */
    public void setShowMenu(boolean showMenu) {
        this.showMenu = showMenu;
        notifyDataSetChanged();
    }

    /**
     * Binds one row, inflating a layout by showType on first use. showType must lie in 0..3 to
     * match `getViewTypeCount`.
     */
    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final FlowInfo info = this.items.get(position);
        ViewHolder holder = null;

        if (view == null) {
            holder = new ViewHolder();

            // Only the holder fields for this type's layout are filled, and the others stay null.
            // Type 2 has nothing to bind, so its holder is empty.
            if (info.getShowType() == 0) {
                view = LayoutInflater.from(this.context).inflate(R.layout.listview_item_flowreceivable, null);

                holder.topLayout = view.findViewById(R.id.topLayout);

                holder.flowNameView = (TextView) view.findViewById(R.id.flowNameView);
                holder.amountView = (TextView) view.findViewById(R.id.amountView);
                holder.dayView = (TextView) view.findViewById(R.id.dayView);

                holder.staffNameView = (TextView) view.findViewById(R.id.staffNameView);
                holder.nicknameView = (TextView) view.findViewById(R.id.nickNameView);

                holder.payIcon = (ImageView) view.findViewById(R.id.payIconView);
                holder.avatar = (ImageView) view.findViewById(R.id.userAvaterView);
                holder.payLayout = view.findViewById(R.id.payLayout);
                holder.addFriendLayout = view.findViewById(R.id.addFriendLayout);

            } else if (info.getShowType() == 2) {
                view = LayoutInflater.from(this.context).inflate(R.layout.listview_flow_currentdatenone_item, null);
            } else if (info.getShowType() == 3) {
                view = LayoutInflater.from(this.context).inflate(R.layout.listview_item_flowreceivable_count, null);
                holder.billCountView = (TextView) view.findViewById(R.id.billCountView);
                holder.totalAmountView = (TextView) view.findViewById(R.id.totalAmountView);
            } else {
                // Any type other than 0, 2 or 3 gets the section header layout, and in practice
                // this is type 1.
                view = LayoutInflater.from(this.context).inflate(R.layout.listview_flowreceivable_section_item, null);

                holder.dateView = (TextView) view.findViewById(R.id.dateView);
                holder.menuView = (TextView) view.findViewById(R.id.menuView);
                holder.redDot = view.findViewById(R.id.view_red_dot);

                // Attached once at inflation because it does not depend on the row's data.
                holder.menuView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ShowSelFlowDateEvent event = new ShowSelFlowDateEvent();
                        EventBus.getDefault().post(event);
                    }
                });
            }
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        if (info.getShowType() == 1) {
            // The header shows the pay time as yyyy-MM-dd.
            holder.dateView.setText(DateUtil.formatDate(DateUtil.parseDate(info.getPayTime()), "yyyy-MM-dd"));

            if (info.getShowMenu()) {
                holder.dateView.setText(holder.dateView.getText().toString());

                // Today's date is formatted to yyyy-MM-dd text and parsed back, dropping its time
                // of day, before it is compared with the parsed pay time. When they are equal, a
                // today marker is appended to the date text.
                if (DateUtil.parseDate(info.getPayTime()).compareTo(DateUtil.parseDate(DateUtil.formatDate(WebApplication.getInstance().getCurrentDate(), "yyyy-MM-dd"))) == 0) {
                    holder.dateView.setText(holder.dateView.getText().toString() + "(今日)");
                }

                if (showMenu) {
                    holder.redDot.setVisibility(View.VISIBLE);
                } else {
                    holder.redDot.setVisibility(View.GONE);
                }
                holder.menuView.setVisibility(View.VISIBLE);

            } else {
                holder.menuView.setVisibility(View.GONE);
                holder.redDot.setVisibility(View.GONE);
            }
        } else if (info.getShowType() == 3) {
            // Summary row: the total is prefixed with ￥ and shown with two decimals, for example
            // 1234.5 becomes "￥1234.50".
            holder.billCountView.setText(info.getBillCount());
            if (info.getTotalAmount() != null) {
                holder.totalAmountView.setText(String.format("￥%.2f", Double.valueOf(info.getTotalAmount())));
                // The span covers the last two characters, which are the decimal digits, such as
                // "50" in "￥1234.50", using size 14.
                WebApplication.getInstance().setTextSizeSpan(holder.totalAmountView, holder.totalAmountView.getText().length() - 2, holder.totalAmountView.length(), 14, true);
            }
        } else if (info.getShowType() == 0) {
            // The payment-platform icon is shown only when a local resource id greater than 0 is
            // present.
            if (info.getPlatformLocalImageResourceId() > 0) {
                holder.payIcon.setImageResource(info.getPlatformLocalImageResourceId());
                holder.payIcon.setVisibility(View.VISIBLE);
            } else {
                holder.payIcon.setVisibility(View.GONE);
            }

            // The avatar is loaded with Picasso only for a non-null, non-empty URL. Otherwise the
            // view is hidden.
            if (info.getAvatar() != null && !info.getAvatar().equals("")) {
                holder.avatar.setVisibility(View.VISIBLE);
                Picasso.get().load(info.getAvatar()).into(holder.avatar);
            } else {
                holder.avatar.setVisibility(View.GONE);
            }

            holder.staffNameView.setText(info.getStaffName());

            // The pay layout appears only when all three are present: a positive icon id, an
            // avatar and a nickname.
            if (info.getPlatformLocalImageResourceId() > 0 &&
                    info.getAvatar() != null && !info.getAvatar().equals("") &&
                    info.getNickname() != null && !info.getNickname().equals("")) {
                holder.payLayout.setVisibility(View.VISIBLE);
            } else {
                holder.payLayout.setVisibility(View.GONE);
            }

            holder.nicknameView.setText(info.getNickname());

            holder.flowNameView.setText(info.getAppFlowTitle());
            // The pay time is parsed with "yyyy-MM-dd HH:mm" and only the time is shown, so a
            // 09:30 payment shows "09:30".
            holder.dayView.setText(DateUtil.formatDate(DateUtil.parseDate(info.getPayTime(), "yyyy-MM-dd HH:mm"), "HH:mm"));

            // The amount is parsed as a float and formatted like the summary total. The same span
            // is then applied to its two decimal digits.
            float tm = Float.valueOf(info.getAmount());
            holder.amountView.setText(String.format("￥%.2f", tm));

            WebApplication.getInstance().setTextSizeSpan(holder.amountView, holder.amountView.getText().length() - 2, holder.amountView.length(), 14, true);

            // Replaced on each bind so that it uses this row's info. It acts only when the context
            // is an AppCompatActivity, which `showAddFriend` needs.
            holder.addFriendLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof AppCompatActivity) {
                        AppCompatActivity act = (AppCompatActivity) context;
                        WebApplication.getInstance().showAddFriend(act, info.getPlatformLocalImageResourceId(), info.getAvatar(), info.getNickname());
                    }
                }
            });

        }

        // Set for every type but only acts on receivable entries (type 0). Header, placeholder and
        // summary rows ignore taps.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (info.getShowType() == 0) {
                    ReceivableDetailActivity.start(context, info);
                }
            }
        });
        return view;
    }

    @Override
    public int getViewTypeCount() {
        // Four layouts, matching showType values 0 through 3.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        return ((FlowInfo) getItem(position)).getShowType();
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Only date section headers (type 1) stick to the top while scrolling.
        return viewType == 1;
    }

    static class ViewHolder {
        TextView staffNameView;
        TextView nicknameView;
        TextView flowNameView;
        TextView amountView;
        TextView dayView;

        ImageView avatar;
        ImageView payIcon;

        View payLayout;
        View addFriendLayout;

        TextView dateView;
        TextView menuView;
        View redDot;

        TextView billCountView;
        TextView totalAmountView;

        View topLayout;
    }
}
