/*
 * Shows one shop name per row. On a tap it posts a SwitchShopEvent carrying that shop to the
 * default EventBus, and it keeps no selection of its own and waits for no reply.
 */
package cn.com.talrolor.core.adapter.inputview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.ui.adapter.ListBaseAdapter;

import com.evrinor.web.R;
import com.evrinor.web.model.ResponseModel.user.CenterShopInfo;
import com.evrinor.web.model.event.inputview.SwitchShopEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * The keyboard's shop list: one row per shop of the account; a tap asks the input service to
 * switch to that shop (SwitchShopEvent).
 */
public class SwitchShopAdapter extends ListBaseAdapter<CenterShopInfo> {

    public SwitchShopAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_inputview_switchshop, parent, false);
        }
        final CenterShopInfo shop = items.get(position);
        ((TextView) convertView.findViewById(R.id.shopNameView)).setText(shop.getName());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new event is made on each tap, so tapping the same row twice posts twice.
                SwitchShopEvent event = new SwitchShopEvent();
                event.setCenterShopInfo(shop);
                // The default bus hands the event to its subscribers registered for this type; if
                // none are registered, nothing acts on it.
                EventBus.getDefault().post(event);
            }
        });
        return convertView;
    }
}
