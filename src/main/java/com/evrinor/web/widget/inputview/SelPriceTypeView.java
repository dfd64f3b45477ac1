/*
 * A price type picker panel with cancel and confirm buttons around a selectable list. Confirming
 * takes the checked entry, saves it through ActivityUtils when recordSelItem is true, posts it on
 * the default EventBus and then runs the cancel handler. Cancelling collapses the attached sliding
 * panel if it is expanded, then hides this view.
 */
package com.evrinor.web.widget.inputview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.evrinor.web.R;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.evrinor.dh.util.ActivityUtils;
import com.evrinor.web.model.ResponseModel.pricetype.PriceTypeInfo;
import com.evrinor.web.widget.ptrlistview.inputview.InputViewSelPriceTypeListView;

import org.greenrobot.eventbus.EventBus;

public class SelPriceTypeView extends LinearLayout {
    private View cancelView;
    private View sureView;
    private InputViewSelPriceTypeListView priceTypeListView;
    private SlidingUpPanelLayout slidingPanel;

    /**
     * Defaults to true, so confirmed choices are saved unless an owner turns this off.
     */
    private Boolean recordSelItem = true;

    public SelPriceTypeView(Context context) {
        super(context);
        initView(context);
    }

    public SelPriceTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SelPriceTypeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.inputview_pricetypelistview, this);
        cancelView = findViewById(R.id.cancelView);
        sureView = findViewById(R.id.sureView);
        priceTypeListView = (InputViewSelPriceTypeListView) findViewById(R.id.priceTypeListView);

        cancelView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A panel in any other state, or no panel at all, is left alone, but the view is
                // hidden in every case.
                if (slidingPanel != null && slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
                    slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                }
                //隐藏此布局
                SelPriceTypeView.this.setVisibility(GONE);
            }
        });
        sureView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PriceTypeInfo priceTypeInfo = priceTypeListView.getCheckInfo();
                // With nothing checked, nothing is saved or posted, but the picker still closes.
                if (priceTypeInfo != null && recordSelItem) {
                    ActivityUtils.savePriceType(getContext(), priceTypeInfo);
                }
                if (priceTypeInfo != null) {
                    // The PriceTypeInfo object itself is the event, so subscribers receive it by
                    // that type.
                    EventBus.getDefault().post(priceTypeInfo);
                }
                cancelView.performClick();
            }
        });
    }

    public SlidingUpPanelLayout getSlidingUpPanelLayout() {
        return slidingPanel;
    }

    public void setSlidingUpPanelLayout(SlidingUpPanelLayout slidingPanel) {
        this.slidingPanel = slidingPanel;
    }

    public Boolean getRecordSelItem() {
        return recordSelItem;
    }

    public void setRecordSelItem(Boolean recordSelItem) {
        this.recordSelItem = recordSelItem;
    }
}
