/*
 * Fills rows of subscribed shops from ListBaseAdapter's items with the shop name, location and
 * latest time. A tap opens SelCategoryActivity for that shop.
 */
package cn.com.talrolor.lib.adapter.priceshare;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.ui.adapter.ListBaseAdapter;
import com.evrinor.web.R;

import com.evrinor.web.activity.priceshare.SelCategoryActivity;
import com.evrinor.web.model.ResponseModel.priceshare.SubscribeShopInfo;

/**
 * Rows of the shops a viewer subscribed to: name, address and last price update; a tap opens the
 * shop's categories.
 */
public class SubscribeShopAdapter extends ListBaseAdapter<SubscribeShopInfo> {

	public SubscribeShopAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated with no parent, so layout_ attributes on the row's root in the XML are not
			// applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_subscribeshop, null);
		}
		// When an area name is present, it goes before the address with a space between them;
		// without one, the address stands alone.
		final SubscribeShopInfo info = items.get(position);
		((TextView) convertView.findViewById(R.id.shopNameView)).setText(info.getShopName());
		((TextView) convertView.findViewById(R.id.addressView)).setText(TextUtils.isEmpty(info.getAreaName()) ? info.getAddress() : info.getAreaName() + " " + info.getAddress());
		((TextView) convertView.findViewById(R.id.timeView)).setText(info.getLatestTime());
		// Set again on each bind; the whole info object is passed on, not just an id.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SelCategoryActivity.start(context, info);
			}
		});
		return convertView;
	}
}
