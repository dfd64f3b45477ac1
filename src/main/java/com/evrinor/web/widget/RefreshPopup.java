/*
 * Shows a single refresh action plus cancel, and reports the choice through
 * RefreshListener.onRefresh(); the popup keeps no other state.
 */
package com.evrinor.web.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evrinor.web.R;

import com.bigkoo.pickerview.view.BasePickerView;

public class RefreshPopup extends BasePickerView implements
        View.OnClickListener {
    private Context context;
    private View cancelButton;
    private TextView refreshText;
    /**
     * May be null; in that case tapping refresh does nothing and the popup stays open.
     */
    private RefreshListener listener;

    public interface RefreshListener {
        void onRefresh();
    }
    public RefreshPopup(Context context, RefreshListener listener) {
        super(context);

        this.context = context;
        this.listener = listener;

        LayoutInflater.from(context).inflate(R.layout.selrefreshview,
                contentContainer);

        refreshText = (TextView) findViewById(R.id.refreshView);
        refreshText.setOnClickListener(this);

        cancelButton = findViewById(R.id.cancelBtn);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cancelBtn) {
            dismiss();
        }
        else {
            // The popup closes only after the listener has run, and only when a listener was
            // given.
            if(v.getId()==R.id.refreshView){
                if(listener!=null){
                    listener.onRefresh();
                    dismiss();
                }
            } else {
                dismiss();
            }
        }
    }
}
