/*
 * Lists seller orders in a PinnedSectionListView, where rows of show type 1 stay fixed at the top
 * as section headers. getView builds a summary line from attachments and product, a
 * time-and-creator line, a two-decimal amount and a status line with read state and overdue days.
 * It then sets a tap that opens the receivable detail screen for from-type 2 orders and the seller
 * order detail screen for every other type.
 */
package cn.com.meldeto.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.ui.adapter.ListBaseAdapter;
import com.evrinor.web.R;

import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.activity.flow.ReceivableDetailActivity;
import com.evrinor.web.activity.order.v2.SellerOrderDetailsActivity;
import com.evrinor.web.model.ResponseModel.order.v2.SellerOrderInfo;
import com.evrinor.web.util.DateUtil;

import de.halfbit.pinnedsection.PinnedSectionListView;

public class SellerOrderAdapter extends ListBaseAdapter<SellerOrderInfo> implements PinnedSectionListView.PinnedSectionListAdapter {

    public SellerOrderAdapter(Context mcontext) {
        super(mcontext);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        final SellerOrderInfo info=this.items.get(position);
        SellerOrderViewHolder viewHolder = null;

        if (convertView == null) {
            viewHolder= new SellerOrderViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_friendstatistic,null);
            viewHolder.creatorView =(TextView) convertView.findViewById(R.id.creatorView);
            viewHolder.amountView =(TextView) convertView.findViewById(R.id.amountView);
            viewHolder.dayView =(TextView) convertView.findViewById(R.id.dayView);
            viewHolder.statusTxtView =(TextView) convertView.findViewById(R.id.statusTxtView);
            viewHolder.deleteView =(TextView) convertView.findViewById(R.id.txtv_delete);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SellerOrderViewHolder) convertView.getTag();
        }
        // Cleared first because the summary below is built by reading creatorView's own text back,
        // and a recycled row would otherwise carry its old text into it.
        viewHolder.creatorView.setText("");

        // Later checks overwrite earlier ones, so a product beats an attachment, which beats an
        // image; for example, an image plus product "Apple" yields ":Apple" before the from-type
        // prefix is added below.
        if(info.hasImageAttach() || info.hasOtherAttach() || (info.getProduct() != null && !info.getProduct().equals("") )){
            if(info.hasImageAttach()) viewHolder.creatorView.setText("[图]");
            if(info.hasOtherAttach()) viewHolder.creatorView.setText("[附件]");
            if(info.getProduct() != null && !info.getProduct().equals("")) viewHolder.creatorView.setText(info.getProduct());
            viewHolder.creatorView.setText(":" + viewHolder.creatorView.getText().toString() );
        }

        // With no attachment and no product the line is just getFromTypeStr(); otherwise that
        // prefix is joined to the ":"-led summary.
        viewHolder.creatorView.setText(String.format("%s%s", info.getFromTypeStr(), viewHolder.creatorView.getText().toString()));
        viewHolder.dayView.setText(DateUtil.formatRelativeTime(info.getCreateTime(), "MM-dd HH:mm") + " " + info.getCreator());
        // The plain two-decimal text is then replaced through setAmountText with the same string
        // and 16; an amount of 12.5 becomes "12.50".
        viewHolder.amountView.setText(String.format("%.2f",info.getAmount()));

        WebApplication.getInstance().setAmountText(viewHolder.amountView, String.format("%.2f",info.getAmount()), 16);
        // Type 2 shows only the status text; any other type starts with 未读 (unread) when
        // getHasViewLog is "0", or 已读 (read) otherwise, and then a " | " separator.
        if(info.getFromType() == 2){
            viewHolder.statusTxtView.setText(info.getStatusText());
        }else{
            viewHolder.statusTxtView.setText((info.getHasViewLog().equals("0") ? "未读" : "已读") + " | " + info.getStatusText());
        }
        // Appends 逾期N天 (overdue N days) only for a positive count, for example "(逾期3天)" for 3.
        if(info.getOverdueDays() > 0){
            String s1 ="(逾期" + info.getOverdueDays() + "天)";
            viewHolder.statusTxtView.setText(viewHolder.statusTxtView.getText().toString() + s1);
        }

        // Colours everything after the first "|" red; only the non-type-2 branch adds a "|", so
        // a type 2 status text without one stays uncoloured.
        if(info.getStatus() != 1){

            // color the part after the "|" separator
            String[] sArray =viewHolder.statusTxtView.getText().toString().split("\\|");
            // For example, "未读 | Pending(逾期3天)" splits into "未读 " and " Pending(逾期3天)", so the
            // span starts at the total length minus the second part's length and colours "
            // Pending(逾期3天)" red.
            if(sArray.length > 1)
                WebApplication.getInstance().setTextColorSpan(viewHolder.statusTxtView,viewHolder.statusTxtView.getText().toString().length() - sArray[1].length(),viewHolder.statusTxtView.getText().toString().length(),R.color.txt_red);
        }
        // The listener is set again on every bind, so it always uses the order id of the row's
        // current item.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(info.getFromType() == 2)
                    ReceivableDetailActivity.loadAndOpen(context,info.getOrderId());
                else
                SellerOrderDetailsActivity.start(context, info.getOrderId());
            }
        });
        return convertView;
    }


    @Override
    public int getViewTypeCount() {
        // Two kinds of row exist, so getShowType has to return 0 or 1 for ListView to pool rows
        // correctly.
        return 2;
    }


    @Override
    public int getItemViewType(int position) {
        SellerOrderInfo info = (SellerOrderInfo) this.getItem(position);
        return info.getShowType();
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Only rows of view type 1 are pinned as section headers; type 0 rows scroll normally.
        return viewType == 1;
    }


    static class SellerOrderViewHolder {
        TextView creatorView;
        TextView dayView;
        TextView amountView;
        TextView statusTxtView;
        TextView deleteView;
    }

}
