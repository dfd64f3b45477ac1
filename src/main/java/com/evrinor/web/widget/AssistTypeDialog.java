/*
 * Presents a bottom picker with two choices, assist or bind service, plus cancel, and reports the
 * pick as a Boolean through an optional OnTypeSelectedListener. The constructor inflates the
 * layout into the picker's container and wires the three views to this click handler. onClick maps
 * the clicked view to the flag, notifies the listener if one is set, then dismisses.
 */
package com.evrinor.web.widget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evrinor.web.R;

public class AssistTypeDialog extends com.bigkoo.pickerview.view.BasePickerView implements View.OnClickListener {
    private Context context;
    private View cancelButton;
    private TextView assistView;
    private TextView bindServiceView;
    /**
     * Last chosen type: true means bind service, false means assist. Each choice click sets it
     * before the listener is called.
     */
    Boolean bindSelected = false;
    OnTypeSelectedListener listener;
    public AssistTypeDialog(Activity context) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.selassisttypeview, contentContainer);
        assistView = (TextView) findViewById(R.id.assistView);
        bindServiceView = (TextView) findViewById(R.id.bindServiceView);
        cancelButton = findViewById(R.id.cancelBtn);
        if (context instanceof Activity){
            assistView.setOnClickListener(this);
            bindServiceView.setOnClickListener(this);
            cancelButton.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.cancelBtn){
            dismiss();
        } else {
            if (v.getId() == R.id.assistView){
                bindSelected = false;
            }
            if (v.getId() == R.id.bindServiceView){
                bindSelected = true;
            }
            // Cancel never reaches this call. With no listener set, a choice just closes the
            // dialog.
            if(listener !=null)listener.onTypeSelected(bindSelected);
            dismiss();
        }
    }

    public void setOnTypeSelectedListener(OnTypeSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * 回调事件
     */
    public interface OnTypeSelectedListener {
        /**
         * 选择某项类型时回调
         *
         * @param bindType true-选中绑定服务 false-选中协助
         */
        void onTypeSelected(Boolean bindType);
    }
}
