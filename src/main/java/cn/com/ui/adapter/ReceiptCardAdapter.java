/*
 * Lists receipt cards, each row showing the card's title, how many table cards are bound to it,
 * and one of two type labels. Rows are inflated once and reused through a view holder. Tapping a
 * row opens ReceiptCardInfoActivity for that card.
 */
package cn.com.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrinor.web.R;

import com.evrinor.web.activity.receiptcard.ReceiptCardInfoActivity;
import com.evrinor.web.api.ClickListener;
import com.evrinor.web.model.receiptcard.ReceiptCardInfo;
import com.evrinor.web.widget.ScreenReceiptCardView;

public class ReceiptCardAdapter extends ListBaseAdapter<ReceiptCardInfo>{
    public ReceiptCardAdapter(Context c) {
        super(c);
    }

    ScreenReceiptCardView screenView;

    public void setScreenView(ScreenReceiptCardView screenView){
        this.screenView = screenView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ReceiptCardViewHolder holder;
        if(convertView == null){
            LayoutInflater listContainer;
            // The activity's inflater is used when the base class holds an activity; otherwise one
            // is built from the context.
            if (activity != null) {
                System.out.println("mcontext come");
                listContainer = activity.getLayoutInflater();
            } else {
                listContainer = LayoutInflater.from(context);
            }

            convertView = listContainer.inflate(R.layout.listview_item_receiptcard, null);
            holder = new ReceiptCardViewHolder();
            holder.qrCodeView = (ImageView)convertView.findViewById(R.id.qrCodeView);
            holder.titleView = (TextView) convertView.findViewById(R.id.titleView);
            holder.tableNumView = (TextView)convertView.findViewById(R.id.tableNumView);
            holder.cardTypeView = (TextView)convertView.findViewById(R.id.cardTypeNameView);

            convertView.setTag(holder);
        }else{
            holder = (ReceiptCardViewHolder)convertView.getTag();
        }

        final ReceiptCardInfo info = this.items.get(position);
        holder.titleView.setText(info.getTitle());
        // A null or empty table card list gives the unbound text. Otherwise the text includes the
        // count, so a card with 3 bound table cards shows 3.
        holder.tableNumView.setText(info.getTableCards() != null && info.getTableCards().size() > 0?("已绑定"+ info.getTableCards().size() + "个桌牌"):"未绑定桌牌");
        // Card type 1 gets the first label; every other value, not only 2, gets the second.
        holder.cardTypeView.setText(info.getCardType() == 1?"零售型":"批发型");
        // The listener is set on every bind, so a recycled row opens the card it currently shows.
        convertView.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                ReceiptCardInfoActivity.start(context,info);
            }
        });
        return convertView;
    }

    static class ReceiptCardViewHolder{
        ImageView qrCodeView;
        TextView titleView;
        TextView tableNumView;
        TextView cardTypeView;
    }

}
