/*
 * Lists receipt cards by title. Tapping a row posts that card's ReceiptCardInfo on the default
 * EventBus, so any subscriber registered for that type receives it. Rows reuse a view holder that
 * caches the single name view.
 */
package cn.com.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrinor.web.R;

import com.evrinor.web.model.receiptcard.ReceiptCardInfo;

import org.greenrobot.eventbus.EventBus;

public class ReceiptCardShopAdapter extends ListBaseAdapter<ReceiptCardInfo>{
    public ReceiptCardShopAdapter(Context c) {
        super(c);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ReceiptCardShopViewHolder holder;
        if(convertView == null){
            LayoutInflater listContainer;
            // Inflates with the activity's inflater when the base class has an activity; otherwise
            // the inflater comes from the context.
            if (activity != null) {
                System.out.println("mcontext come");
                listContainer = activity.getLayoutInflater();
            } else {
                listContainer = LayoutInflater.from(context);
            }

            convertView = listContainer.inflate(R.layout.listview_item_receiptcard_shop, null);
            holder = new ReceiptCardShopViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.nameView);

            convertView.setTag(holder);
        }else{
            holder = (ReceiptCardShopViewHolder)convertView.getTag();
        }

        final ReceiptCardInfo info = this.items.get(position);
        holder.nameView.setText(info.getTitle());

        // The listener is rebound on each call, so a recycled row posts the card it now shows. The
        // adapter keeps no selection of its own.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(info);
            }
        });

        return convertView;
    }

    static class ReceiptCardShopViewHolder{
        TextView nameView;
    }

}
