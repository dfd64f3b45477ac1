/*
 * Feeds a RecyclerView with card-purse entries and lets the user reorder or remove them. setItems
 * stores the caller's list and refreshes the view, onCreateViewHolder inflates one row layout, and
 * onBindViewHolder fills each row through bindItem according to the mode set by setMode. In sort
 * mode, touching a row's handle hands its holder to the DragStartListener. The ItemTouchAdapter
 * callbacks onItemMove and onItemDismiss then change the shared list in place before notifying the
 * view. The holder tints a row grey while it is selected and clears the tint afterwards.
 */
package cn.com.talrolor.ui.adapter.cardpurse;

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

import com.evrinor.web.R;
import cn.com.talrolor.ui.touch.ItemTouchAdapter;
import cn.com.talrolor.ui.touch.ItemTouchViewHolder;
import cn.com.talrolor.ui.touch.DragStartListener;

import com.squareup.picasso.Picasso;
import com.evrinor.web.activity.cardpurse.CardPurseBankCardInfoActivity;
import com.evrinor.web.activity.cardpurse.CardPurseQrCodeDetailActivity;
import com.evrinor.web.model.ResponseModel.cardpurse.CardCodeListItem;

import java.util.Collections;
import java.util.List;

public class CardPurseAdapter extends RecyclerView.Adapter implements
		ItemTouchAdapter {
	private Context context;
	/**
	 * Holds the caller's list, not a copy, so drags and dismissals reorder and shrink that same
	 * list; setItems has to run before the adapter is attached, because getItemCount reads its
	 * size.
	 */
	private List<CardCodeListItem> items;
	private final DragStartListener listener;

	// 1 = normal list; any other value shows the drag handles for sorting
	private int mode = 1;

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindItem((CardPurseViewHolder) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return inflateViewHolder(parent, viewType);
	}

	public CardPurseAdapter(Context context, DragStartListener listener) {
		this.context = context;
		this.listener = listener;
	}

	/**
	 * Only rows bound afterwards pick up the new mode; rows already on screen keep their look
	 * until they are rebound.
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
	 * Returns the live list, so after drags it holds the user's new order.
	 */
	public List<CardCodeListItem> getItems() {
		return this.items;
	}

	public void bindItem(final CardPurseViewHolder holder, final int position) {
		final CardCodeListItem item = items.get(position);
		// Picasso loads the logo asynchronously, so the image can arrive after the rest of the row
		// is filled.
		Picasso.get().load(item.getLogo()).into(holder.logoView);
		if (mode == 1) {
			holder.handleView.setVisibility(View.GONE);
			holder.rootView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Types 11 and 12 open the bank-card detail screen and every other type opens
					// the QR-code detail; the numeric id is passed as a string.
					if (item.getType() != 12 && item.getType() != 11)
						CardPurseQrCodeDetailActivity.loadDetail(context,
								item.getId() + "");
					else
						CardPurseBankCardInfoActivity.openCardDetail(context,
								item.getId() + "");

				}
			});
		} else {
			holder.handleView.setVisibility(View.VISIBLE);
			holder.intoView.setCompoundDrawables(null, null, null, null);
		}
		// The merchant name is set first because the type 11 branch below reads it back from the
		// view to build the masked title.
		holder.titleView.setText(item.getMerchantName());
		// For types 11 and 12 the title shows the last three characters of the card number. For
		// example, "6222001234" becomes "Name(*234)" for type 11 and "*234" for type 12. A type 11
		// or 12 item with an empty or null card number keeps the plain title; a card number shorter
		// than three characters is shown whole.
		if (item.getType() == 12 || item.getType() == 11) {
			if (item.getCardNo() != null && !item.getCardNo().equals("")
					&& item.getType() == 11) {
				holder.titleView.setText(String.format("%s(*%s)", holder.titleView.getText().toString(), item.getCardNo()
						.substring(Math.max(0, item.getCardNo().length() - 3))));
			} else if (item.getType() == 12 && item.getCardNo() != null && !item.getCardNo().equals("")) {
				holder.titleView.setText(String.format("*%s", item.getCardNo()
						.substring(Math.max(0, item.getCardNo().length() - 3))));
			}
		}
		holder.typeView.setText(String.format("%s", item.getTypeString()));

		// Only ACTION_DOWN starts a drag, so dragging begins as soon as the finger lands on the
		// handle; returning false leaves the touch unconsumed.
		holder.handleView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
					listener.onStartDrag(holder);
				}
				return false;
			}
		});
	}

	public CardPurseViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater
				.from(parent.getContext())
				.inflate(R.layout.cardpurse_list_item, parent, false);
		CardPurseViewHolder holder = new CardPurseViewHolder(view);
		return holder;
	}

	@Override
	public void onItemDismiss(int position) {
		// The list shrinks before the notify call so that getItemCount already agrees with the
		// removal the RecyclerView is told about.
		items.remove(position);
		notifyItemRemoved(position);
	}

	@Override
	public boolean onItemMove(int fromPosition, int toPosition) {
		// A swap equals a move only for adjacent positions: moving item 0 straight to 2 would
		// exchange 0 and 2 and leave item 1 in place.
		Collections.swap(items, fromPosition, toPosition);
		notifyItemMoved(fromPosition, toPosition);
		return true;
	}

	/**
	 * Keeps the given list by reference and rebinds every row.
	 */
	public void setItems(List<CardCodeListItem> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	public static class CardPurseViewHolder extends RecyclerView.ViewHolder implements
			ItemTouchViewHolder {
		TextView titleView;
		TextView typeView;
		TextView intoView;
		ImageView logoView;
		View handleView;
		View rootView;

		public CardPurseViewHolder(View view) {
			super(view);

			// Ids and field names cross: typeView shows the layout's titleView, and titleView
			// shows its subTitleView.
			rootView = view.findViewById(R.id.rootView);
			logoView = (ImageView) view.findViewById(R.id.imageView);
			typeView = (TextView) view.findViewById(R.id.titleView);
			titleView = (TextView) view
					.findViewById(R.id.subTitleView);
			intoView = (TextView) view.findViewById(R.id.intoView);
			handleView = view.findViewById(R.id.handle);
		}

		@Override
		public void onItemClear() {
			itemView.setBackgroundColor(Color.TRANSPARENT);
		}

		/**
		 * Light grey marks the row while it is held for a drag, and onItemClear turns it
		 * transparent again when it is released.
		 */
		@Override
		public void onItemSelected() {
			itemView.setBackgroundColor(Color.LTGRAY);
		}
	}

}
