/*
 * A compound view that inflates the friend_img_item layout into itself. Callers use it to show a
 * name in its text view and to react to taps on its delete badge image.
 */
package com.evrinor.web.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrinor.web.R;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class FriendImageView extends RelativeLayout implements PropertyChangeListener {

    private TextView nameView;
    ImageView badgeDeleteView;

    public FriendImageView(Context context) {
        super(context);
        initViews();
    }

    public FriendImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }


    /**
     * Both constructors call this. Inflating with this view as the root attaches the layout, so
     * the lookups below search the inflated children. They must succeed before setText or
     * setBadgeDeleteClick are called.
     */
    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.friend_img_item, this);
        nameView = view.findViewById(R.id.topNameView);

        badgeDeleteView = view.findViewById(R.id.badge_delete);

    }

    public void setText(String name) {
        nameView.setText(name);
    }

    public ImageView getBadgeDeleteView(){
        return badgeDeleteView;
    }
    @Override
    public void propertyChange(PropertyChangeEvent evt) {

    }

    /**
     * A view holds a single click listener, so each call replaces the previous one on the badge.
     */
    public void setBadgeDeleteClick(OnClickListener listener){
        badgeDeleteView.setOnClickListener(listener);
    }
}
