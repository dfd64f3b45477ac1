/*
 * Displays the promotion profit layout and, in onCreate, looks up five text views by id and keeps
 * them in fields.
 */
package com.evrinor.web.activity.promotion;

import android.os.Bundle;
import android.widget.TextView;

import com.evrinor.web.R;

import com.evrinor.web.activity.BaseActivity;

public class PromotionProfitActivity extends BaseActivity {

    private TextView profitBalanceView;
    private TextView cardInfoView;
    private TextView totalProfitBusinessView;
    private TextView totalAmountBusinessView;
    private TextView monthAmountBusinessView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_promotion_profit);

        // These lookups must come after setContentView, because before then findViewById finds
        // nothing and returns null.
        profitBalanceView = (TextView)this.findViewById(R.id.profitBalanceView);
        cardInfoView = (TextView)this.findViewById(R.id.cardInfoView);
        totalProfitBusinessView = (TextView)this.findViewById(R.id.totalProfitBusinessView);
        totalAmountBusinessView = (TextView)this.findViewById(R.id.totalAmountBusinessView);
        monthAmountBusinessView = (TextView)this.findViewById(R.id.monthAmountBusinessView);

    }


}
