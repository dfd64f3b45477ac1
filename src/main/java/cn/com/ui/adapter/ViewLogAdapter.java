/*
 * Shows view-log entries as a vertical timeline, with the operator's avatar, app icon, name and
 * time, and the newest row at position 0 highlighted. Each row has a button that turns
 * push-notification filtering for that operator on or off. After a confirmation dialog,
 * IgnorePushTask or CancelIgnorePushTask calls OrderApi2 in the background. Each task saves the
 * chosen entry in its selected field during doInBackground and reads it back when the result
 * arrives. On success, every entry with the same operator openId is updated and the list is
 * redrawn.
 */
package cn.com.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.squareup.picasso.Picasso;
import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.api.OrderApi2;
import com.evrinor.web.api.impl.OrderApiImpl2;
import com.evrinor.web.util.DateUtil;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.order.v2.PushedWxInfo;
import com.evrinor.web.model.ResponseModel.order.v2.ViewLogInfo;

import java.util.concurrent.Executors;

public class ViewLogAdapter extends ListBaseAdapter<ViewLogInfo> {

    public ViewLogAdapter(Context mcontext) {
        super(mcontext);
    }



    @Override
    public long getItemId(int position) {
        // The row id is just the position.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewLogHolder holder;
        if (convertView == null) {
            holder = new ViewLogHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_viewlog_item, null);

            holder.lineTop = convertView.findViewById(R.id.lineTop);
            holder.lineBottom = convertView.findViewById(R.id.lineBottom);
            holder.normalDotLineBottom = convertView.findViewById(R.id.normalDotLineBottom);
            holder.highlightView = convertView.findViewById(R.id.highlightView);
            holder.normalView = convertView.findViewById(R.id.normalView);
            holder.avatarView =   (ImageView) convertView.findViewById(R.id.avatarView);
            holder.appIconView = (ImageView) convertView.findViewById(R.id.viewLogAppIconView);
            holder.nameView = (TextView) convertView.findViewById(R.id.nameView);
            holder.dateView = (TextView) convertView.findViewById(R.id.dateView);
            holder.closePushView = (TextView) convertView.findViewById(R.id.closePushView);

            convertView.setTag(holder);
        } else {
            holder = (ViewLogHolder) convertView.getTag();
        }
        if (holder != null) {
           final ViewLogInfo info = items.get(position);

            // the first entry is highlighted, the others use the normal timeline style
            if(position == 0){
                holder.highlightView.setVisibility(View.VISIBLE);
                holder.normalView.setVisibility(View.GONE);
                if(items.size() > 1){
                    holder.lineBottom.setVisibility(View.VISIBLE);
                }else{
                    holder.lineBottom.setVisibility(View.INVISIBLE);
                }
                holder.lineTop.setVisibility(View.INVISIBLE);
                holder.nameView.setTextColor(context.getResources().getColor(R.color.txt_black));
                holder.dateView.setTextColor(context.getResources().getColor(R.color.txt_black));
            }else {
                holder.highlightView.setVisibility(View.GONE);
                holder.normalView.setVisibility(View.VISIBLE);
                // The last row hides its bottom connectors so the timeline ends there. For
                // example, with 3 items, row 2 hides them, row 1 shows both, and every non-first
                // row shows lineTop.
                if(position == (items.size() - 1)){
                    holder.lineBottom.setVisibility(View.INVISIBLE);
                    holder.normalDotLineBottom.setVisibility(View.INVISIBLE);
                }else {
                    holder.lineBottom.setVisibility(View.VISIBLE);
                    holder.normalDotLineBottom.setVisibility(View.VISIBLE);
                }
                holder.lineTop.setVisibility(View.VISIBLE);
                holder.nameView.setTextColor(context.getResources().getColor(R.color.txt_gray));
                holder.dateView.setTextColor(context.getResources().getColor(R.color.txt_gray));

            }



            // Operator types 1 to 4 each pick one app icon. No other value sets the icon.
            if(info.getOperatorType() == 1){
                holder.appIconView.setImageResource(R.drawable.billququ);
            }
            if(info.getOperatorType() == 2){
                holder.appIconView.setImageResource(R.drawable.billwechat);
            }
            if(info.getOperatorType() == 3){
                holder.appIconView.setImageResource(R.drawable.billqq);
            }

            if(info.getOperatorType()  == 4){
                holder.appIconView.setImageResource(R.drawable.billalipay);
            }

            holder.nameView.setText(info.getOperatorName());

            // The server time in yyyy-MM-dd HH:mm:ss is shown as month-day and hours:minutes,
            // without the year or seconds.
            holder.dateView.setText(DateUtil.formatDate(DateUtil.parseDate(info.getATime(), "yyyy-MM-dd HH:mm:ss"), "MM-dd HH:mm"));


            Picasso.get().load(info.getOperatorAvatar()).into(holder.avatarView);
            // An ignore status of 1 means notifications from this operator are filtered now, so
            // the button offers to undo that.
            if(info.getIgnorePushStatus() == 1){
                holder.closePushView.setText("取消过滤");
            }else{
                holder.closePushView.setText("过滤通知");
            }
            holder.closePushView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                   // The status is read again at click time, so the prompt and the chosen task
                   // match the state after any refresh.
                   final String title = info.getIgnorePushStatus() == 1 ? "取消过滤":"过滤";
                   MessageUtil.showMessageDialog(context, "确认"+title+info.getOperatorName()+"的通知吗?", new View.OnClickListener() {
                       @Override
                       public void onClick(View v) {
                           if(info.getIgnorePushStatus() == 1){
                               CancelIgnorePushTask task = new CancelIgnorePushTask(context, R.string.load_default_msg, R.string.load_default_failed_msg);
                               // The entry goes in as a one-element array, and the task reads
                               // index 0.
                               task.executeOnExecutor(Executors.newCachedThreadPool(), new ViewLogInfo[]{info});
                           }else {
                               IgnorePushTask task = new IgnorePushTask(context, R.string.load_default_msg, R.string.load_default_failed_msg);
                               task.executeOnExecutor(Executors.newCachedThreadPool(), new ViewLogInfo[]{info});
                           }

                       }
                   }, new View.OnClickListener() {
                       @Override
                       public void onClick(View v) {

                       }
                   });
                }
            });


        }



        return convertView;
    }


   class ViewLogHolder {


       ImageView avatarView;

       ImageView appIconView;

       TextView nameView;

       TextView dateView;

       TextView closePushView;

       View normalDotLineBottom;

       View lineTop;

       View lineBottom;

       View highlightView;

       View normalView;





   }

    /**
     * Turns on filtering for one operator by calling fetchPushedWxInfo with the operator's openId,
     * name and avatar. It keeps the returned id for a later cancel.
     */
    private class IgnorePushTask extends LoadingTask{

        /**
         * Set on the background thread, then read in onIgnorePushResult to find which operator's
         * rows to update.
         */
        ViewLogInfo selected;

        @Override
        public Object doInBackground(Object[] params) {
            return addIgnorePush((ViewLogInfo[]) params);
        }

        @Override
        public void onSuccess(Object result) {
            onIgnorePushResult((BaseEntry) result);
        }

        public IgnorePushTask(Context context, int msgId, int errorId) {
            super(context, msgId, errorId);
        }



        public BaseEntry<PushedWxInfo> addIgnorePush(ViewLogInfo... viewLogInfos) {
            OrderApi2 api = new OrderApiImpl2();
            try{
                // The entry is saved before the API call, because the result handler needs it to
                // match rows.
                selected = viewLogInfos[0];
              return   api.fetchPushedWxInfo(viewLogInfos[0].getOperatorOpenId(),  viewLogInfos[0].getOperatorName(), viewLogInfos[0].getOperatorAvatar());
            }catch (ExError exError){
                exError.printStackTrace();
            }catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }

        public void onIgnorePushResult(BaseEntry<PushedWxInfo> base) {
            if(base.getStatus().equals("1")){
                // The same operator can appear in several log rows, so every row with the matching
                // openId is flipped. For example, if an operator is at rows 0 and 3, both change
                // to status 1.
                for(ViewLogInfo i:items){
                    if(selected.getOperatorOpenId().equals(i.getOperatorOpenId())){
                        // The server-assigned id is stored on each matching row, because
                        // CancelIgnorePushTask later sends this id to undo the filter.
                        i.setIgnorePushId(base.getData().getId());
                        i.setIgnorePushStatus(1);
                    }
                }
                notifyDataSetChanged();
            }else {
                MessageUtil.showShortToast(context, base.getMsg());
            }
        }
    }
    /**
     * Turns filtering off again by calling fetchOrderStatus with the entry's stored ignore-push
     * id.
     */
    private class CancelIgnorePushTask extends LoadingTask{
        ViewLogInfo selected;

        @Override
        public Object doInBackground(Object[] params) {
            return cancelIgnorePush((ViewLogInfo[]) params);
        }

        @Override
        public void onSuccess(Object result) {
            onCancelResult((BaseEntry) result);
        }

        public CancelIgnorePushTask(Context context, int msgId, int errorId) {
            super(context, msgId, errorId);
        }


        public BaseEntry cancelIgnorePush(ViewLogInfo... viewLogInfos) {
            OrderApi2 api = new OrderApiImpl2();
            try{
                selected = viewLogInfos[0];
                // The ignore-push id comes from the entry: either set by an earlier IgnorePushTask
                // result or already present in the loaded data.
                return   api.fetchOrderStatus(viewLogInfos[0].getIgnorePushId());
            }catch (ExError exError){
                exError.printStackTrace();
            }catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }

        public void onCancelResult(BaseEntry base) {
            if(base.getStatus().equals("1")){
                // Every row for the same operator is reset to status 0. The stored ignore-push id
                // is left as it is.
                for(ViewLogInfo i:items){
                    if(selected.getOperatorOpenId().equals(i.getOperatorOpenId())){
                        i.setIgnorePushStatus(0);
                    }

                }
                notifyDataSetChanged();
            }else {
                MessageUtil.showShortToast(context, base.getMsg());
            }
        }
    }
}
