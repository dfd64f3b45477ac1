/*
 * Renders seller orders in a pinned-section list, where each SellerOrderInfo is either an order
 * row (show type 0) or a month header (show type 1), and getView inflates a different layout for
 * each type, caching its views in SellerOrderViewHolder. getItemViewType returns the show type and
 * getViewTypeCount reports two, so a convertView handed back by the list matches the row's type.
 * Header rows show a month label with received and receivable totals. Order rows show the payer, a
 * note or attachment marker, the date and creator, the amount and the read and status text, and
 * they open SellerOrderDetailsActivity when tapped.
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
import com.evrinor.web.activity.order.v2.SellerOrderDetailsActivity;
import com.evrinor.web.model.ResponseModel.order.v2.SellerOrderInfo;

import de.halfbit.pinnedsection.PinnedSectionListView;

import java.util.Date;

/**
 * "我是卖家"->"订单"
 */
public class SellerOrderListAdapter extends ListBaseAdapter<SellerOrderInfo> implements PinnedSectionListView.PinnedSectionListAdapter {

    public SellerOrderListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final SellerOrderInfo info = items.get(position);
        SellerOrderViewHolder holder;
        // Only the holder fields for the inflated layout are filled, and the rest stay null; this
        // relies on the list reusing views only for rows of the same type.
        if (convertView == null) {
            holder = new SellerOrderViewHolder();
            if (info.getShowType() == 0) {
                convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_sellerorder, null);
                holder.topLayout = convertView.findViewById(R.id.topLayout);
                holder.payFriendNameView = (TextView) convertView.findViewById(R.id.payFriendNameView);
                holder.creatorView = (TextView) convertView.findViewById(R.id.creatorView);
                holder.amountView = (TextView) convertView.findViewById(R.id.amountView);
                holder.dayView = (TextView) convertView.findViewById(R.id.dayView);
                holder.statusTextView = (TextView) convertView.findViewById(R.id.statusTxtView);
                holder.paidAmountView = (TextView) convertView.findViewById(R.id.paidAmountView);
                holder.deleteView = (TextView) convertView.findViewById(R.id.txtv_delete);

            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.listview_flowstat_section_item, null);
                holder.downArrowView = convertView.findViewById(R.id.downArrowView);
                holder.monthLayout = convertView.findViewById(R.id.monthLayout);
                holder.monthView = (TextView) convertView.findViewById(R.id.monthView);
                holder.totalOutlayView = (TextView) convertView.findViewById(R.id.totalOutlayView);
                holder.totalIncomeView = (TextView) convertView.findViewById(R.id.totalIncomeView);
            }
            convertView.setTag(holder);
        } else {
            holder = (SellerOrderViewHolder) convertView.getTag();
        }

        // Parsed for every row but used only by header rows; order rows parse the creation time
        // again for their own date text.
        final Date date = DateUtil.parseDate(info.getCreateTime(), "yyyy-MM-dd HH:mm:ss");
        if (info.getShowType() == 1) {
            Date nowDate = new Date();
            // In the current year, the current month shows what DateUtil.formatDate returns for
            // the pattern 本月, and other months show the month number plus one because
            // Date.getMonth is zero-based, so getMonth 2 shows 3月; other years show year and
            // month.
            if (nowDate.getYear() == date.getYear()) {
                if (nowDate.getMonth() == date.getMonth()) {
                    holder.monthView.setText(DateUtil.formatDate(date, "本月"));
                } else {
                    holder.monthView.setText((date.getMonth() + 1) + "月");
                }
            }
            if (nowDate.getYear() != date.getYear()) {
                holder.monthView.setText(DateUtil.formatDate(date, "yyyy年-MM月"));
            }
            holder.downArrowView.setVisibility(View.GONE);
            holder.totalOutlayView.setText("实收" + info.getMonthPaidAmount());
            holder.totalIncomeView.setText("应收" + info.getMonthAmount());
        } else {
            holder.payFriendNameView.setText(info.getPayFriendName());
            // Only status 4 shows the paid amount with two decimals; other statuses clear it,
            // since a reused view may still hold an old value.
            if(info.getStatus() == 4) {
                holder.paidAmountView.setText(String.format("已收款:%.2f", info.getPaidAmount()));
            }
            else{
                holder.paidAmountView.setText("");
            }
            // When more than one marker applies, later lines overwrite earlier ones, so a product
            // note wins over an attachment, which wins over an image. A null product is treated
            // as no note.
            holder.creatorView.setText("");
            if (info.hasImageAttach() || info.hasOtherAttach() || (info.getProduct() != null && !info.getProduct().equals(""))) {
                //有图片
                if (info.hasImageAttach()) {
                    holder.creatorView.setText("[图]");
                }
                //有附件
                if (info.hasOtherAttach()) {
                    holder.creatorView.setText("[附件]");
                }
                //有备注
                if (info.getProduct() != null && !info.getProduct().equals("")) {
                    holder.creatorView.setText(info.getProduct());
                }
            }

            holder.dayView.setText(DateUtil.formatDate(DateUtil.parseDate(info.getCreateTime(), "yyyy-MM-dd HH:mm:ss"),"MM-dd HH:mm") + " " +info.getCreator());
            holder.amountView.setText(String.format("%.2f", info.getAmount()));
            // The same two-decimal amount is passed again to WebApplication's setAmountText
            // together with 16.
            WebApplication.getInstance().setAmountText(holder.amountView, String.format("%.2f", info.getAmount()), 16);

            // A hasViewLog of "0" reads 未读, and any other value reads 已读; the status text follows
            // after " | ", and the overdue days are appended when positive.
            holder.statusTextView.setText((info.getHasViewLog().equals("0") ? "未读" : "已读") + " | " + info.getStatusText());
            if(info.getOverdueDays() > 0){
                String overdueDaytext = "(逾期" + info.getOverdueDays() + "天)";
                holder.statusTextView.setText(holder.statusTextView.getText().toString() + overdueDaytext);
            }
            if(info.getStatus()!=1) {
                String[] list = holder.statusTextView.getText().toString().split("\\|");
                // For any status other than 1, red covers everything after the first bar: the
                // start is the full length minus the length of the second split piece. For the
                // text 未读 | S the pieces are 未读 and S (each with a space next to the bar), so red
                // begins just after the bar.
                WebApplication.getInstance().setTextColorSpan(holder.statusTextView, holder.statusTextView.getText().toString().length() - list[1].length(), holder.statusTextView.getText().toString().length(), R.color.txt_red);
            }
        }


        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Header rows also get a click listener, but a tap on them does nothing.
                if (info.getShowType() == 0) {

                    SellerOrderDetailsActivity.start(context, info.getOrderId());
                }

            }
        });

        return convertView;
    }


    @Override
    public int getViewTypeCount() {
        // Must match the show types 0 and 1 that getItemViewType returns, as the list requires
        // each type to be below this count.
        return 2;
    }


    @Override
    public int getItemViewType(int position) {
        SellerOrderInfo item = (SellerOrderInfo) getItem(position);
        return item.getShowType();
    }

    @Override
    public boolean isItemViewTypePinned(int position) {
        // Only absolute position 1 is pinned, whatever its show type.
        if (position == 1) {
            return true;
        }
        return false;
    }


    /**
     * The first group of fields belongs to the order-row layout and the second to the month-header
     * layout; a holder fills only one group.
     */
    static class SellerOrderViewHolder {
        View topLayout;
        TextView payFriendNameView;
        TextView creatorView;
        TextView amountView;
        TextView dayView;
        TextView statusTextView;
        TextView paidAmountView;
        TextView deleteView;

        View downArrowView;
        View monthLayout;
        TextView monthView;
        TextView totalOutlayView;
        TextView totalIncomeView;
    }


}
