package cn.com.talrolor.base.adapter;

import android.content.Context;

import com.evrinor.web.model.ResponseModel.BankInfo;
import com.evrinor.web.model.ResponseModel.CreditcardBankInfo;

import java.util.ArrayList;

/**
 * The credit-card banks: the bank rows (icon and short name) of cn.com.ui.adapter.BankListAdapter,
 * filled through setData.
 */
public class BankListAdapter extends cn.com.ui.adapter.BankListAdapter {

    public BankListAdapter(Context context) {
        super(context);
    }

    public void setData(ArrayList<CreditcardBankInfo> banks) {
        // Copied into a BankInfo list for the base adapter. A null list is passed on as null.
        setItems(banks == null ? null : new ArrayList<BankInfo>(banks));
    }
}
