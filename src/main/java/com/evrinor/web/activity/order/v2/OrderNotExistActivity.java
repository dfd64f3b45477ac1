/*
 * Stand-alone screen that shows an empty view reading "bill does not exist"; it takes no extras.
 */
package com.evrinor.web.activity.order.v2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evrinor.web.R;

import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.widget.EmptyView;

public class OrderNotExistActivity extends BaseActivity {

    EmptyView emptyView;

    /**
     * With CLEAR_TOP, any activities above an instance already in the task are closed.
     */
    public static void start(Context context){
        Intent intent = new Intent(context, OrderNotExistActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_notexist);

        emptyView = (EmptyView)findViewById(R.id.emptyView);
        emptyView.setEmptyText("账单不存在");
    }

}
