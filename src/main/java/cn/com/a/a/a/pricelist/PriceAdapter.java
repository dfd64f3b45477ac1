/*
 * Binds one PriceInfo per list row. Each row shows an optional price text, an off-shelf marker
 * driven by state, a flex-laid-out tag list, and a grid of price entries. The tag list is filled
 * by PriceTagAdapter2 and the grid by PriceJsonAdapter, both built fresh on every bind. Rows are
 * reused through a PriceHolder stored as the view tag.
 */
package cn.com.a.a.a.pricelist;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.ui.adapter.ListBaseAdapter;
import com.evrinor.web.R;

import com.evrinor.web.model.ResponseModel.priceproduct.PriceInfo;
import com.evrinor.web.util.RecyclerLayoutHelper;
import com.evrinor.web.widget.NoScrollGridview;

public class PriceAdapter extends ListBaseAdapter<PriceInfo> {

	public PriceAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PriceHolder holder;

		// The inherited activity's inflater is used when activity is set, otherwise one from
		// context; the holder is cached as the tag for reuse.
		if(convertView == null) {
			LayoutInflater inflater = null;
			if(activity!=null) {
				System.out.println("mcontext come");
				inflater = activity.getLayoutInflater();
			}
			else {
				inflater = LayoutInflater.from(context);
			}
			convertView = inflater.inflate(R.layout.listview_item_product_price, null);
			holder = new PriceHolder();
			holder.priceTextLayout = convertView.findViewById(R.id.priceTextLayout);
			holder.priceTextView = (TextView) convertView.findViewById(R.id.priceTextView);
			holder.skuRecycler = (RecyclerView) convertView.findViewById(R.id.recycelerSkuView);
			holder.priceGrid = (NoScrollGridview) convertView.findViewById(R.id.gridView);
			holder.tagsRecycler = (RecyclerView) convertView.findViewById(R.id.recycelerview);
			holder.undercarriageView = convertView.findViewById(R.id.undercarriageView);

			convertView.setTag(holder);
		}
		else
			holder = (PriceHolder)convertView.getTag();

		PriceInfo info = items.get(position);

		// An empty or null text hides the whole text layout. Otherwise every comma becomes the
		// separator character with a space on each side, so "a,b" shows as "a", separator, "b".
		if(TextUtils.isEmpty(info.getText()))
			holder.priceTextLayout.setVisibility(View.GONE);
		else {
			holder.priceTextLayout.setVisibility(View.VISIBLE);
			holder.priceTextView.setText(info.getText().replace(",", " \u0c79 "));
		}

		// Only state 1 shows the marker; any other value hides it, which also resets recycled
		// rows.
		if(info.getState()==1)
			holder.undercarriageView.setVisibility(View.VISIBLE);
		else
			holder.undercarriageView.setVisibility(View.GONE);


		// A non-empty tag list is bound; with no tags the recycler's adapter is cleared. The
		// recycler's visibility is not changed in either case.
		if(info.getTagsList()!=null&&info.getTagsList().size()>0) {
			// tag recycler
			RecyclerLayoutHelper.setupFlexLayout(context, holder.tagsRecycler);
			PriceTagAdapter2 tagAdapter2 = new PriceTagAdapter2(context, null);
			tagAdapter2.setTags(info.getTagsList());
			holder.tagsRecycler.setAdapter(tagAdapter2);
		}
		else
			holder.tagsRecycler.setAdapter(null);

		// A single price entry fills one column; two or more are laid out in two columns, so 3
		// entries take 2 rows. With no entries the grid is hidden.
		if(info.getPriceJsonObj()!=null&&info.getPriceJsonObj().size()>0) {
			PriceJsonAdapter priceAdapter = new PriceJsonAdapter(context);
			priceAdapter.setItems(info.getPriceJsonObj());
			holder.priceGrid.setVisibility(View.VISIBLE);
			holder.priceGrid.setShowLine(false);
			if(info.getPriceJsonObj().size()==1)
				holder.priceGrid.setNumColumns(1);
			else
				holder.priceGrid.setNumColumns(2);
			holder.priceGrid.setAdapter(priceAdapter);
		}
		else
			holder.priceGrid.setVisibility(View.GONE);

		return convertView;
	}

	/**
	 * Caches the row's views; skuRecycler is looked up at inflation but not bound in getView.
	 */
	static class PriceHolder {
		View priceTextLayout;
		TextView priceTextView;
		RecyclerView tagsRecycler;
		RecyclerView skuRecycler;
		NoScrollGridview priceGrid;
		View undercarriageView;
	}
}
