/*
 * Lists category names for one shop and opens that shop's snapshot list for the tapped category.
 * setShopInfo has to come before a tap, because the click reads the field only when it fires; the
 * shop is not stored per row.
 */
package cn.com.talrolor.core.adapter.category;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.ui.adapter.ListBaseAdapter;
import com.evrinor.web.R;

import com.evrinor.web.activity.priceshare.SnapshotListActivity;
import com.evrinor.web.model.ResponseModel.priceproduct.CategoryInfo;
import com.evrinor.web.model.ResponseModel.priceshare.SubscribeShopInfo;

/**
 * Rows of a subscribed shop's top categories; a tap opens the shop's products of that category.
 */
public class SelCategoryAdapter extends ListBaseAdapter<CategoryInfo> {

	private SubscribeShopInfo shopInfo;

	public SelCategoryAdapter(Context context) {
		super(context);
	}

	public void setShopInfo(SubscribeShopInfo shopInfo) {
		this.shopInfo = shopInfo;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating with a null parent means the layout_ attributes on the row's root element
			// are not applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_sel_category, null);
		}
		final CategoryInfo info = items.get(position);
		((TextView) convertView.findViewById(R.id.categoryNameView)).setText(info.getName());
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the shop set at tap time together with the category captured when this
				// row was bound.
				SnapshotListActivity.start(context, shopInfo, info);
			}
		});
		return convertView;
	}
}
