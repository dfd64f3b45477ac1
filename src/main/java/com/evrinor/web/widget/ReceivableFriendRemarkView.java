/*
 * Builds a bottom picker sheet that shows a payment icon, an avatar loaded from a URL and a
 * nickname. All content is set once in the constructor, and display() only shows the sheet. The
 * sheet has two buttons: one closes it, and the other opens the remark dialog activity with the
 * same three values and then closes it.
 */
package com.evrinor.web.widget;

import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.evrinor.web.activity.dialog.ReceivableRemarkDialogActivity;

import com.evrinor.web.R;

public class ReceivableFriendRemarkView extends com.bigkoo.pickerview.view.BasePickerView {

    private ImageView iconView;
    private ImageView avatarView;
    private TextView nameView;
    private View closeButton;
    private View remarkButton;
    private AppCompatActivity activity;

    /**
     * An iconId of zero or less hides the icon, and a null or empty avatar hides the avatar view.
     * A null or empty nickName leaves the layout's own text in the name view.
     */
    public ReceivableFriendRemarkView(final AppCompatActivity activity, final int iconId, final String avatar, final String nickName) {
        super(activity);
        this.activity = activity;

        // context and contentContainer are inherited from the base picker view, so the inflated
        // layout becomes the sheet content that show() and dismiss() act on.
        LayoutInflater.from(context).inflate(R.layout.slide_bottom_receivable_friend_remark_view, contentContainer);

        iconView = (ImageView) findViewById(R.id.payIconView);
        avatarView = (ImageView) findViewById(R.id.userAvaterView);
        nameView = (TextView) findViewById(R.id.nickNameView);
        closeButton = findViewById(R.id.closeView);
        remarkButton = findViewById(R.id.remarkView);

        if (nickName != null && !nickName.equals("")) {
            nameView.setText(nickName);
        }

        if (iconId > 0) {
            iconView.setImageResource(iconId);
            iconView.setVisibility(View.VISIBLE);
        } else {
            iconView.setVisibility(View.GONE);
        }

        if (avatar != null && !avatar.equals("")) {
            avatarView.setVisibility(View.VISIBLE);
            // Picasso loads asynchronously, so the view is made visible first and the image fills
            // in once it arrives.
            Picasso.get().load(avatar).into(avatarView);
        }
        else {
            avatarView.setVisibility(View.GONE);
        }

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });



        remarkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the constructor's original arguments so the dialog shows the same friend,
                // and starts the dialog before dismissing the sheet.
                ReceivableRemarkDialogActivity.start(activity, iconId, avatar, nickName);

                dismiss();
            }
        });

        // Tapping outside does not close the sheet, so the close and remark buttons are the only
        // ways out.
        setCancelable(false);
    }

    /** Shows the remark sheet. */
    public void display() {
        show();
    }
}
