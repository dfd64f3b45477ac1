/*
 * Builds a bottom popup on BasePickerView for choosing one pay card. The constructor settles the
 * list once, turning null into an empty list. It marks cards in place when only credit cards are
 * allowed, inflates the layout into contentContainer, and wires the cancel view, the list and a
 * dismiss relay. CardAdapter then reads that same list, so row positions equal list indexes. Both
 * listeners are fields that the handlers read only when they fire, so they can be set after
 * construction, and either may stay null.
 */
package com.evrinor.web.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnDismissListener;
import com.evrinor.web.R;
import com.evrinor.web.model.ResponseModel.BankCardInfo;
import com.evrinor.web.model.ResponseModel.PayBankCardInfo;

import java.util.ArrayList;

/**
 * 选择支付卡: a bottom popup listing the pay cards, the default one checked. A tapped card goes to
 * the OnCardSelectedListener and the popup closes. With creditCardOnly, cards other than credit
 * cards (card type 2) are marked not supported.
 */
public class BankCardPicker extends com.bigkoo.pickerview.view.BasePickerView {
    private Activity activity;
    private ArrayList<PayBankCardInfo> cards;
    private OnCardSelectedListener onCardSelectedListener;
    private OnDismissListener onDismissListener;

    /**
     * The account's card summary and the last flag are the callers' own; the popup lists the pay
     * cards it is given (none for a null list).
     */
    public BankCardPicker(Activity activity, ArrayList<PayBankCardInfo> cards, BankCardInfo bankCardInfo, boolean creditCardOnly, boolean flag) {
        super(activity);
        this.activity = activity;
        // Every later read goes through this field, so the adapter and the click handler never see
        // null; an empty list makes getCount 0 and the list shows tv_none_card instead.
        this.cards = cards != null ? cards : new ArrayList<PayBankCardInfo>();
        if (creditCardOnly) {
            for (PayBankCardInfo card : this.cards) {
                // The caller's card objects are changed in place: with creditCardOnly, any card
                // whose type is not 2 gets isSupported 0 and is drawn at half alpha later; no card
                // is removed from the list.
                if (card.getCardType() != 2) {
                    card.setIsSupported(0);
                }
            }
        }
        LayoutInflater.from(activity).inflate(R.layout.bank_card_picker, contentContainer);
        findViewById(R.id.cancelView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ListView listView = (ListView) findViewById(R.id.lv_cards);
        listView.setEmptyView(findViewById(R.id.tv_none_card));
        listView.setAdapter(new CardAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup is dismissed before the listener gets the card, so the listener runs
                // after this popup has been told to close.
                dismiss();
                if (onCardSelectedListener != null) {
                    onCardSelectedListener.onCardSelected(BankCardPicker.this.cards.get(position));
                }
            }
        });
        // The base class's own dismiss listener is taken by this relay, which forwards to the
        // field; setOnDismissListener below only swaps the field and never replaces the relay.
        super.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                if (onDismissListener != null) {
                    onDismissListener.onDismiss(o);
                }
            }
        });
    }

    public void setOnCardSelectedListener(OnCardSelectedListener onCardSelectedListener) {
        this.onCardSelectedListener = onCardSelectedListener;
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    private class CardAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return cards.size();
        }

        @Override
        public Object getItem(int position) {
            return cards.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.bank_card_picker_item, parent, false);
            }
            PayBankCardInfo card = cards.get(position);
            // The bank icon is found by name: a bank code "XYZ" looks up a drawable named "xyz";
            // with no such drawable, or a null code, the 0 result falls back to R.drawable.bank.
            int iconId = card.getBankCode() != null ? activity.getResources().getIdentifier(card.getBankCode().toLowerCase(), "drawable", activity.getPackageName()) : 0;
            ((ImageView) convertView.findViewById(R.id.img_bank)).setImageResource(iconId != 0 ? iconId : R.drawable.bank);
            // A null card number becomes "" so the substring below cannot fail; only the last
            // three characters show, e.g. "6222021234" gives "234", and a two-character number
            // shows whole because the start index clamps to 0.
            String cardNo = card.getCardNo() != null ? card.getCardNo() : "";
            ((TextView) convertView.findViewById(R.id.tv_bank_name)).setText(card.getBankName());
            ((TextView) convertView.findViewById(R.id.tv_card_no)).setText((card.getCardType() == 2 ? "信用卡" : "储蓄卡")
                    + " | 尾号" + cardNo.substring(Math.max(0, cardNo.length() - 3)));
            // Rows are recycled, so both the check and the alpha are set on every bind; only
            // isDefault 1 shows the check, and INVISIBLE keeps its space in every row.
            convertView.findViewById(R.id.img_card_checked).setVisibility(card.getIsDefault() == 1 ? View.VISIBLE : View.INVISIBLE);
            convertView.setAlpha(card.getIsSupported() == 1 ? 1f : 0.5f);
            return convertView;
        }
    }

    public interface OnCardSelectedListener {
        void onCardSelected(PayBankCardInfo card);
    }
}
