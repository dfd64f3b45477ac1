/*
 * Lists receipt cards, shows a check mark on the chosen card and keeps one card chosen at a time.
 * A tap on a card that is not the current one clears every check first. The tapped card is then
 * checked, stored in selectedCard and reported to the OnCardSelectedListener, and the list is
 * redrawn.
 */
package cn.com.dralavo.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.ui.adapter.ListBaseAdapter;
import com.evrinor.web.R;

import com.evrinor.web.model.receiptcard.ReceiptCardInfo;

public class ReceiptCardAdapter extends ListBaseAdapter<ReceiptCardInfo> {

    private OnCardSelectedListener selectionListener;

    public void setSelectionListener(OnCardSelectedListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * The last tapped card. It stays null until a tap and is not derived from the items' checked
     * flags, so cards checked beforehand leave it null.
     */
    ReceiptCardInfo selectedCard;

    public ReceiptCardInfo getSelectedCard() {
        return selectedCard;
    }

    public ReceiptCardAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        CardViewHolder holder;

        if (view == null) {
            holder = new CardViewHolder();

            view = LayoutInflater.from(context).inflate(R.layout
                            .listview_item_selfriendsortbymenu,
                    null);

            holder.nameView = (TextView) view.findViewById(R.id.menuNameView);
            holder.checkMark = (ImageView) view.findViewById(R.id.intoView);
            view.setTag(holder);
        } else {
            holder = (CardViewHolder) view.getTag();
        }

        final ReceiptCardInfo card = items.get(i);
        holder.nameView.setText(card.getTitle());
        if (card.isChecked()) {
            holder.checkMark.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE hides the mark but still keeps its space in the row.
            holder.checkMark.setVisibility(View.INVISIBLE);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v1) {
                // For example, if A is selected and B is tapped, every check is cleared and only B
                // ends up checked. Tapping B again clears nothing, keeps B checked and reports it
                // again, so a tap never deselects a card.
                if (selectedCard == null || selectedCard != card) {
                    for (ReceiptCardInfo item : items) {
                        item.setChecked(false);
                    }
                }
                if (!card.isChecked()) {
                    card.setChecked(true);
                }

                selectedCard = card;
                if (selectionListener != null) {
                    selectionListener.onCardSelected(selectedCard);
                }
                notifyDataSetChanged();
            }
        });
        return view;
    }

    static class CardViewHolder {
        TextView nameView;
        ImageView checkMark;
    }

    public interface OnCardSelectedListener {
        void onCardSelected(ReceiptCardInfo card);
    }
}
