/*
 * Lets the user choose between sharing the price product list and opening the invite link list.
 * Each choice starts its screen and closes the popup, and cancel only closes it.
 */
package com.evrinor.web.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evrinor.web.R;

import com.bigkoo.pickerview.view.BasePickerView;
import com.evrinor.web.activity.friends.invitelink.InviteLinkListActivity;
import com.evrinor.web.activity.priceproduct.PriceProductListShareActivity;

public class ShareChoicePopup extends BasePickerView implements
        View.OnClickListener {
    private Activity activity;
    private TextView priceProductText;
    private TextView inviteLinkText;
    private View cancelButton;

    public ShareChoicePopup(Activity activity) {
        super(activity);
        this.activity = activity;

        LayoutInflater.from(activity).inflate(R.layout.selpriceproductwithinvitelinkview,
                contentContainer);

        priceProductText = (TextView) findViewById(R.id.priceProductView);
        inviteLinkText = (TextView) findViewById(R.id.inviteLinkView);
        cancelButton = findViewById(R.id.cancelBtn);

        // instanceof is false for a null reference, so the three click listeners are attached only
        // when a non-null activity was passed.
        if (activity instanceof Activity) {
            priceProductText.setOnClickListener(this);
            inviteLinkText.setOnClickListener(this);
            cancelButton.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Cancel closes the popup without starting any screen.
        if (v.getId() == R.id.cancelBtn) {
            dismiss();
        }
        else {
            // Each option opens its screen through context and then closes the popup. The ids are
            // checked separately, not with else-if.
            if(v.getId()==R.id.priceProductView){
               // Opens the price product list share screen before the popup closes.
               PriceProductListShareActivity.start(context);
                dismiss();
            }
            if(v.getId()==R.id.inviteLinkView) {
              // Opens the invite link list before the popup closes.
              InviteLinkListActivity.start(context);
                dismiss();
            }
        }
    }
}
