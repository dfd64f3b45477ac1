/*
 * Hosts a StaffPtrListView and has it set up its paging on creation. The static start method opens
 * the screen with FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.evrinor.web.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evrinor.web.R;

import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.widget.ptrlistview.StaffPtrListView;

public class StaffListActivity extends BaseActivity{

    private StaffPtrListView staffListView;

    public static void start(Context context){
        Intent it = new Intent(context, StaffListActivity.class);
        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stafflist);
        this.staffListView=(StaffPtrListView)this.findViewById(R.id.staff_view);
        // Must run after the view is looked up, which in turn needs setContentView to have been
        // called first.
        this.staffListView.initPageParams();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
