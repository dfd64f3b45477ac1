/*
 * Shows a grid of accounts, each with an avatar, a nickname and a button that turns notification
 * filtering for that account on or off. An item with an id above 0 counts as filtered. That id
 * decides both the button label and which task a confirmed tap starts. The button opens a
 * confirmation dialog, and confirming runs AddFilterTask or RemoveFilterTask through the order
 * API. On a reply status of "1" the task sets or clears the item's id and refreshes the grid; any
 * other reply shows the server message as a short toast.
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
import com.evrinor.web.util.MessageUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.concurrent.Executors;

public class PushedWxAdapter extends ListBaseAdapter<PushedWxInfo> {
    public PushedWxAdapter(Context context) {
        super(context);
    }

    @Override
    public long getItemId(int i) {
        // Row ids are simply positions, so they change when items are inserted or removed.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PushedWxViewHolder holder;

        if(convertView == null){
            holder = new PushedWxViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.gridview_item_pushwx, null);
            holder.avatarView = (CircleImageView) convertView.findViewById(R.id.avatarView);
            holder.nameView = (TextView)convertView.findViewById(R.id.nameView);
            holder.buttonView = convertView.findViewById(R.id.btnView);
            holder.actionView = (TextView)convertView.findViewById(R.id.btnTextView);
            convertView.setTag(holder);
        }else{
            holder = (PushedWxViewHolder) convertView.getTag();
        }

        if(holder != null)
        {
            final PushedWxInfo info = this.items.get(position);
            holder.nameView.setText(info.getNickname());

            // A positive id means the account is already filtered, so the button offers the
            // reverse action.
            if(info.getId() > 0){
                holder.actionView.setText("取消过滤");
            }else{
                holder.actionView.setText("过滤通知");
            }
            // Picasso loads the avatar asynchronously. Targeting the same image view replaces any
            // earlier load made for a recycled cell.
            Picasso.get().load(info.getAvatar()).into(holder.avatarView);
            holder.buttonView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id is read again at tap time, not at bind time, so the dialog text and
                    // the chosen task match the item's current state.
                    String action = info.getId() > 0 ? "取消过滤":"过滤";
                    MessageUtil.showMessageDialog(context,"确认"+action + info.getNickname() +"的通知吗?", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(info.getId() > 0){
                                new RemoveFilterTask(context, R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool(),new PushedWxInfo[]{info});
                            }else{
                                new AddFilterTask(context, R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool(),new PushedWxInfo[]{info});
                            }
                        }
                    },new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });

                }
            });
        }

        return convertView;
    }

    static class PushedWxViewHolder {
        CircleImageView avatarView;
        TextView nameView;
        View buttonView;
        TextView actionView;
    }


    private class AddFilterTask extends LoadingTask {
        /**
         * Stored by addFilter so that the result handler updates the same item.
         */
        PushedWxInfo info;
        public AddFilterTask(Context context, int title, int failTitle) {
            super(context, title, failTitle);
        }

        @Override
        public Object doInBackground(Object[] params) {
            return addFilter((PushedWxInfo[]) params);
        }

        @Override
        public void onSuccess(Object re) {
            handleAddResult((BaseEntry) re);
        }

        public BaseEntry<PushedWxInfo> addFilter(PushedWxInfo... params){
            OrderApi2 api = new OrderApiImpl2();
            try {
                info = params[0];
                // Sends the open id, nickname and avatar. The response data carries the id that
                // handleAddResult copies into the item.
                return api.fetchPushedWxInfo(info.getOpenId(),info.getNickname(),info.getAvatar());
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * On status "1" the returned id marks the item as filtered, and notifyDataSetChanged
         * redraws its label. Otherwise the item is left unchanged and the message is shown.
         */
        public void handleAddResult(BaseEntry<PushedWxInfo> re){
            if(re.getStatus().equals("1")){
                info.setId(re.getData().getId());
                PushedWxAdapter.this.notifyDataSetChanged();
            }else{
                MessageUtil.showShortToast(context,re.getMsg());
            }
        }
    }


    /**
     * Counterpart of AddFilterTask that clears the filter identified by the item's id.
     */
    private class RemoveFilterTask extends LoadingTask {
        PushedWxInfo info;
        public RemoveFilterTask(Context context, int title, int failTitle) {
            super(context, title, failTitle);
        }

        @Override
        public Object doInBackground(Object[] params) {
            return removeFilter((PushedWxInfo[]) params);
        }

        @Override
        public void onSuccess(Object re) {
            handleRemoveResult((BaseEntry) re);
        }

        public BaseEntry removeFilter(PushedWxInfo... params){
            OrderApi2 api = new OrderApiImpl2();
            try {
                info = params[0];
                // Only the stored id is sent to remove the filter.
                return api.fetchOrderStatus(info.getId());
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        public void handleRemoveResult(BaseEntry re){
            if(re.getStatus().equals("1")){
                // Setting the id to 0 makes the item count as unfiltered again, so the next bind
                // shows the add label.
                info.setId(0);
                PushedWxAdapter.this.notifyDataSetChanged();
            }else{
                MessageUtil.showShortToast(context,re.getMsg());
            }
        }
    }
}
