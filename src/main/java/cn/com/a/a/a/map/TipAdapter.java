/*
 * Lists map input-tip suggestions in the same row layout as the POI list, showing each tip's name
 * and district. A tap posts the Tip on the default EventBus and finishes the hosting Activity, so
 * subscribers receive the choice.
 */
package cn.com.a.a.a.map;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.ui.adapter.ListBaseAdapter;
import com.evrinor.web.R;

import com.amap.api.services.help.Tip;

import org.greenrobot.eventbus.EventBus;

public class TipAdapter extends ListBaseAdapter<Tip> {

    public TipAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            // Reuses the POI item layout, so that layout must contain the titleView and
            // addressView ids.
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.listview_item_map_poiitem, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.titleView);
            holder.addressView = (TextView) convertView.findViewById(R.id.addressView);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Tip tip = items.get(position);

        holder.titleView.setText(tip.getName());
        // The district fills the second line, where the POI list shows its snippet.
        holder.addressView.setText(tip.getDistrict());

        // Set again per bind, so a recycled row posts the tip now at its position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(tip);
                // Only an Activity context is finished; with any other context the tap just posts
                // the event.
                if(context instanceof Activity){
                    ((Activity)context).finish();
                }
            }
        });

        return convertView;
    }

    static class ViewHolder {
        TextView titleView;
        TextView addressView;

    }
}
