package cn.com.talrolor.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrinor.web.R;
import com.evrinor.web.model.ResponseModel.PayBankCardInfo;

import java.util.ArrayList;

import cn.com.ui.adapter.ListBaseAdapter;

/**
 * The user's pay bank cards: bank icon (by bank code), bank name, card type and last four digits.
 */
public class PayBankCardAdapter extends ListBaseAdapter<PayBankCardInfo> {

    public PayBankCardAdapter(Context context) {
        super(context);
    }

    /**
     * Replaces the rows through setItems, as BankCardAdapter.setBankCards does.
     */
    public void setData(ArrayList<PayBankCardInfo> cards) {
        setItems(cards);
    }

    static class CardViewHolder {
        ImageView bankIcon;
        TextView bankName;
        TextView cardNo;
        View selectedView;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        CardViewHolder holder;
        // Views are inflated and looked up only for a new row; a recycled row brings its holder in
        // the tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.paybankcard_list_item, viewGroup, false);
            holder = new CardViewHolder();
            holder.bankIcon = (ImageView) view.findViewById(R.id.bankIconView);
            holder.bankName = (TextView) view.findViewById(R.id.bankNameView);
            holder.cardNo = (TextView) view.findViewById(R.id.bankCardNoView);
            holder.selectedView = view.findViewById(R.id.selectedView);
            view.setTag(holder);
        } else {
            holder = (CardViewHolder) view.getTag();
        }
        PayBankCardInfo card = items.get(i);
        bindCard(context, holder, card);
        // Set on every bind, because a recycled row may still carry another card's mark.
        holder.selectedView.setVisibility(isSelected(card) ? View.VISIBLE : View.GONE);
        return view;
    }

    /** Whether the row shows the selected mark; no card is selected in the plain list. */
    protected boolean isSelected(PayBankCardInfo card) {
        return false;
    }

    /**
     * Fills the icon, the bank name and the card line. It keeps no adapter state and needs the
     * context only for resources.
     */
    static void bindCard(Context context, CardViewHolder holder, PayBankCardInfo card) {
        // The drawable is looked up by the lower-cased bank code; the generic bank icon stands for a code without one.
        int resId = card.getBankCode() == null ? 0
                : context.getResources().getIdentifier(card.getBankCode().toLowerCase(), "drawable", context.getPackageName());
        // getIdentifier returns 0 when no drawable has that name, and a null code also gives 0, so
        // both fall back to the generic icon.
        holder.bankIcon.setImageResource(resId != 0 ? resId : R.drawable.bank);
        holder.bankName.setText(card.getBankName());
        // Card type 2 gets the credit card label; every other type gets the debit card label.
        holder.cardNo.setText((card.getCardType() == 2 ? "信用卡" : "储蓄卡") + " | 尾号" + card.endCardNo(4));
    }
}
