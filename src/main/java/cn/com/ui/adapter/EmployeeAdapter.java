/*
 * Shows employees as name-and-role rows, reusing recycled rows through a tagged holder, and opens
 * the flow authorization list for the tapped employee.
 */
package cn.com.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrinor.web.R;

import com.evrinor.web.activity.user.FlowAuthListActivity;
import com.evrinor.web.model.ResponseModel.user.EmployeeInfo;

public class EmployeeAdapter extends ListBaseAdapter<EmployeeInfo> {

    public EmployeeAdapter(Context context){
        super(context);
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        final EmployeeInfo employee = this.items.get(i);
        EmployeeViewHolder viewHolder = null;
        // Only a freshly inflated row gets its views looked up; a recycled row brings its holder
        // back through the tag.
        if(convertView == null){

            viewHolder = new EmployeeViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.listview_staffs_item, null);

            viewHolder.nameText = (TextView)convertView.findViewById(R.id.nameView);
            viewHolder.roleText = (TextView)convertView.findViewById(R.id.roleView);

            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (EmployeeViewHolder)convertView.getTag();
        }

        viewHolder.nameText.setText(employee.getName());

        // getIsBoss picks the role label: 1 gives the first label, 2 the second, and any other
        // value, including 0, the plain staff label.
        if(employee.getIsBoss() == 1){
            viewHolder.roleText.setText("管理员");
        }
        else if(employee.getIsBoss() == 2){
            viewHolder.roleText.setText("副管理员");
        }
        else {
            viewHolder.roleText.setText("员工");
        }

        // The listener is replaced on every bind, so a recycled row opens the employee it now
        // shows, not the one it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlowAuthListActivity.start(context, employee);
            }
        });

        return convertView;
    }

    static class EmployeeViewHolder{
        TextView nameText;
        TextView roleText;
    }
}
