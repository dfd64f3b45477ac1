/*
 * Lists inviter messages with a day, a weekday, a time and the message text, grouped by day: the
 * day label appears only on a row whose calendar date differs from the row above. Each row's time
 * string is parsed with DateUtil and formatted three ways, and getWeekDayName turns the date into
 * a short weekday name from the static table. The grouping works only when messages from the same
 * day sit next to each other in the list.
 */
package cn.com.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrinor.web.R;
import com.evrinor.web.util.DateUtil;

import com.evrinor.web.model.ResponseModel.invite.MessageInfo;

import java.util.Calendar;
import java.util.Date;

public class MessageAdapter extends ListBaseAdapter<MessageInfo> {

    public MessageAdapter (Context context) {
        super(context);
    }
    /**
     * The table is indexed by Calendar.DAY_OF_WEEK minus SUNDAY, so the entries must stay in order
     * from Sunday to Saturday.
     */
    public static String[] weekDayNames = new String[]{"周日","周一","周二","周三","周四","周五","周六"};
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            LayoutInflater vi;
            if (activity != null) {
                System.out.println("mcontext come");
                vi = activity.getLayoutInflater();
            } else {
                vi = LayoutInflater.from(context);
            }

            convertView = vi.inflate(R.layout.listview_item_invitermessage, null);
            viewHolder = new ViewHolder();
            viewHolder.dayView = (TextView) convertView.findViewById(R.id.dayView);
            viewHolder.weekDayView = (TextView) convertView.findViewById(R.id.weekDayView);
            viewHolder.timeView = (TextView) convertView.findViewById(R.id.timeView);
            viewHolder.messageView = (TextView) convertView.findViewById(R.id.messageView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        MessageInfo info = items.get(position);
        // One parsed date feeds the MM-dd day, the weekday and the HH:mm time shown in the row.
        Date date = DateUtil.parseDate(info.getTime(),"yyyy-MM-dd HH:mm:ss");
        viewHolder.dayView.setText(DateUtil.formatDate(date,"MM-dd"));
        viewHolder.weekDayView.setText(getWeekDayName(date));
        viewHolder.timeView.setText(DateUtil.formatDate(date,"HH:mm"));

        viewHolder.messageView.setText(info.getMessage());

        // the day is only shown on the first message of each day
        if(position == 0){
            viewHolder.dayView.setVisibility(View.VISIBLE);
        }else{
            int previousPostion = position-1;
            if(previousPostion < 0){
                viewHolder.dayView.setVisibility(View.GONE);
            }else {
                // Dates are compared as yyyy-MM-dd strings. Two messages on the same day at
                // different times therefore match, and the later row hides its day.
                String dateStr = DateUtil.formatDate(date,"yyyy-MM-dd");
                Date previousDate = DateUtil.parseDate(items.get(previousPostion).getTime());
                String previousDateStr = DateUtil.formatDate(previousDate,"yyyy-MM-dd");
                if(dateStr.equals(previousDateStr)){
                    viewHolder.dayView.setVisibility(View.GONE);
                }else{
                    viewHolder.dayView.setVisibility(View.VISIBLE);
                }
            }
        }

        return convertView;
    }

    /**
     * DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7), so subtracting SUNDAY gives indexes 0 to
     * 6; for example, Monday is 2 and maps to index 1, 周一. A value outside that range returns
     * null.
     */
    public static String getWeekDayName(Date date) {
        String dayName = null;

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        if (dayOfWeek >= Calendar.SUNDAY && dayOfWeek <= Calendar.SATURDAY) {
            dayName = weekDayNames[dayOfWeek - Calendar.SUNDAY];
        }

        return dayName;
    }

    static class ViewHolder {
        TextView dayView;
        TextView weekDayView;
        TextView timeView;
        TextView messageView;
    }

}
