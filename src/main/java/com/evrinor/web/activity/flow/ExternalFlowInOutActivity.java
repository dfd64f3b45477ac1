package com.evrinor.web.activity.flow;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.evrinor.web.activity.flow.fragment.FlowExternalOutInFragment;

/**
 * Third-party income and outlay of a month (FlowExternalOutInFragment), on income/outlay tabs with
 * a month picker in the title, as the flow chart screen.
 */
public class ExternalFlowInOutActivity extends FlowInOutActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, ExternalFlowInOutActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * This is called for each income/outlay tab. The type string is passed through unchanged.
     */
    @Override
    protected Fragment newPage(String searchMonth, String startDate, String endDate, String outintype) {
        return FlowExternalOutInFragment.newInstance(searchMonth, startDate, endDate, outintype);
    }

    /**
     * The month is not zero-padded: year 2021, month 3 searches from "2021-3-01".
     */
    @Override
    protected void searchPage(Fragment f, int year, int month) {
        ((FlowExternalOutInFragment) f).search(year + "-" + month + "-01");
    }
}
