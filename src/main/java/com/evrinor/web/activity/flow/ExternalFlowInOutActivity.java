package com.evrinor.web.activity.flow;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.evrinor.web.activity.flow.fragment.FlowExternalOutInFragment;

/**
 * Third-party income and outlay of a month, grouped, on the same income/outlay tabs and month
 * picker as FlowInOutActivity.
 */
public class ExternalFlowInOutActivity extends FlowInOutActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, ExternalFlowInOutActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected Fragment newPage(String searchMonth, String startDate, String endDate, String outInType) {
        return FlowExternalOutInFragment.newInstance(searchMonth, startDate, endDate, outInType);
    }

    @Override
    protected void searchPage(Fragment page, String month) {
        ((FlowExternalOutInFragment) page).search(month);
    }
}
