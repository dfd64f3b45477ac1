package com.evrinor.web.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evrinor.web.R;

import com.bigkoo.pickerview.e.a_2;

/**
 * Popup with a single refresh action that is passed to the caller through RefreshListener.
 */
public class RefreshPopup extends a_2 implements
        View.OnClickListener {
    private Context context;
    private View cancelButton;
    private TextView refreshText;
    private RefreshListener listener;

    public interface RefreshListener {
        void onRefresh();
    }
    public RefreshPopup(Context context, RefreshListener listener) {
        super(context);

        this.context = context;
        this.listener = listener;

        LayoutInflater.from(context).inflate(R.layout.selrefreshview,
                c_3);

        refreshText = (TextView) b(R.id.refreshView);
        refreshText.setOnClickListener(this);

        cancelButton = b(R.id.cancelBtn);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cancelBtn) {
            f();
        }
        else {
            // With a null listener a refresh tap does nothing and the popup stays open. Other
            // non-cancel clicks close it.
            if(v.getId()==R.id.refreshView){
                if(listener!=null){
                    listener.onRefresh();
                    f();
                }
            } else {
                f();
            }
        }
    }
}
