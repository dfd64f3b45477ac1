/*
 * Builds a bottom sheet with two sort orders and shows it across the bottom of the activity's
 * window, dimmed behind and closed by an outside touch. Each row is a StatusInfo fed to a
 * FriendSortAdapter. When the adapter reports a selection, that same StatusInfo is posted on the
 * default EventBus, and the popup keeps no selection of its own.
 */
package com.evrinor.web.widget.friends;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.com.talrolor.ui.adapter.friend.FriendSortAdapter;
import com.evrinor.web.R;
import com.evrinor.web.model.ResponseModel.pricecustomer.StatusInfo;
import com.evrinor.web.widget.popwindow.PopupMenuWindow;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * Bottom menu of the customer list's sort orders. The chosen order is posted on the EventBus as
 * a StatusInfo; its status is the list's sortby value (1 by name, with the letter index; 2 the
 * list's first order).
 */
public class SortByPopupWindow extends PopupMenuWindow {

    /**
     * Kept only so showPopup can reach the window's decor view.
     */
    private final Activity activity;

    public SortByPopupWindow(Activity activity) {
        super(activity);
        this.activity = activity;
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setDimBackground(true);
        setOutsideDismiss(true);

        ArrayList<StatusInfo> sorts = new ArrayList<>();
        StatusInfo byDefault = new StatusInfo();
        byDefault.setName(activity.getString(R.string.sortby_default));
        // The default order is listed first and starts checked; the by-name order after it carries
        // status 1.
        byDefault.setStatus(2);
        byDefault.setChecked(true);
        sorts.add(byDefault);
        StatusInfo byName = new StatusInfo();
        byName.setName(activity.getString(R.string.sortby_name));
        byName.setStatus(1);
        sorts.add(byName);

        FriendSortAdapter adapter = new FriendSortAdapter(activity);
        adapter.setItems(sorts);
        adapter.setSelectListener(new FriendSortAdapter.SelectListener() {
            @Override
            public void onSelected(StatusInfo status) {
                EventBus.getDefault().post(status);
            }
        });
        ListView listView = new ListView(activity);
        listView.setBackgroundColor(activity.getResources().getColor(R.color.white));
        listView.setAdapter(adapter);
        setContent(listView);
    }

    public boolean isPopupShowing() {
        return isShowing();
    }

    public void showPopup() {
        // The gravity is BOTTOM|CENTER_HORIZONTAL, not plain Gravity.BOTTOM, so
        // PopupMenuWindow.showAt takes its showAtLocation branch and places the list at the
        // window's bottom edge instead of dropping it below the decor view.
        showAt(activity.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0);
    }

    public void dismissPopup() {
        dismiss();
    }
}
