/*
 * Shows the same grouped cash-account rows as the list adapter, but in a RecyclerView that can
 * switch into a drag-to-sort mode. setItems keeps the caller's list, and onBindViewHolder fills
 * each row through bindItem according to the mode from setMode. In sort mode, touching a row's
 * handle hands its holder to the DragStartListener. onItemMove and onItemDismiss then reorder or
 * shrink the shared list in place and notify the view, so getItems returns the user's order. The
 * holder greys a row while it is selected and clears the tint afterwards.
 */
package cn.com.talrolor.ui.adapter.cashaccount;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrinor.web.activity.cashaccount.AlipayWechatActivity;
import com.evrinor.web.activity.cashaccount.BankCardInfoActivity;
import com.evrinor.web.activity.cashaccount.CashAccountSortListActivity;
import com.evrinor.web.model.ResponseModel.cashaccount.CashAccountInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.evrinor.web.R;
import cn.com.talrolor.ui.touch.DragStartListener;
import cn.com.talrolor.ui.touch.ItemTouchAdapter;
import cn.com.talrolor.ui.touch.ItemTouchViewHolder;

public class CashAccountSortAdapter extends RecyclerView.Adapter implements
		ItemTouchAdapter {
	private Context context;
	/**
	 * Held by reference from setItems; it must be set before the adapter is attached, because
	 * getItemCount reads its size.
	 */
	private List<CashAccountInfo> items;
	private final DragStartListener listener;

	// 1 = normal list; any other value shows the drag handles for sorting
	private int mode = 1;

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindItem((SortViewHolder) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return inflateViewHolder(parent, viewType);
	}

	public CashAccountSortAdapter(Context context, DragStartListener listener) {
		this.context = context;
		this.listener = listener;
	}

	/**
	 * Applies only to rows bound afterwards; rows already shown need rebinding, for example
	 * through setItems, to change their look.
	 */
	public void setMode(int mode) {
		this.mode = mode;
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public int getItemViewType(int position) {
		return super.getItemViewType(position);
	}

	/**
	 * Returns the live list, reordered by any drags.
	 */
	public List<CashAccountInfo> getItems() {
		return this.items;
	}

	public void bindItem(final SortViewHolder holder, final int position) {
		final CashAccountInfo account = items.get(position);

		// The lower-cased bank code names a drawable, and 0 means none exists and selects the
		// generic icon; types 3, 4 and 6 then replace the logo with fixed icons.
		int id = 0;
		if (account.getBankCode() != null && !account.getBankCode().equals("")) {
			id = context.getResources().getIdentifier(
					account.getBankCode().toLowerCase(), "drawable",
					context.getPackageName());
		}

		if (id != 0)
			holder.logoView.setImageResource(id);
		else {
			holder.logoView.setImageResource(R.drawable.bank);
		}

		if (account.getAccountType() == 1 || account.getAccountType() == 2) {
			holder.typeTopTitleView.setText("银行账户");
		}
		if (account.getAccountType() == 3 || account.getAccountType() == 4
				|| account.getAccountType() == 6) {
			holder.typeTopTitleView.setText("收款码");
		}
		if (account.getAccountType() == 3) {
			holder.logoView.setImageResource(R.drawable.moneyselweixin);
		}
		if (account.getAccountType() == 4) {
			holder.logoView.setImageResource(R.drawable.moneyselzhifub);
		}
		if (account.getAccountType() == 6) {
			holder.logoView.setImageResource(R.drawable.jhzf);
		}

		if (mode == 1) {

			// Show the group header only where the list switches between bank accounts (< 3) and payment codes
			if (position > 0) {
				// For example, a row of type 4 after one of type 2 gets the header and the menu,
				// while a row of type 6 after one of type 3 does not.
				if (this.items.get(position - 1).getAccountType() != account
						.getAccountType()
						&& !((this.items.get(position - 1).getAccountType() >= 3 && account
								.getAccountType() >= 3)
								|| ((this.items.get(position - 1)
										.getAccountType() <= 2 && account
										.getAccountType() <= 2)))) {
					holder.typeTopTitleView.setVisibility(View.VISIBLE);
					holder.menuView.setVisibility(View.VISIBLE);
				} else {
					holder.typeTopTitleView.setVisibility(View.GONE);
					holder.menuView.setVisibility(View.GONE);
				}
			} else {
				holder.typeTopTitleView.setVisibility(View.VISIBLE);
				holder.menuView.setVisibility(View.VISIBLE);
			}
			holder.handleView.setVisibility(View.GONE);
			holder.rootView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (account.getAccountType() < 3)
						BankCardInfoActivity.start(context, account);

					if (account.getAccountType() >= 3)
						AlipayWechatActivity.start(context, account);
				}
			});
		} else {
			// In sort mode no row shows a header or a menu, the handle appears and intoView loses
			// its compound drawables; this branch sets no click listener.
			holder.typeTopTitleView.setVisibility(View.GONE);
			holder.menuView.setVisibility(View.GONE);
			holder.handleView.setVisibility(View.VISIBLE);
			holder.intoView.setCompoundDrawables(null, null, null, null);
		}
		// Bank types show the bank name, the tail label and the last three characters of the
		// account number, or the whole number when it is shorter than three characters; payment
		// codes show the QR icon instead.
		if (account.getAccountType() < 3) {
			holder.qrCodeView.setVisibility(View.INVISIBLE);
			holder.subTitleView.setVisibility(View.VISIBLE);
			holder.subTitleView.setText(account.getBankName()
					+ " 尾号"
					+ account.getAccountNo().substring(
					account.getAccountNo().length() >= 3 ? account
							.getAccountNo().length() - 3 : 0,
							account.getAccountNo().length()));
		} else {

			holder.subTitleView.setVisibility(View.GONE);
			holder.qrCodeView.setVisibility(View.VISIBLE);
		}

		holder.titleView.setText(account.getAccountName());

		// The drag starts at ACTION_DOWN on the handle, and returning false leaves the touch
		// unconsumed.
		holder.handleView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
					listener.onStartDrag(holder);
				}
				return false;
			}
		});
		holder.menuView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Gathers every account in this row's group, in the current list order, for the
				// sort screen.
				ArrayList<CashAccountInfo> needSortDatas = new ArrayList<CashAccountInfo>();
				for (CashAccountInfo data : items) {
					if (account.getAccountType() >= 3
							&& data.getAccountType() >= 3)
						needSortDatas.add(data);
					if (account.getAccountType() <= 2
							&& data.getAccountType() <= 2)
						needSortDatas.add(data);
				}
				System.out.println("needSortDatas:" + needSortDatas.size());
				CashAccountSortListActivity.start(context, needSortDatas);

			}
		});
	}

	public SortViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater
				.from(parent.getContext())
				.inflate(R.layout.cashaccount_list_item, parent, false);
		SortViewHolder holder = new SortViewHolder(view);
		return holder;
	}

	@Override
	public void onItemDismiss(int position) {
		// Removes the item before notifying, so the item count already matches the removal.
		items.remove(position);
		notifyItemRemoved(position);
	}

	@Override
	public boolean onItemMove(int fromPosition, int toPosition) {
		// A swap equals a move only for adjacent positions: going from 0 to 2, a swap would leave
		// item 1 where it was.
		Collections.swap(items, fromPosition, toPosition);
		notifyItemMoved(fromPosition, toPosition);
		return true;
	}

	public void setItems(List<CashAccountInfo> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	public static class SortViewHolder extends RecyclerView.ViewHolder implements
			ItemTouchViewHolder {
		ImageView logoView;
		ImageView qrCodeView;
		TextView typeTopTitleView;
		TextView titleView;
		TextView subTitleView;
		TextView intoView;
		TextView menuView;
		View handleView;
		View rootView;

		public SortViewHolder(View view) {
			super(view);

			// All child views are looked up once here for reuse on every bind; in normal mode,
			// rootView receives the row taps.
			rootView = view.findViewById(R.id.rootView);
			logoView = (ImageView) view.findViewById(R.id.imageView);
			qrCodeView = (ImageView) view
					.findViewById(R.id.qrCodeView);

			typeTopTitleView = (TextView) view
					.findViewById(R.id.typeTopTitleView);
			titleView = (TextView) view.findViewById(R.id.titleView);
			subTitleView = (TextView) view
					.findViewById(R.id.subTitleView);
			intoView = (TextView) view.findViewById(R.id.intoView);
			menuView = (TextView) view.findViewById(R.id.menuView);

			handleView = view.findViewById(R.id.handle);
		}

		/**
		 * Transparent clears the light grey that onItemSelected sets while the row is held for a
		 * drag.
		 */
		@Override
		public void onItemClear() {
			itemView.setBackgroundColor(Color.TRANSPARENT);
		}

		@Override
		public void onItemSelected() {
			itemView.setBackgroundColor(Color.LTGRAY);
		}
	}

}
