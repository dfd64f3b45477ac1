/*
 * Shows push messages as rows with a day, weekday, time and text, and turns a tap into background
 * requests and navigation. getView binds a MessageInfo and hides the day when the previous message
 * falls on the same calendar date. It shows a red dot for unread messages and an arrow for extras
 * type 5. A tap hides the dot, sends the message id through MessageDetailTask, and then acts on
 * the extras type: 5 opens seller order details, while 7 and 10 fetch the help account through
 * AssistAccountTask or RebindAccountTask. In each task, doInBackground calls the API and returns
 * null on any exception, and onSuccess opens a screen or shows a toast.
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
import com.evrinor.web.util.DateUtil;
import com.evrinor.web.util.MessageUtil;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.assistcredential.AssistAccountActivity;
import com.evrinor.web.activity.assistcredential.RebindServiceActivity;
import com.evrinor.web.activity.order.v2.SellerOrderDetailsActivity;
import com.evrinor.web.api.AppUserApi;
import com.evrinor.web.api.AssistInCredentialApi;
import com.evrinor.web.api.impl.AppUserApiImpl;
import com.evrinor.web.api.impl.AssistInCredentialApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.assistincredential.Account;
import com.evrinor.web.model.ResponseModel.assistincredential.HelpInfo;
import com.evrinor.web.model.ResponseModel.push.MessageInfo;
import com.evrinor.web.model.ResponseModel.push.OrderInfo;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.Executors;

public class MessageListAdapter extends ListBaseAdapter<MessageInfo> {

    public MessageListAdapter(Context context) {
        super(context);
    }



    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final MessageViewHolder finalHolder;
        MessageViewHolder holder;
        if (convertView == null) {
            holder = new MessageViewHolder();
            LayoutInflater inflater = null;
            // When the base adapter holds an activity, that activity's inflater is used. Otherwise
            // an inflater is taken from the context.
            if (this.activity != null) {
                System.out.println("mcontext come");
                inflater =  activity.getLayoutInflater();
            } else {
                inflater = LayoutInflater.from(context);
            }
            convertView = inflater.inflate(
                    R.layout.listview_item_message, null);
            holder.redDotView = convertView.findViewById(R.id.redDotView);

            holder.arrowView = convertView.findViewById(R.id.arrowView);

            holder.dayView = convertView.findViewById(R.id.dayView);
            holder.weekDayView = convertView.findViewById(R.id.weekDayView);
            holder.timeView = convertView.findViewById(R.id.timeView);
            holder.messageView = convertView.findViewById(R.id.messageView);


            convertView.setTag(holder);
        } else {
            holder = (MessageViewHolder) convertView.getTag();
        }
        // The anonymous click listener needs a final reference, and holder is assigned in two
        // branches, so it is copied here.
        finalHolder = holder;

        final MessageInfo message = items.get(position);
        // createTime is expected in yyyy-MM-dd HH:mm:ss form. The parsed Date feeds the MM-dd day,
        // the weekday and the HH:mm time.
        Date date = DateUtil.parseDate(message.getCreateTime(), "yyyy-MM-dd HH:mm:ss");
        holder.dayView.setText(DateUtil.formatDate(date, "MM-dd"));
        holder.weekDayView.setText(formatWeekDay(date));
        holder.timeView.setText(DateUtil.formatDate(date, "HH:mm"));
        holder.messageView.setText(message.getMessage());

        // The day is shown only on the first message of each date
        if (position == 0
                || (
                position - 1 >= 0
                        && !DateUtil.formatDate(date, "yyyy-MM-dd").equals(
                        DateUtil.formatDate(
                                DateUtil.parseDate(items.get(position - 1).getCreateTime()),
                                "yyyy-MM-dd"
                        ))
        )) {
            // Reached at position 0, or when the previous message formats to a different
            // yyyy-MM-dd date. For two messages on one day, at 09:00 and 18:00, only the first
            // shows the day. The previous item is parsed with DateUtil's default pattern rather
            // than an explicit one.
            holder.dayView.setVisibility(View.VISIBLE);
        } else {
            holder.dayView.setVisibility(View.GONE);
        }

        // A read value of 0 counts as unread. Any other value hides the dot.
        if (message.getRead() == 0) {
            holder.redDotView.setVisibility(View.VISIBLE);
        } else {
            holder.redDotView.setVisibility(View.GONE);
        }

        // Only type 5 shows the arrow, although taps also act on types 7 and 10.
        if (message.getExtras() != null && message.getExtras().getType() == 5) {
            ((View)holder.arrowView).setVisibility(View.VISIBLE);
        } else {
            ((View)holder.arrowView).setVisibility(View.GONE);
        }


        // The listener is rebuilt on each bind so that it captures this row's message and holder.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dot is hidden immediately, before the read request runs.
                finalHolder.redDotView.setVisibility(View.GONE);

                // Each tap runs the task on a newly created cached thread pool. The message id is
                // turned into a string by concatenating it with an empty string.
                MessageDetailTask setReadTask = new MessageDetailTask(context, R.string.load_default_msg, R.string.load_default_failed_msg, false);
                setReadTask.executeOnExecutor(Executors.newCachedThreadPool(), new String[]{message.getMessageId() + ""});

                // The type checks are independent, but a message has a single type, so at most one
                // of 5, 7 and 10 matches.
                if (message.getExtras() != null && message.getExtras().getType() == 5) {
                    OrderInfo orderInfo = message.getExtras().getOrderInfo();
                    SellerOrderDetailsActivity.start(context, orderInfo.getOrderId());
                }

                if (message.getExtras() != null && message.getExtras().getType() == 7) {
                    HelpInfo helpInfo = message.getExtras().getHelpInfo();
                    AssistAccountTask assistAccountTask = new AssistAccountTask(context, R.string.load_default_msg, R.string.load_default_failed_msg);
                    // The help id is the only Integer parameter, and fetchAssistAccount reads it
                    // as params[0].
                    assistAccountTask.executeOnExecutor(Executors.newCachedThreadPool(), new Integer[]{helpInfo.getHelpId()});
                }

                if (message.getExtras() != null && message.getExtras().getType() == 10) {
                    HelpInfo helpInfo = message.getExtras().getHelpInfo();
                    RebindAccountTask rebindAccountTask = new RebindAccountTask(context, R.string.load_default_msg, R.string.load_default_failed_msg);
                    // Type 10 makes the same getByAccount request as type 7, but its task opens
                    // the rebind screen.
                    rebindAccountTask.executeOnExecutor(Executors.newCachedThreadPool(), new Integer[]{helpInfo.getHelpId()});
                }
            }
        });

        return convertView;
    }


    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one. Because Calendar.SUNDAY is 1, entry 0 is Sunday
     * and entry 6 is Saturday.
     */
    public static String[] weekDayNames = {"周天","周一","周二","周三","周四","周五","周六"};

    /**
     * A Monday gives DAY_OF_WEEK 2 and therefore entry 1. A value outside 1 to 7 would return
     * null.
     */
    public static String formatWeekDay(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int dayNum = cal.get(Calendar.DAY_OF_WEEK);
        String weekDayStr = null;
        if (dayNum >= 1 && dayNum <= 7)
            weekDayStr = weekDayNames[dayNum-1];
        return weekDayStr;
    }


    /**
     * Caches a message row's child views and is stored as the row's tag.
     */
    static class MessageViewHolder {
        View redDotView;

        ImageView arrowView;

        TextView dayView;
        TextView weekDayView;
        TextView timeView;
        TextView messageView;
    }

    /**
     * Sends the tapped message id to the server. The success handling shown here does nothing with
     * the returned entry.
     */
    private class MessageDetailTask extends LoadingTask<Object, BaseEntry> {

        public MessageDetailTask(Context context, int loadMsgId, int errorMsgId, boolean cancelable) {
            super(context, loadMsgId, errorMsgId, cancelable);
        }

        /**
         * Calls checkAuthorization with the message id. Any exception is printed and null is
         * returned.
         */
        public BaseEntry requestMessageDetail(String... params) {
            AppUserApi api = new AppUserApiImpl();
            try {
                return api.checkAuthorization(params[0]);
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public BaseEntry doInBackground(Object[] params) {
            // The onClick caller passes a String[], so this cast holds for that caller.
            return requestMessageDetail((String[]) params);
        }

        public void handleResult(BaseEntry result) {
            // Compares the status with "1", but the branch is empty.
            if (result.getStatus().equals("1")) {
            }
        }

        @Override
        public void onSuccess(BaseEntry result) {
            handleResult(result);
        }
    }

    /**
     * Fetches the help account by id, then opens AssistAccountActivity on status "1" or shows the
     * server message as a toast otherwise.
     */
    private class AssistAccountTask extends LoadingTask<Object, BaseEntry<Account>> {

        public AssistAccountTask(Context context, int loadMsgId, int errorMsgId) {
            super(context, loadMsgId, errorMsgId);
        }

        public BaseEntry<Account> fetchAssistAccount(Integer... params) {
            AssistInCredentialApi api = new AssistInCredentialApiImpl();
            try {
                return api.getByAccount(params[0]);
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public BaseEntry<Account> doInBackground(Object[] params) {
            // The onClick caller passes an Integer[], so this cast holds for that caller.
            return fetchAssistAccount((Integer[]) params);
        }

        public void showAssistAccount(BaseEntry<Account> result) {
            if (result.getStatus().equals("1")) {
                AssistAccountActivity.start(context, result.getData(),true);
            } else {
                MessageUtil.showShortToast(context,result.getMsg());
            }
        }

        @Override
        public void onSuccess(BaseEntry<Account> result) {
            showAssistAccount(result);
        }
    }

    /**
     * Makes the same request as AssistAccountTask but opens RebindServiceActivity on success.
     */
    private class RebindAccountTask extends LoadingTask<Object, BaseEntry<Account>> {

        public RebindAccountTask(Context context, int loadMsgId, int errorMsgId) {
            super(context, loadMsgId, errorMsgId);
        }

        public BaseEntry<Account> fetchRebindAccount(Integer... params) {
            AssistInCredentialApi api = new AssistInCredentialApiImpl();
            try {
                return api.getByAccount(params[0]);
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public BaseEntry<Account> doInBackground(Object[] params) {
            // The onClick caller passes an Integer[], so this cast holds for that caller.
            return fetchRebindAccount((Integer[]) params);
        }

        public void showRebindAccount(BaseEntry<Account> result) {
            if (result.getStatus().equals("1")) {
                RebindServiceActivity.start(context, result.getData(),true);
            } else {
                MessageUtil.showShortToast(context,result.getMsg());
            }
        }

        @Override
        public void onSuccess(BaseEntry<Account> result) {
            showRebindAccount(result);
        }
    }
}
