/*
 * Extends the pay bank card list with one selected card, whose row shows the mark; the card is
 * matched by id, not by object.
 */
package cn.com.talrolor.core.adapter;

import android.content.Context;

import com.evrinor.web.model.ResponseModel.PayBankCardInfo;

import java.util.ArrayList;

/**
 * The pay bank cards of the card picker: the rows of PayBankCardAdapter, the chosen card marked.
 */
public class BankCardAdapter extends PayBankCardAdapter {
    private PayBankCardInfo selectedCard;

    public BankCardAdapter(Context context, PayBankCardInfo selectedCard) {
        super(context);
        this.selectedCard = selectedCard;
    }

    public void setBankCards(ArrayList<PayBankCardInfo> bankCards) {
        setItems(bankCards);
    }

    public void setSelectedCard(PayBankCardInfo selectedCard) {
        this.selectedCard = selectedCard;
        // Rebinds the visible rows so the mark moves to the new card.
        notifyDataSetChanged();
    }

    @Override
    protected boolean isSelected(PayBankCardInfo card) {
        // With no selected card, no row is marked; otherwise the ids are compared, not the card
        // objects.
        return selectedCard != null && selectedCard.getId() == card.getId();
    }
}
