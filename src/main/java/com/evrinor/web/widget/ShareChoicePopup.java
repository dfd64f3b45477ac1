package com.evrinor.web.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.com.talrolor.core.res.ResourceIds;

import com.bigkoo.pickerview.e.a_2;
import com.evrinor.web.activity.friends.invitelink.InviteLinkListActivity;
import com.evrinor.web.activity.priceproduct.PriceProductListShareActivity;

/**
 * Popup offering a price-product share or an invite-link share. Both choices and cancel close it.
 */
public class ShareChoicePopup extends a_2 implements
        View.OnClickListener {
    private Activity activity;
    private TextView priceProductText;
    private TextView inviteLinkText;
    private View cancelButton;

    public ShareChoicePopup(Activity activity) {
        super(activity);
        this.activity = activity;

        LayoutInflater.from(activity).inflate(ResourceIds.layout.selpriceproductwithinvitelinkview,
                c_3);

        priceProductText = (TextView) b(ResourceIds.id.priceProductView);
        inviteLinkText = (TextView) b(ResourceIds.id.inviteLinkView);
        cancelButton = b(ResourceIds.id.cancelBtn);

        // activity is declared as Activity, so this test is false only for null, and a null
        // activity would already have failed in super() or inflate.
        if (activity instanceof Activity) {
            priceProductText.setOnClickListener(this);
            inviteLinkText.setOnClickListener(this);
            cancelButton.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds.id.cancelBtn) {
            f();
        }
        else {
            // Each option opens its screen through b and then closes the popup. The ids are
            // checked separately, not with else-if.
            if(v.getId()==ResourceIds.id.priceProductView){
               PriceProductListShareActivity.getStatusBarHeight(b);
                f();
            }
            if(v.getId()==ResourceIds.id.inviteLinkView) {
              InviteLinkListActivity.getStatusBarHeight(b);
                f();
            }
        }
    }
}
