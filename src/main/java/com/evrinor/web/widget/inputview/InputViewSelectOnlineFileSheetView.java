/*
 * A pop-up wrapper around the online file selection sheet, with a cancel button. The
 * SlidingUpPanelLayout that cancel collapses is handed in through the setter rather than taken
 * from the inflated layout.
 */
package com.evrinor.web.widget.inputview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.evrinor.web.R;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.evrinor.web.widget.onlinefile.SelectCustomOnlineFileSheetView;

public class InputViewSelectOnlineFileSheetView  extends LinearLayout {

    private View cancelView;

    private SelectCustomOnlineFileSheetView onlineFileSheet;

    private SlidingUpPanelLayout slidingPanel;

    public InputViewSelectOnlineFileSheetView(Context context) {
        super(context);
        initView(context);
    }

    public InputViewSelectOnlineFileSheetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public InputViewSelectOnlineFileSheetView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.inputview_selectonlinefilesheet_popview, this);
        onlineFileSheet = (SelectCustomOnlineFileSheetView)findViewById(R.id.customSelSheetView);
        cancelView = findViewById(R.id.cancelView);
        cancelView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an expanded panel is collapsed. With no panel set, or a panel in any other
                // state, the click just hides this view.
                if (slidingPanel != null &&
                        slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
                    slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                }
                // GONE rather than INVISIBLE, so the view stops taking layout space until a caller
                // makes it visible again.
                setVisibility(GONE);
            }
        });
    }

    public SlidingUpPanelLayout getSlidingUpPanelLayout() {
        return slidingPanel;
    }

    public void setSlidingUpPanelLayout(SlidingUpPanelLayout layout) {
        slidingPanel = layout;
    }
}
