/*
 * Fragment version of the category-selection list. createView inflates the same layout as the
 * selection activity, binds the list, and turns on three action-bar image buttons that open the
 * add, share and search screens. onResume calls the list's initPageParams, so the list reruns it
 * each time the fragment resumes. The BaseFragment hooks initViews, initData and loadData are left
 * empty, so all setup happens in createView.
 */
package com.evrinor.web.activity.priceproduct.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrinor.web.R;

import com.evrinor.web.activity.priceproduct.EditPriceProductActivity;
import com.evrinor.web.activity.priceproduct.PriceProductListShareActivity;
import com.evrinor.web.activity.priceproduct.ProductSearchActivity;
import com.evrinor.web.api.ClickListener;
import com.evrinor.web.fragment.BaseFragment;
import com.evrinor.web.widget.CustomButtonTop;
import com.evrinor.web.widget.ptrlistview.priceproduct.PriceProductSelCategoryPtrListView;

public class SelectCategoryFragment extends BaseFragment {
    private CustomButtonTop actionBar;
    private PriceProductSelCategoryPtrListView selCategoryListView;

    public SelectCategoryFragment() {
    }

    public static SelectCategoryFragment newInstance() {
        SelectCategoryFragment fragment = new SelectCategoryFragment();
        return fragment;
    }

    @Override
    protected void initViews(View view) {
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // selCategoryListView is assigned only in createView, so this line depends on createView
        // having run before the fragment resumes.
        selCategoryListView.initPageParams();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Passing false for attachToRoot leaves attaching the view to the fragment framework,
        // which adds the returned view to the container itself.
        View view = inflater.inflate(R.layout.activity_priceproduct_sel_category, container, false);
        actionBar = (CustomButtonTop) view.findViewById(R.id.actionbar);
        selCategoryListView = (PriceProductSelCategoryPtrListView) view.findViewById(R.id.ptrlistview);

        // Buttons 1 to 3 are add, share and search; each opens its screen.
        actionBar.setmImageBtn1Visiable(true);
        actionBar.setmImageBtn1SrcCompat(R.drawable.orderflow_add_icon);
        // Button 1 uses the app's ClickListener with onViewClick, while buttons 2 and 3 use plain
        // View.OnClickListener, so any extra click handling inside ClickListener applies only to
        // the add button.
        actionBar.getmImageBtn1().setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View view) {
                // getActivity() is read when the click happens, so a click while the fragment is
                // detached would pass null.
                EditPriceProductActivity.startAdd(getActivity());
            }
        });
        actionBar.setmImageBtn2Visiable(true);
        actionBar.setmImageBtn2SrcCompat(R.drawable.pro_share);
        actionBar.getmImageBtn2().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PriceProductListShareActivity.start(getActivity());
            }
        });
        actionBar.setmImageBtn3Visiable(true);
        actionBar.setmImageBtn3SrcCompat(R.drawable.pro_search);
        actionBar.getmImageBtn3().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductSearchActivity.start(getActivity());
            }
        });
        return view;
    }


}
