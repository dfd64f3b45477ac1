/*
 * Shows product SKUs in a RecyclerView with drag and swipe support through ItemTouchAdapter. Each
 * row shows the SKU text with commas turned into separators, a money text, and either the SKU's
 * tags or an off-shelf marker, depending on state. setSkus must be called before the RecyclerView
 * asks for a count, since skus is null until then. A shared click listener, if set, is attached to
 * each row as it is bound.
 */
package cn.com.a.a.a.pricelist;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrinor.web.R;
import cn.com.talrolor.ui.touch.DragStartListener;
import cn.com.talrolor.ui.touch.ItemTouchAdapter;
import cn.com.talrolor.ui.touch.ItemTouchViewHolder;

import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.model.ResponseModel.priceproduct.SkuInfo;
import com.evrinor.web.util.NumberFormatUtil;
import com.evrinor.web.util.RecyclerLayoutHelper;

import java.util.Collections;
import java.util.List;

public class SkuAdapter extends RecyclerView.Adapter<SkuAdapter.SkuHolder>
		implements ItemTouchAdapter {
	private final DragStartListener callback;
	private Context context;
	private List<SkuInfo> skus;

	private int layoutMode = 1;

	/**
	 * One listener for every row, so it receives the clicked view but no position or SKU.
	 */
	private View.OnClickListener clickListener;

	public SkuAdapter(Context context, DragStartListener callback) {
		this.context = context;
		this.callback = callback;
	}

	@Override
	public void onBindViewHolder(SkuAdapter.SkuHolder holder,
	                             int position) {
		bindSku(holder, position);
	}

	@Override
	public SkuAdapter.SkuHolder onCreateViewHolder(
			ViewGroup parent, int viewType) {
		SkuHolder holder = createSkuHolder(parent, viewType);
		return holder;
	}


	@Override
	public int getItemCount() {
		// Throws if setSkus has not been called yet, since skus starts out null.
		return skus.size();
	}

	@Override
	public int getItemViewType(int position) {
		return super.getItemViewType(position);
	}

	public void bindSku(SkuAdapter.SkuHolder holder,
	                         final int position) {
		final SkuInfo sku = skus.get(position);
		// Every comma becomes the separator character with a space on each side; a null text
		// throws here.
		holder.nameView.setText(sku.getText().replace(",", " \u0c79 "));

		// Only state 2 hides the off-shelf marker and shows tags. Other states hide the tag
		// recycler.
		if(sku.getState()==2) {
			holder.undercarriageView.setVisibility(View.GONE);

			if(sku.getTagsList()!=null&&sku.getTagsList().size()>0) {
				// The flex layout and a fresh PriceTagAdapter2 are set on every bind, so recycled
				// rows never show an earlier SKU's tags.
				RecyclerLayoutHelper.setupFlexLayout(context, holder.skuRecycler);
				PriceTagAdapter2 skuTagAdapter2 = new PriceTagAdapter2(context, null);
				skuTagAdapter2.setTags(sku.getTagsList());
				holder.skuRecycler.setAdapter(skuTagAdapter2);
				holder.skuRecycler.setVisibility(View.VISIBLE);
			}
			else
				holder.skuRecycler.setVisibility(View.GONE);
		}
		else {
			holder.undercarriageView.setVisibility(View.VISIBLE);
			holder.skuRecycler.setVisibility(View.GONE);
		}


		// A null, empty or zero price shows "-". Otherwise the parsed value is formatted with the
		// currency sign, and the size span covers characters 0 to 1, the sign. Float.valueOf
		// throws NumberFormatException on text that is not a number.
		if(sku.getPriceJson()==null||sku.getPriceJson().equals("")){
			holder.moneyView.setText("-");
		}else if(Float.valueOf(sku.getPriceJson())==0){
			holder.moneyView.setText("-");
		}else{
			holder.moneyView.setText("￥"+ NumberFormatUtil.formatDecimal(Double.valueOf(sku.getPriceJson())));
			WebApplication.getInstance().setTextSizeSpan(holder.moneyView,0,1,10,true);
		}
		// A non-empty tag replaces the money text and drops the span set above.
		if(sku.getPriceTag()!=null&&!sku.getPriceTag().equals("")){
			holder.moneyView.setText(sku.getPriceTag());
		}

		// Rows bound while the listener is null get none, and rows bound earlier keep the old one,
		// so it should be set before binding.
		if(clickListener != null)
			holder.rootLayout.setOnClickListener(clickListener);
	}

	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	/**
	 * The second parameter receives the view type. Inflating with attachToRoot false leaves
	 * attaching the row to the RecyclerView.
	 */
	public SkuHolder createSkuHolder(
			final ViewGroup parent, final int position) {
		SkuHolder holder = new SkuHolder (
				LayoutInflater.from(parent.getContext()).inflate(
						R.layout.listview_item_priceproduct_sku,
						parent, false));


		return holder;
	}


	@Override
	public void onItemDismiss(int position) {
		// Removes the entry from the list given to setSkus and animates that row out.
		skus.remove(position);
		notifyItemRemoved(position);
	}

	@Override
	public boolean onItemMove(int fromPosition, int toPosition) {
		// Collections.swap exchanges only the two given entries, so each drag step swaps
		// neighbours.
		Collections.swap(skus, fromPosition, toPosition);
		notifyItemMoved(fromPosition, toPosition);
		return true;
	}


	public void setSkus(List<SkuInfo> skus) {
		// Keeps the caller's list itself, so later swipes and drags change that list.
		this.skus = skus;
		notifyDataSetChanged();
	}

	public static class SkuHolder extends RecyclerView.ViewHolder
			implements ItemTouchViewHolder {
		View rootLayout;
		TextView nameView;
		TextView moneyView;
		RecyclerView skuRecycler;
		View undercarriageView;

		public SkuHolder(View itemView) {
			super(itemView);
			this.rootLayout = itemView.findViewById(R.id.rootLayout);
			this.nameView = (TextView) itemView.findViewById(R.id.nameView);
			this.moneyView = (TextView) itemView.findViewById(R.id.moneyView);
			this.skuRecycler = (RecyclerView)itemView.findViewById(R.id.recycelerview);
			undercarriageView = itemView.findViewById(R.id.undercarriageView);
		}

		@Override
		public void onItemSelected() {
			// While a row is dragged its background is transparent; on release it turns light
			// gray.
			itemView.setBackgroundColor(Color.TRANSPARENT);
		}

		@Override
		public void onItemClear() {
			itemView.setBackgroundColor(Color.LTGRAY);
		}
	}
}
