package com.evrinor.web.widget.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.evrinor.web.R;

import com.bigkoo.pickerview.view.BasePickerView;

/**
 * Popup that picks where the withdrawal card comes from: one of the saved cards, or a new card.
 */
public class CardPickerPopup extends BasePickerView implements View.OnClickListener {

    public interface CardChoiceListener {
        /** @param useCardList true for a saved card, false for a new card */
        void onChoose(Boolean useCardList);
    }

    private CardChoiceListener cardChoiceListener;

    public CardPickerPopup(Context context) {
        super(context);
        // The layout goes into BasePickerView's contentContainer, which is where the three views
        // below are found.
        LayoutInflater.from(context).inflate(R.layout.popup_card_picker, contentContainer);
        findViewById(R.id.savedCardView).setOnClickListener(this);
        findViewById(R.id.newCardView).setOnClickListener(this);
        findViewById(R.id.cancelBtn).setOnClickListener(this);
    }

    public void setCardChoiceListener(CardChoiceListener cardChoiceListener) {
        this.cardChoiceListener = cardChoiceListener;
    }

    @Override
    public void onClick(View v) {
        // Only cancel dismisses the popup. After a card choice the popup stays open unless the
        // listener closes it.
        if (v.getId() == R.id.cancelBtn) {
            dismiss();
        } else if (cardChoiceListener != null) {
            // Any clicked view other than the saved-card view counts as a new card.
            cardChoiceListener.onChoose(v.getId() == R.id.savedCardView);
        }
    }
}
