/*
 * Lists employees who asked to join, showing an avatar, a name and a status badge, and reuses
 * recycled rows through a tagged holder. Status 0 shows an approve action, and tapping it runs an
 * ApproveTask that calls auditUser on a background executor with the shop and user ids. On status
 * "1" the task marks the matching item as 1 and redraws the list; any other reply shows the server
 * message in a dialog. Tapping the row opens the employee detail screen, told whether the employee
 * is still pending.
 */
package cn.com.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.flyco.roundview.RoundTextView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.user.EmployeeInfoActivity;
import com.evrinor.web.api.AppUserApi;
import com.evrinor.web.api.impl.AppUserApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.user.EmployeeInfo;
import com.evrinor.web.util.MessageUtil;

import java.util.concurrent.Executors;

public class SubmittedEmployeeAdapter extends ListBaseAdapter<EmployeeInfo> {

    public SubmittedEmployeeAdapter(Context context){
        super(context);
    }

    /**
     * The row position itself serves as the item id.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        SubmittedViewHolder viewHolder = null;
        if(convertView == null){

            viewHolder = new SubmittedViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_submittedemployee, null);

            viewHolder.avatarView = (RoundedImageView)convertView.findViewById(R.id.avatarView);
            viewHolder.nameText = (TextView)convertView.findViewById(R.id.nameView);
            viewHolder.joinMsgText = (TextView)convertView.findViewById(R.id.joinMsgView);
            viewHolder.statusView = (RoundTextView)convertView.findViewById(R.id.statusView);

            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (SubmittedViewHolder) convertView.getTag();
        }

        if(viewHolder != null){
            final EmployeeInfo employee = this.items.get(i);
            // Picasso loads the avatar url into the round image view on each bind.
            Picasso.get().load(employee.getAvatar()).into(viewHolder.avatarView);
            // Status 0 draws the badge as a filled action button; status 1 draws it as gray text
            // on a transparent background.
            if(employee.getStatus() == 0){
                viewHolder.statusView.getDelegate().setBackgroundColor(context.getResources().getColor(R.color.maincolor));
                viewHolder.statusView.setText("通过");
                viewHolder.statusView.setTextColor(context.getResources().getColor(R.color.white));
            }
            else if(employee.getStatus() == 1){
                viewHolder.statusView.getDelegate().setBackgroundColor(context.getResources().getColor(R.color.transparent));
                viewHolder.statusView.setText("已通过");
                viewHolder.statusView.setTextColor(context.getResources().getColor(R.color.txt_gray));
            }

            viewHolder.nameText.setText(employee.getName());

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // items.get(i) is read at tap time, so it reflects the list as it is then; the
                    // flag passes whether the bound employee was still pending.
                    EmployeeInfoActivity.start(context, items.get(i), employee.getStatus() == 0);
                }
            });

            viewHolder.statusView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The check runs at tap time, so tapping the badge of an employee already
                    // marked approved does nothing.
                    if(employee.getStatus() == 0) {
                        ApproveTask approveTask = new ApproveTask(context, R.string.load_default_msg, R.string.load_default_failed_msg, employee);
                        approveTask.executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
                    }
                }
            });
        }

        return convertView;
    }

    static class SubmittedViewHolder{
        RoundedImageView avatarView;
        TextView nameText;
        TextView joinMsgText;
        RoundTextView statusView;
    }

    private class ApproveTask extends LoadingTask {
        /**
         * The employee being approved: its shop and user ids go into the request, and its name is
         * used to find the list entry afterwards.
         */
        EmployeeInfo employee;
        @Override
        public Object doInBackground(Object[] objs) {
            return requestApprove((Void[])objs);
        }

        @Override
        public void onSuccess(Object o) {
            onApproveResult((BaseEntry)o);
        }

        public ApproveTask(Context context, int p1, int p2, EmployeeInfo employee) {
            super(context, p1, p2);
            this.employee = employee;
        }

        public BaseEntry requestApprove(Void... params){
            AppUserApi api = new AppUserApiImpl();
            BaseEntry result = null;
            try {
                // The ids are turned into strings by appending them to an empty string. Any
                // exception is printed, and the method then returns null.
                result = api.auditUser(employee.getShopId()+"", employee.getUserId()+"");
            } catch (ExError e1) {
                e1.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }

        public void onApproveResult(BaseEntry result){
            if(result.getStatus().equals("1")){
                // Matching is by name, and only the first item with that name is marked approved;
                // with two pending entries of the same name, just the earlier one changes.
                for(EmployeeInfo employee : items){
                    if(employee.getName().equals(this.employee.getName())){
                        employee.setStatus(1);
                        break;
                    }
                }
                SubmittedEmployeeAdapter.this.notifyDataSetChanged();
            }
            else {
                // Any status other than "1" shows the message returned by the server.
                MessageUtil.showMessageDialog(context, result.getMsg());
            }
        }
    }
}
