/*
 * Lets the user pick a price type from a checkable list. requestData fetches the types. Before the
 * base class shows them, onDataLoaded prepends an all-types entry when there are several and
 * pre-checks the one matching defaultPriceType. The adapter's check callback forwards each pick to
 * the listener and records it for getCheckInfo. setDefaultPriceType must be called before the load
 * for the pre-check to apply.
 */
package com.evrinor.web.widget.ptrlistview.inputview;

import android.content.Context;
import android.util.AttributeSet;

import cn.com.ui.adapter.ListBaseAdapter;
import cn.com.talrolor.common.adapter.price.PriceTypeAdapter;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.web.api.PriceTypeApi;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.pricetype.PriceTypeInfo;

import java.util.ArrayList;

public class InputViewSelPriceTypeListView extends InputViewBaseListView<PriceTypeInfo> {
    public InputViewSelPriceTypeListView(Context context) {
        super(context);
    }

    public InputViewSelPriceTypeListView(Context context,
                                               AttributeSet attrs) {
        super(context, attrs);
    }

    public InputViewSelPriceTypeListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private InputViewSelPriceTypeListView.OnPriceTypeSelectListener onSelectListener;

    public InputViewSelPriceTypeListView.OnPriceTypeSelectListener getOnListenter() {
        return onSelectListener;
    }

    public void setOnListenter(InputViewSelPriceTypeListView.OnPriceTypeSelectListener onListenter) {
        this.onSelectListener = onListenter;
    }

    @Override
    protected void initView(AttributeSet attrs) {
        super.initView(attrs);
        listView.setDividerHeight(1);
        PriceTypeAdapter adapter = (PriceTypeAdapter) this.adapter;
        adapter.setOnItemCheckListener(new PriceTypeAdapter.OnItemCheckListener() {
            @Override
            public void onItemChecked(PriceTypeInfo item) {
                // The listener hears of the pick before it is recorded, so getCheckInfo called
                // inside the callback still returns the previous choice.
                if (onSelectListener != null)
                    onSelectListener.onPriceTypeSelected(item);
                checkedPriceType = item;
            }
        });
    }

    private PriceTypeInfo defaultPriceType;

    public void setDefaultPriceType(PriceTypeInfo priceType) {
        this.defaultPriceType = priceType;
    }

    /**
     * Null until the user checks an item; the pre-checked default is not recorded here.
     */
    private PriceTypeInfo checkedPriceType;

    public PriceTypeInfo getCheckInfo() {
        return checkedPriceType;
    }

    @Override
    protected ListBaseAdapter<PriceTypeInfo> getAdapter() {
        return new PriceTypeAdapter(getContext());
    }

    @Override
    protected BaseEntry<ArrayList<PriceTypeInfo>> requestData() {
        PriceTypeApi pricetypeApi = new com.evrinor.web.api.impl.PriceTypeApi();

        try {
            BaseEntry<ArrayList<PriceTypeInfo>> result = pricetypeApi.fetchPriceTypeList();
            return result;
        } catch (ExError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onDataLoaded(BaseEntry<ArrayList<PriceTypeInfo>> result) {
        if (result.getStatus().equals("1")) {
            // A single type gets no all-types entry. Three types become four rows with the extra
            // one first, and it is checked only when no default is set.
            if (result.getData().size() > 1)
                addAllTypeItem(result.getData());
            // Matching runs after the insertion; with a default set, addAllTypeItem leaves the
            // extra entry unchecked and the type whose id equals the default's is checked.
            if (result.getData().size() > 0 && defaultPriceType != null) {
                for (PriceTypeInfo info : result.getData()) {
                    if (info.getId() == defaultPriceType.getId()) {
                        info.setChecked(true);
                    }
                }
            }
        }
        // The list is changed in place before the base class receives it, so the checks show on
        // first display.
        super.onDataLoaded(result);
    }

    private void addAllTypeItem(ArrayList<PriceTypeInfo> data) {
        // Inserted at index 0 so it heads the list.
        PriceTypeInfo typeInfo = PriceTypeInfo.initAllTypeItem();
        if (defaultPriceType == null) {
            typeInfo.setChecked(true);
        }
        data.add(0, typeInfo);
    }

    public interface OnPriceTypeSelectListener {
        public void onPriceTypeSelected(PriceTypeInfo item);
    }
}
