/*
 * Picker offering one action, launching a WeChat mini program through a ShareHelper built from the
 * host activity, plus cancel. Both paths dismiss the picker.
 */
package com.evrinor.web.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evrinor.web.R;

import com.evrinor.web.api.impl.ShareHelper;

public class WechatAuthDialog extends com.bigkoo.pickerview.view.BasePickerView implements View.OnClickListener {
    private Activity activity;
    private View cancelButton;
    private TextView changeView;
    private ShareHelper wechatAuthApi;
    public WechatAuthDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        // Inflates with the superclass field context, not the activity argument.
        LayoutInflater.from(context).inflate(R.layout.selchanggewechatauthview, contentContainer);
        changeView = (TextView) findViewById(R.id.changgeView);
        changeView.setOnClickListener(this);

        // Created once per dialog and reused for every launch.
        wechatAuthApi = new ShareHelper(activity);

        cancelButton = findViewById(R.id.cancelBtn);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.cancelBtn){
            dismiss();
        } else {
            // Only changeView and cancel have listeners, so this branch always launches the mini
            // program before dismissing.
            if (v.getId() == R.id.changgeView){
                wechatAuthApi.launchWeChatMiniProgram();
            }
            dismiss();
        }
    }
}
