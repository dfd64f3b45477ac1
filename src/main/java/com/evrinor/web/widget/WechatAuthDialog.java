package com.evrinor.web.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.com.talrolor.ui.res.ResourceIds;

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
        LayoutInflater.from(b).inflate(ResourceIds.layout.selchanggewechatauthview, c_3);
        changeView = (TextView) b(ResourceIds.id.changgeView);
        changeView.setOnClickListener(this);

        wechatAuthApi = new ShareHelper(activity);

        cancelButton = b(ResourceIds.id.cancelBtn);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == ResourceIds.id.cancelBtn){
            f();
        } else {
            if (v.getId() == ResourceIds.id.changgeView){
                wechatAuthApi.launchWeChatMiniProgram();
            }
            f();
        }
    }
}
