package com.evrinor.web.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evrinor.web.R;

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

        LayoutInflater.from(activity).inflate(R.layout.selpriceproductwithinvitelinkview,
                c_3);

        priceProductText = (TextView) b(R.id.priceProductView);
        inviteLinkText = (TextView) b(R.id.inviteLinkView);
        cancelButton = b(R.id.cancelBtn);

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
        if (v.getId() == R.id.cancelBtn) {
            f();
        }
        else {
            // Each option opens its screen through b and then closes the popup. The ids are
            // checked separately, not with else-if.
            if(v.getId()==R.id.priceProductView){
               PriceProductListShareActivity.start(b);
                f();
            }
            if(v.getId()==R.id.inviteLinkView) {
              InviteLinkListActivity.start(b);
                f();
            }
        }
    }
}
