/*
 * Fills each row of a snapshot's price list from one SnapshotPriceInfo: the SKU text, hidden when
 * empty, and one text block built from the entry's prices, one price per line. Items come in
 * through setList, which hands them to the base adapter's setItems.
 */
package cn.com.common.lib.adapter.snapshot;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.ui.adapter.ListBaseAdapter;
import com.evrinor.web.R;

import com.evrinor.web.model.ResponseModel.priceshare.SnapshotPriceInPriceInfo;
import com.evrinor.web.model.ResponseModel.priceshare.SnapshotPriceInfo;
import com.evrinor.web.util.NumberFormatUtil;

import java.util.ArrayList;

/**
 * Price rows of a product snapshot: the SKU text, then one "name: price" line per price entry.
 */
public class SnapshotPriceAdapter extends ListBaseAdapter<SnapshotPriceInfo> {

	public SnapshotPriceAdapter(Context context) {
		super(context);
	}

	public void setList(ArrayList<SnapshotPriceInfo> list) {
		setItems(list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Only a fresh row is inflated; a recycled view is reused as it is, and its two text
			// views are looked up again on every call because no holder is kept.
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_snapshot_price, null);
		}
		TextView skuTextView = (TextView) convertView.findViewById(R.id.priceTextView);
		TextView pricesView = (TextView) convertView.findViewById(R.id.pricesView);

		SnapshotPriceInfo info = items.get(position);
		skuTextView.setVisibility(TextUtils.isEmpty(info.getText()) ? View.GONE : View.VISIBLE);
		skuTextView.setText(info.getText());

		StringBuilder prices = new StringBuilder();
		if (info.getPrices() != null) {
			for (SnapshotPriceInPriceInfo price : info.getPrices()) {
				// The newline goes before every entry but the first, so three prices give three
				// lines with no trailing break.
				if (prices.length() > 0) {
					prices.append("\n");
				}
				// A price of exactly 0 shows the fixed label in place of an amount; any other
				// value gets the yuan sign and NumberFormatUtil's formatting.
				prices.append(price.getName()).append(": ").append(price.getPrice() == 0 ? "询价" : "¥ " + NumberFormatUtil.formatDecimal(price.getPrice()));
			}
		}
		pricesView.setText(prices);
		return convertView;
	}
}
