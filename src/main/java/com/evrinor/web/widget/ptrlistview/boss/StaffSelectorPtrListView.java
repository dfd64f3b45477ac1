/*
 * Employee list for picking staff: it keeps the StaffPtrListView behaviour but uses its own layout
 * and an EmployeeSelectAdapter, and it turns off pull-up loading. Callers attach a selection
 * listener through setOnListener once the adapter exists.
 */
package com.evrinor.web.widget.ptrlistview.boss;

import android.content.Context;
import android.util.AttributeSet;

import com.evrinor.web.R;
import cn.com.ui.adapter.EmployeeSelectAdapter;
import cn.com.ui.adapter.ListBaseAdapter;

import com.evrinor.web.model.ResponseModel.user.EmployeeInfo;
import com.evrinor.web.widget.ptrlistview.StaffPtrListView;

public class StaffSelectorPtrListView extends StaffPtrListView {
    protected boolean checkable = true;

    public StaffSelectorPtrListView(Context context) {
        super(context);
    }

    public StaffSelectorPtrListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StaffSelectorPtrListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @Override
    protected int getLayoutId() {
        return R.layout.custom_selemployeeslistview;
    }

    /**
     * Pull-up loading is off for this selector.
     */
    @Override
    protected Boolean canPullUp() {
        return false;
    }
    
    /**
     * Does nothing while adapter is still null, so a listener set too early is dropped. The cast
     * relies on adapter being the EmployeeSelectAdapter that getAdapter builds.
     */
    public void setOnListener(EmployeeSelectAdapter.OnSelectListener listener){
        if(adapter != null){
            EmployeeSelectAdapter adapter = (EmployeeSelectAdapter)this.adapter;
            adapter.setSelectListener(listener);
        }
    }
    
    @Override
    protected ListBaseAdapter<EmployeeInfo> getAdapter() {
        return new EmployeeSelectAdapter(getContext());
    }
}
