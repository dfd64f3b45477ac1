/*
 * Customer list widget with no top search box. Its header holds a second search box that opens
 * CustomerListWithGroupActivity and a nested group list whose height grows with the number of
 * groups. A scroll listener keeps the alphabet bar's highlighted letter matched to the customer
 * near the top of the list. refreshCustomers reloads the customers through the helper and
 * reapplies the group list's filter.
 */
package com.evrinor.web.widget.searchview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;

import cn.com.ui.adapter.SectionBaseAdapter;
import cn.com.rallazo.pricecustomer.CustomerListAdapter;
import com.evrinor.web.R;

import com.synotor.search.CustomerSearch;
import com.evrinor.web.activity.pricecustomer.CustomerListWithGroupActivity;
import com.evrinor.web.model.ResponseModel.pricecustomer.CustomerInfo;
import com.evrinor.web.model.ResponseModel.pricecustomer.GroupInfo;
import com.evrinor.web.widget.SearchBox;
import com.evrinor.web.widget.ptrlistview.pricecustomer.CustomerGroupWithCountPtrListView;
import com.talrelor.library.ScreenUtils;

import java.util.ArrayList;

public class CustomerListWidget extends BaseSearchWidget<CustomerSearch> {
    /**
     * Set inside getAdapterHeaderView during the superclass constructor; they have no
     * initializers, so the values assigned there are kept, pointing at the header that was added.
     */
    CustomerGroupWithCountPtrListView groupListView;
    SearchBox searchBox2;

    @Override
    protected SectionBaseAdapter getAdapter() { return new CustomerListAdapter(getContext()); }
    @Override
    protected CustomerSearch getSearchHelper() { return new CustomerSearch(); }

    @Override
    protected View getAdapterHeaderView() {
        // Called before ScreenUtils.dp2px(61.0F) below, which is used to size the group list.
        ScreenUtils.init(getContext());
        View v = LayoutInflater.from(getContext()).inflate(R.layout.listheader_customer, listView, false);
        searchBox2 = (SearchBox) v.findViewById(R.id.searcheditxt);
        // Tapping the header box opens the grouped customer screen instead of filtering this list.
        searchBox2.setInputClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomerListWithGroupActivity.start(getContext(), null);
            }
        });
        searchBox2.setOnSearchChange(new SearchBox.OnSearchChangeListener() {
            @Override
            public void onSearchTextChanged(String text) {

            }

            @Override
            public void onSearchSubmitted(String keyword) {

            }
        });

        groupListView = (CustomerGroupWithCountPtrListView) v.findViewById(R.id.customerPtrListView);
        // The nested group list cannot pull to refresh itself; it sits inside the outer list's
        // header.
        groupListView.setEnablePtrLayout(false);
        groupListView.setListner(new CustomerGroupWithCountPtrListView.GroupCountListener() {
            @Override
            public void onGroupsLoaded(ArrayList<GroupInfo> groups) {
                if (groups != null && groups.size() != 0) {
                    // Minimum height is 61 units per group, e.g. three groups give dp2px(61.0F) * 3,
                    // so the nested list shows every group row.
                    groupListView.setMinimumHeight(ScreenUtils.dp2px(61.0F) * groups.size());
                    // 更新下面的客户列表控件
                    adapter.notifyDataSetChanged();
                    searchBox2.findFocus();
                    // Moves focus to the header search box once the groups have loaded.
                    searchBox2.requestFocus();
                }
            }

            @Override
            public void onEmpty() {

            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener(){
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // This local is the ListView's own adapter and hides the field. Its positions
                // count the header row, which is why an offset position is read below.
                Adapter adapter = listView.getAdapter();
                // Skips the update when there is no adapter, no customers or no index bar, so
                // getItem never runs on an empty list.
                if (adapter == null || searchHelper.getItems().size() <= 0 || alphabeticBar == null) return;
                // Mid-list it reads position firstVisibleItem + 1, e.g. first 0 with 10 visible of
                // 50 reads position 1; once the last row is visible, e.g. first 40 with 10 visible
                // of 50, it reads the last position, 49.
                CustomerInfo customerInfo = (CustomerInfo) adapter.getItem(
                        firstVisibleItem + visibleItemCount < totalItemCount ? firstVisibleItem+1 : totalItemCount -1);
                // The sort key's first character is the letter highlighted on the index bar.
                char firstChar = customerInfo.getSortKey().charAt(0);
                alphabeticBar.setCurrentSelectChar(firstChar);
            }
        });

        return v;
    }

    public CustomerListWidget(Context context) {
        super(context);
    }

    public CustomerListWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomerListWidget(Context context, AttributeSet attrs, int defStyle)  {
        super(context, attrs, defStyle);
    }

    /**
     * The customers arrive through onLoadFinished; the group list is refreshed with filter 2.
     */
    public void refreshCustomers() {
        searchHelper.loadItems();
        groupListView.applyFilter(2);
    }

    @Override
    protected void initView(AttributeSet attrs) {
        super.initView(attrs);
        // Hides the top search box; the header's box, which opens the group screen, takes its
        // place.
        searchEdit.setVisibility(View.GONE);
    }

    @Override
    protected void attachAdapter() {
        super.attachAdapter();
    }
}
