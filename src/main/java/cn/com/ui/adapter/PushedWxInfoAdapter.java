/*
 * Lists pushed contacts with avatar and nickname. Each row has a button that asks for confirmation
 * and then starts a background request for that entry. The request runs in RemovePushWxTask:
 * doInBackground passes the entry's id to fetchOrderStatus, and onSuccess reads the returned
 * status. A status of "1" posts RefreshPushWxListEvent so that a subscriber can reload the list,
 * and any other status shows the server message in a dialog. The adapter does not change its own
 * items in either case.
 */
package cn.com.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.squareup.picasso.Picasso;
import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.api.OrderApi2;
import com.evrinor.web.api.impl.OrderApiImpl2;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.order.v2.PushedWxInfo;
import com.evrinor.web.model.event.push.RefreshPushWxListEvent;
import com.evrinor.web.util.MessageUtil;

import de.hdodenhof.circleimageview.CircleImageView;
import org.greenrobot.eventbus.EventBus;

import java.util.concurrent.Executors;

public class PushedWxInfoAdapter extends ListBaseAdapter<PushedWxInfo> {
    public PushedWxInfoAdapter(Context context) {
        super(context);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        PushedWxViewHolder viewHolder;
        if (view == null) {
            viewHolder = new PushedWxViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.listview_item_orderpush, null);
            viewHolder.avatarView = view.findViewById(R.id.avatarView);
            viewHolder.nameView = view.findViewById(R.id.nameView);
            viewHolder.btnView = view.findViewById(R.id.btnView);
            viewHolder.btnTextView = view.findViewById(R.id.btnTextView);
            view.setTag(viewHolder);
        } else {
            viewHolder = (PushedWxViewHolder) view.getTag();
        }

        if (viewHolder != null) {
            final PushedWxInfo info=items.get(position);
            viewHolder.nameView.setText(info.getNickname());
            // Picasso loads the avatar URL asynchronously into the circular image view, so a
            // recycled row starts loading its new avatar here.
            Picasso.get().load(info.getAvatar()).into(viewHolder.avatarView);
            viewHolder.btnView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The first listener starts the request task. The second listener is empty, so
                    // it adds no action of its own.
                    MessageUtil.showMessageDialog(context, "确认移除"+info.getNickname()+"吗?", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // doInBackground casts params to PushedWxInfo[], so the entry is
                            // wrapped in an array of that exact type. Each confirmation creates a
                            // new cached thread pool to run the task.
                            new RemovePushWxTask(context, R.string.load_default_msg,
                                    R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool(), new PushedWxInfo[]{info});
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    });
                }
            });
        }
        return view;
    }

    static class PushedWxViewHolder {
        CircleImageView avatarView;
        TextView nameView;
        TextView btnTextView;
        View btnView;
    }

    private class RemovePushWxTask extends LoadingTask {
        /**
         * Holds the entry of the current request. removePushWx sets it from the first element.
         */
        PushedWxInfo target;

        public RemovePushWxTask(Context context, int loadingResId, int loadingFailedResId) {
            super(context, loadingResId, loadingFailedResId);
        }

        @Override
        public Object doInBackground(Object params[]) {
            return removePushWx((PushedWxInfo[])params);
        }

        @Override
        public void onSuccess(Object result) {
            handleRemoveResult((BaseEntry) result);
        }


        /**
         * Only the first element is used. Any exception is printed and gives null as the result
         * passed on to onSuccess.
         */
        public BaseEntry removePushWx(PushedWxInfo... infos) {
            OrderApi2 orderApi2 = new OrderApiImpl2();
            try
            {
                target = infos[0];
                return orderApi2.fetchOrderStatus(target.getId());
            }
            catch (ExError e)
            {
                e.printStackTrace();
                return null;
            }catch (Exception e)
            {
                e.printStackTrace();
                return null;
            }
        }

        public void handleRemoveResult(BaseEntry entry) {
            // The status is compared as the string "1". Any other value leads to the message
            // dialog with the server's text.
            if (entry.getStatus().equals("1")) {
                EventBus.getDefault().post(new RefreshPushWxListEvent());
            } else {
                MessageUtil.showMessageDialog(this.context, entry.getMsg());
            }
        }
    }
}
