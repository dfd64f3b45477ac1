/*
 * Shows a list of pay bank cards with one card marked as selected. From this screen the user can
 * pick a card, go back, open the right-hand menu or start the add-card screen. The cards,
 * preselected card and title come in through the constructor and stay in fields until onCreateView
 * builds the views and a BankCardAdapter from them. Listeners come in through setters and are
 * checked for null at click time, so they can be set before or after the view exists. An item
 * click first updates the adapter's selection and then reports the card to the select listener.
 */
package com.evrinor.web.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.talrolor.core.adapter.BankCardAdapter;
import com.evrinor.web.R;

import com.evrinor.web.activity.AddPayBankCardActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.model.ResponseModel.PayBankCardInfo;

import java.util.ArrayList;

public class SlideBankCardFragment extends Fragment {
    private OnGoBackListener goBackListener;
    private OnRightMenuListener rightMenuListener;

    private OnCardSelectListener cardSelectListener;

    /**
     * Public no-argument constructor, which Android uses when it recreates the fragment. It leaves
     * the cards, selected card and title unset.
     */
    public SlideBankCardFragment() {
    }

    private ArrayList<PayBankCardInfo> bankCards;
    private PayBankCardInfo selectedCard;
    private String title;

    /**
     * Only stores the references. Nothing is read from them until onCreateView runs.
     */
    public SlideBankCardFragment(ArrayList<PayBankCardInfo> bankCards, PayBankCardInfo selectedCard, String title) {
        this.bankCards = bankCards;
        this.selectedCard = selectedCard;
        this.title = title;
    }

    public void setGoBackListener(OnGoBackListener goBackListener) {
        this.goBackListener = goBackListener;
    }

    public void setRightMenuListener(OnRightMenuListener listener) {
        this.rightMenuListener = listener;
    }

    public void setCardSelectListener(OnCardSelectListener cardSelectListener) {
        this.cardSelectListener = cardSelectListener;
    }

    private View goBackView;
    private View rightMenuView;
    private TextView titleView;
    private ListView listView;
    private BankCardAdapter adapter;
    private View addBankView;

    private TextView emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_bank_card, container, false);
        addBankView = view.findViewById(R.id.addPayBankView);
        emptyView = (TextView) view.findViewById(R.id.nonecard_view);
        goBackView = view.findViewById(R.id.view_go_back);
        rightMenuView = view.findViewById(R.id.tv_right_menu);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        listView = (ListView) view.findViewById(R.id.lv_bankcardlist);

        // A null title leaves whatever text the layout gives tv_title.
        if (title != null) {
            titleView.setText(title);
        }
        goBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (goBackListener != null) {
                    goBackListener.onGoBack();
                    // Refreshes the list rows after the back callback returns. When no back
                    // listener is set, both the callback and the refresh are skipped.
                    adapter.notifyDataSetChanged();
                }
            }
        });
        rightMenuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightMenuListener != null) {
                    rightMenuListener.onRightMenu();
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            PayBankCardInfo p =(PayBankCardInfo) adapter.getItem(position);
            // The selection is stored in the adapter before the listener runs, so the adapter
            // already holds the new card when the callback fires.
            adapter.setSelectedCard(p);
            if (cardSelectListener != null){
                cardSelectListener.onCardSelected((PayBankCardInfo)adapter.getItem(position));
            }

            }
        });
        addBankView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the add-card screen for the user that WebApplication currently holds.
                AddPayBankCardActivity.start(getActivity(), WebApplication.getInstance().getUserInfo());
            }
        });

        // The adapter is created after the click listeners are attached. This is fine because
        // those listeners only read adapter when a click happens.
        adapter = new BankCardAdapter(getActivity(), selectedCard);
        adapter.setBankCards(bankCards);
        // With no cards, the ListView gets emptyView to show in place of rows. Otherwise emptyView
        // is hidden outright so it never appears beside the list.
        if (bankCards.size() == 0) {
            listView.setEmptyView(emptyView);
        }else {
            emptyView.setVisibility(View.GONE);
        }
        listView.setAdapter(adapter);

        return view;
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
    }

    public interface OnGoBackListener {
        void onGoBack();
    }

    public interface OnRightMenuListener {
        void onRightMenu();
    }

    public interface OnCardSelectListener {
        void onCardSelected(PayBankCardInfo bankCard);
    }
}
