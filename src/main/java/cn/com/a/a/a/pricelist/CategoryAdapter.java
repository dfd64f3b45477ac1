/*
 * Shows category names in a RecyclerView and lets the user remove or reorder them. setCategories
 * hands over a list that the adapter keeps and edits in place. A tap on a row removes that
 * category and reports it through OnCategoryRemovedListener, while the ItemTouchAdapter callbacks
 * remove or swap entries during swipe and drag. getCategories returns the same list, so callers
 * see every change. setCategories must run before the RecyclerView asks for a count, because
 * categories is null until then.
 */
package cn.com.a.a.a.pricelist;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrinor.web.R;
import cn.com.talrolor.ui.touch.DragStartListener;
import cn.com.talrolor.ui.touch.ItemTouchAdapter;
import cn.com.talrolor.ui.touch.ItemTouchViewHolder;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.evrinor.web.model.ResponseModel.priceproduct.CategoryInfo;

import java.util.Collections;
import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryHolder>
		implements ItemTouchAdapter {
	private final DragStartListener callback;
	private Context context;
	/**
	 * Optional; while it is null, removals by tap happen without any report.
	 */
	private OnCategoryRemovedListener removeListener;
	private List<CategoryInfo> categories;

	/**
	 * Reports only removals made by tapping a row; onItemDismiss removes entries without calling
	 * it.
	 */
	public interface OnCategoryRemovedListener {
		void onCategoryRemoved(CategoryInfo category);
	}

	public CategoryAdapter(Context context, DragStartListener callback) {
		this.context = context;
		this.callback = callback;
	}

	public void setRemoveListener(OnCategoryRemovedListener removeListener) {
		this.removeListener = removeListener;
	}

	@Override
	public void onBindViewHolder(CategoryAdapter.CategoryHolder holder,
	                             int position) {
		bindCategory(holder, position);
	}

	@Override
	public CategoryAdapter.CategoryHolder onCreateViewHolder(
			ViewGroup parent, int viewType) {
		CategoryHolder holder = createCategoryHolder(parent, viewType);
		return holder;
	}


	@Override
	public int getItemCount() {
		// Throws if setCategories has not been called yet, since categories starts out null.
		return categories.size();
	}

	@Override
	public int getItemViewType(int position) {
		return super.getItemViewType(position);
	}

	/**
	 * Returns the list the adapter edits, so taps, swipes and drags made so far are already
	 * applied to it.
	 */
	public List<CategoryInfo> getCategories() {
		return categories;
	}

	/**
	 * Sets the name and a tap handler that removes the entry at the bound position.
	 * notifyDataSetChanged then rebinds every row, so later rows get handlers carrying their new
	 * positions. Example: tapping row 1 of [A, B, C] removes B and leaves [A, C], and C is rebound
	 * as position 1.
	 */
	public void bindCategory(CategoryAdapter.CategoryHolder holder,
	                         final int position) {
		final CategoryInfo interval = categories.get(position);
		holder.categoryNameView.setText(interval.getName());
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CategoryInfo removedInterval = categories.remove(position);
				notifyDataSetChanged();
				if(removeListener!=null) {
					removeListener.onCategoryRemoved(removedInterval);
				}
			}
		});
	}

	/**
	 * The second parameter receives the view type from onCreateViewHolder. Flex grow is set only
	 * when the parent's own layout params are FlexboxLayoutManager.LayoutParams. Inflating with
	 * attachToRoot false leaves attaching the row to the RecyclerView.
	 */
	public CategoryAdapter.CategoryHolder createCategoryHolder(
			final ViewGroup parent, final int position) {
		ViewGroup.LayoutParams lp = parent.getLayoutParams();
		if (lp instanceof FlexboxLayoutManager.LayoutParams) {
			FlexboxLayoutManager.LayoutParams flexboxLp = (FlexboxLayoutManager.LayoutParams) lp;
			flexboxLp.setFlexGrow(1.0f);
		}

		CategoryAdapter.CategoryHolder holder = new CategoryAdapter.CategoryHolder (
				LayoutInflater.from(parent.getContext()).inflate(
						R.layout.recycler_item_category,
						parent, false));


		return holder;
	}


	@Override
	public void onItemDismiss(int position) {
		// Removes the entry and animates only that row, without calling removeListener.
		categories.remove(position);
		notifyItemRemoved(position);
	}

	@Override
	public boolean onItemMove(int fromPosition, int toPosition) {
		// Collections.swap exchanges only the two given entries, so each drag step swaps
		// neighbours rather than shifting the rows in between.
		Collections.swap(categories, fromPosition, toPosition);
		notifyItemMoved(fromPosition, toPosition);
		return true;
	}


	public void setCategories(List<CategoryInfo> categories) {
		// Keeps the caller's list itself, so later removals and swaps change that list.
		this.categories = categories;
		notifyDataSetChanged();
	}

	public static class CategoryHolder extends RecyclerView.ViewHolder
			implements ItemTouchViewHolder {
		/**
		 * Shadows ViewHolder.itemView with the child found by R.id.item, so the tap handler from
		 * bindCategory sits on that child and not on the row root.
		 */
		View itemView;
		TextView categoryNameView;
		TextView closeView;

		public CategoryHolder(View itemView) {
			super(itemView);
			this.itemView = itemView.findViewById(R.id.item);
			this.categoryNameView = (TextView) itemView.findViewById(R.id.categoryNameView);
			this.closeView = (TextView) itemView.findViewById(R.id.closeView);
		}

		/**
		 * Drag selection and release leave the row's look unchanged.
		 */
		@Override
		public void onItemSelected() {
		}

		@Override
		public void onItemClear() {
		}
	}
}
