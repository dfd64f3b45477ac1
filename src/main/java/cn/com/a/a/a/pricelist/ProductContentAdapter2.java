/*
 * Binds each ContentInfo as a section of product parameters. The row shows an optional section
 * header, a top line on the first row only, and a nested list of the section's items. The nested
 * list is filled through a ContentItemAdapter created on every bind.
 */
package cn.com.a.a.a.pricelist;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.ui.adapter.ListBaseAdapter;
import com.evrinor.web.R;

import com.evrinor.web.model.ResponseModel.priceproduct.ContentInfo;
import com.evrinor.web.widget.listview.NoCacheListView;

public class ProductContentAdapter2 extends ListBaseAdapter<ContentInfo> {

	public ProductContentAdapter2(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ProductContentHolder holder;

		// Inflates through the inherited activity's inflater when set, else from context, and
		// caches the holder as the view tag.
		if(convertView == null) {
			LayoutInflater inflater = null;
			if(activity!=null) {
				System.out.println("mcontext come");
				inflater = activity.getLayoutInflater();
			}
			else {
				inflater = LayoutInflater.from(context);
			}
			convertView = inflater.inflate(R.layout.listview_item_product_parameters_content, null);
			holder = new ProductContentHolder();
			holder.sectionLayout = convertView.findViewById(R.id.sectionLayout);
			holder.sectionView = (TextView) convertView.findViewById(R.id.sectionView);
			holder.itemsListView = (NoCacheListView) convertView.findViewById(R.id.itemsListView);
			holder.topLineView = convertView.findViewById(R.id.topLineView);

			convertView.setTag(holder);
		}
		else
			holder = (ProductContentHolder)convertView.getTag();

		ContentInfo info = items.get(position);
		// A null or empty section hides the header layout; visibility is set in both branches so
		// recycled rows don't keep an old state.
		if(TextUtils.isEmpty(info.getSection())) {
			holder.sectionLayout.setVisibility(View.GONE);
		}
		else {
			holder.sectionLayout.setVisibility(View.VISIBLE);
			holder.sectionView.setText(info.getSection());
		}
		// Only position 0 shows the top line, so it appears once above the first section.
		if(position == 0)
			holder.topLineView.setVisibility(View.VISIBLE);
		else
			holder.topLineView.setVisibility(View.GONE);

		// Items are set before the adapter is handed to the nested list, so the list sees them on
		// its first pass.
		ContentItemAdapter itemAdapter = new ContentItemAdapter(context);
		itemAdapter.setItems(info.getItems());
		holder.itemsListView.setAdapter2(itemAdapter);

		return convertView;
	}

	static class ProductContentHolder {
		View sectionLayout;
		TextView sectionView;
		NoCacheListView itemsListView;
		View topLineView;
	}
}
