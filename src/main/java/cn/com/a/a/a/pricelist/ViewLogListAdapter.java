/*
 * Renders ViewLogInfo entries as a visitor timeline: each row shows who viewed, what was viewed
 * and when, and tapping it opens the per-account log screen. getView fills the avatar, message,
 * viewer identity block and day/time header in turn, using the current item plus the previous
 * item's view time. The viewer identity takes one of three shapes, chosen from the friend id and
 * the shop name. Avatar and name sizes switch on whether a friend name or shop name is present.
 */
package cn.com.a.a.a.pricelist;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.ui.adapter.ListBaseAdapter;
import com.evrinor.web.R;
import cn.com.beltebex.lib.until.DensityUtil;

import com.flyco.roundview.RoundTextView;
import com.squareup.picasso.Picasso;
import com.evrinor.web.activity.priceproduct.ViewLogWithAccountIdListActivity;
import com.evrinor.web.model.ResponseModel.priceproduct.ViewLogInfo;

import java.util.HashMap;

public class ViewLogListAdapter extends ListBaseAdapter<ViewLogInfo> {

    HashMap<String, Drawable> drawableCache;
    public ViewLogListAdapter(Context context) {
        super(context);
        // Initialised once with the adapter's context, before getView runs, so the dip2px calls
        // there can convert dp sizes to pixels.
        DensityUtil.init(this.context);
        drawableCache = new HashMap<>();
    }

    static class ViewLogViewHolder {
        ImageView avatarView;
        ImageView wechatView;

        RoundTextView groupNameView;
        TextView dayView;
        TextView timeView;
        TextView messageView;
        TextView wechatNameView;
        TextView friendNameView;
        View bevipView;

        View dayLayout;
        View friendLayout;
        View visitorView;
    }

    @Override
    public View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
        ViewLogViewHolder holder;
        if (paramView == null) {
            holder = new ViewLogViewHolder();
            LayoutInflater inflater;
            if (activity != null) {
                System.out.println("mcontext come");
                inflater = activity.getLayoutInflater();
            } else {
                inflater = LayoutInflater.from(context);
            }
            paramView = inflater.inflate(R.layout.listview_priceproduct_viewlog_item, null);
            holder.dayLayout = paramView.findViewById(R.id.dayLayout);
            holder.dayView = paramView.findViewById(R.id.dayView);
            holder.timeView = paramView.findViewById(R.id.timeView);
            holder.messageView = paramView.findViewById(R.id.messageView);
            holder.avatarView = paramView.findViewById(R.id.avatarView);
            holder.wechatView = paramView.findViewById(R.id.wechatView);
            holder.groupNameView = paramView.findViewById(R.id.groupNameView);
            holder.friendLayout = paramView.findViewById(R.id.friendLayout);
            holder.visitorView = paramView.findViewById(R.id.visitorView);
            holder.friendNameView = paramView.findViewById(R.id.friendNameView);
            holder.wechatNameView = paramView.findViewById(R.id.wechatNameView);
            holder.bevipView = paramView.findViewById(R.id.bevipView);
            paramView.setTag(holder);
        } else {
            holder = (ViewLogViewHolder) paramView.getTag();
        }

        final ViewLogInfo info = items.get(paramInt);
        // Picasso loads the avatar from its URL into the reused ImageView. An empty or null URL
        // hides the view with INVISIBLE, which keeps its space in the row.
        if (!TextUtils.isEmpty(info.getViewerAvatar())) {

           Picasso.get().load(info.getViewerAvatar()).into(holder.avatarView);

            holder.avatarView.setVisibility(View.VISIBLE);

        } else {
            holder.avatarView.setVisibility(View.INVISIBLE);
        }

        // Uses the same type rule as the per-account list, except that a product entry shows only
        // the product name.
        if (info.getType() == 1) {
            holder.messageView.setText(String.format("查阅了分类:%s", info.getCateName()));
        } else if (info.getType() == 2) {
            holder.messageView.setText(String.format("查阅了商品:%s", info.getProName()));
        } else {
            holder.messageView.setText("查阅了封面");
        }

        // The existing params objects are edited in place and then set back, which makes the views
        // lay out again with the new size and margin.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.avatarView.getLayoutParams();
        LinearLayout.LayoutParams wechatParams = (LinearLayout.LayoutParams) holder.wechatView.getLayoutParams();

        params.setMargins(0, 0, DensityUtil.dip2px(5.0F), 0);
        // When the viewer has neither a friend name nor a shop name, the avatar and the icon
        // beside it are 20dp and the name text is 16sp. When either is present, they are 14dp and
        // 14sp. The 5dp right margin applies in both cases. Sizing checks the friend name, while
        // the identity block below checks the friend id.
        if (TextUtils.isEmpty(info.getFriendName()) && TextUtils.isEmpty(info.getViewerShopName())) {
            params.height = DensityUtil.dip2px(20.0F);
            params.width = DensityUtil.dip2px(20.0F);
            wechatParams.height = DensityUtil.dip2px(20.0F);
            wechatParams.width = DensityUtil.dip2px(20.0F);

            holder.wechatNameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        } else {
            params.height = DensityUtil.dip2px(14.0F);
            params.width = DensityUtil.dip2px(14.0F);
            wechatParams.height = DensityUtil.dip2px(14.0F);
            wechatParams.width = DensityUtil.dip2px(14.0F);

            holder.wechatNameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }

        holder.avatarView.setLayoutParams(params);
        holder.wechatView.setLayoutParams(wechatParams);

        params = (LinearLayout.LayoutParams) holder.avatarView.getLayoutParams();
        holder.avatarView.setLayoutParams(params);

        // The open name is set in every case, whichever identity shape follows.
        holder.wechatNameView.setText(info.getViewerOpenName());

        // Three shapes. A non-empty friend id shows the bevip view and the friend row with friend
        // and group names, in the warm colors, and hides the visitor marker. Otherwise, with no
        // shop name, the friend row is hidden and the visitor marker is shown. Otherwise the
        // friend row shows a fixed visitor tag in grey, with the shop name where a friend name
        // would go.
        if (!TextUtils.isEmpty(info.getFriendId())) {
            holder.bevipView.setVisibility(View.VISIBLE);
            holder.friendLayout.setVisibility(View.VISIBLE);
            holder.friendNameView.setText(info.getFriendName());
            holder.groupNameView.setText(info.getGroupName());
            holder.visitorView.setVisibility(View.GONE);

            holder.groupNameView.setTextColor(context.getResources().getColor(R.color.color5e5238));
            holder.groupNameView.getDelegate().setBackgroundColor(context.getResources().getColor(R.color.colorfdf7e0));
        } else {
            if (TextUtils.isEmpty(info.getViewerShopName())) {
                holder.friendLayout.setVisibility(View.GONE);

                holder.groupNameView.setTextColor(context.getResources().getColor(R.color.color5e5238));
                holder.groupNameView.getDelegate().setBackgroundColor(context.getResources().getColor(R.color.colorfdf7e0));
                holder.visitorView.setVisibility(View.VISIBLE);
            } else {
                holder.friendLayout.setVisibility(View.VISIBLE);
                holder.bevipView.setVisibility(View.GONE);
                // The group tag is reused as a visitor label, and grey colors set it apart from a
                // real group.
                holder.groupNameView.setText("游客");
                holder.friendNameView.setText(info.getViewerShopName());

                holder.groupNameView.setTextColor(context.getResources().getColor(R.color.colorb6b6b6));
                holder.groupNameView.getDelegate().setBackgroundColor(context.getResources().getColor(R.color.colorf8f8f8));
                holder.visitorView.setVisibility(View.GONE);
            }
        }

        // Day headers follow the same rule as the per-account list. A header shows on the first
        // row and wherever the day part differs from the previous entry's. It is hidden when the
        // days match or when the previous time is not two parts.
        if (info.getViewTime() != null && !info.getViewTime().equals("")) {
            String times = info.getViewTime();

            String[] splitTimes = times.split(" ");
            System.out.println("splitTimes:" + splitTimes.toString());
            if (splitTimes.length == 2) {
                holder.dayView.setText(splitTimes[0]);
                holder.timeView.setText(splitTimes[1]);

                // The day header is shown only where the day differs from the previous entry
                if (paramInt > 0) {
                    // A null previous view time is handled like any other malformed value.
                    String beforeTime = items.get(paramInt - 1).getViewTime();
                    String[] beforeTimes = beforeTime == null ? new String[0] : beforeTime.split(" ");
                    // Trace: rows with "D 08:00", "D 09:00" and "E 07:30" show headers on the
                    // first and third rows only.
                    if (beforeTimes.length == 2) {
                        if (!beforeTimes[0].equals(splitTimes[0])) {
                            holder.dayLayout.setVisibility(View.VISIBLE);
                        } else {
                            holder.dayLayout.setVisibility(View.GONE);
                        }
                    } else {
                        holder.dayLayout.setVisibility(View.GONE);
                    }
                } else {
                    holder.dayLayout.setVisibility(View.VISIBLE);
                }
            }
        }

        // Every row, whatever its viewer shape, passes its whole entry to the per-account screen.
        paramView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewLogWithAccountIdListActivity.startWithLogInfo(context, info);
            }
        });

        return paramView;
    }
}
