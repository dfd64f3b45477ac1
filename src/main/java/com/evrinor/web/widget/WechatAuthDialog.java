package com.evrinor.web.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evrinor.web.R;

import com.evrinor.web.api.impl.ShareHelper;

/**
 * Offers a switch of WeChat authorization by opening the WeChat mini program.
 */
public class WechatAuthDialog extends com.bigkoo.pickerview.e.a_2 implements View.OnClickListener {
    private Activity activity;
    private View cancelButton;
    private TextView changeView;
    private ShareHelper wechatAuthApi;
    public WechatAuthDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        // Inflates with the superclass field b as the context, not the activity argument.
        LayoutInflater.from(b).inflate(R.layout.selchanggewechatauthview, c_3);
        changeView = (TextView) b(R.id.changgeView);
        changeView.setOnClickListener(this);

        wechatAuthApi = new ShareHelper(activity);

        cancelButton = b(R.id.cancelBtn);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.cancelBtn){
            f();
        } else {
            if (v.getId() == R.id.changgeView){
                wechatAuthApi.launchWeChatMiniProgram();
            }
            f();
        }
    }
}
