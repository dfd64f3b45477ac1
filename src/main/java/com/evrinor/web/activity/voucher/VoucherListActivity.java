/*
 * Lists the vouchers of one order: start puts the order id in the intent, and onCreate passes it
 * to the voucher list view, which loads once when the screen is created.
 */
package com.evrinor.web.activity.voucher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evrinor.web.R;

import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.widget.ptrlistview.VoucherPtrListView;

/**
 * The payment vouchers of one order, whose id arrives under "tag_data"; each voucher's images can
 * be viewed or deleted.
 */
public class VoucherListActivity extends BaseActivity {

    private VoucherPtrListView listView;

    public static void start(Context context, String orderId) {
        Intent intent = new Intent(context, VoucherListActivity.class);
        intent.putExtra("tag_data", orderId);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voucherlist);
        listView = (VoucherPtrListView) findViewById(R.id.ptrlistview);
        // Loading happens only here in onCreate, so returning to this screen does not fetch the
        // vouchers again.
        listView.loadVoucher(getIntent().getStringExtra("tag_data"), false);
    }
}
