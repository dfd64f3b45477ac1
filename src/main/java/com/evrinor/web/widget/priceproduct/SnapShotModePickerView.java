/*
 * Puts the snapshot mode list into a bottom picker dialog and forwards the listener, the default
 * mode and label lookups to the embedded SelectSnapShotModeView.
 */
package com.evrinor.web.widget.priceproduct;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;

import com.evrinor.web.R;

public class SnapShotModePickerView extends com.bigkoo.pickerview.view.BasePickerView {
    private SelectSnapShotModeView modeView;

    public SnapShotModePickerView(Activity content) {
        super(content);
        init(content);
    }

    /**
     * The listener is called only after the server accepts a mode change. modeView exists only
     * after init, which the constructor runs.
     */
    public void setModeListener(SelectSnapShotModeView.OnSnapShotModeSelectedListener defaultData) {
        modeView.setListener(defaultData);
    }

    public void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.pick_snapshot_mode, contentContainer);
        modeView = (SelectSnapShotModeView) findViewById(R.id.pickSnapShotModeView);
    }

    public void setDefaultMode(int defaultMode) {
        modeView.setDefaultType(defaultMode);
    }

    public String getModeName(int index) {
        return modeView.getModeName(index);
    }
}
