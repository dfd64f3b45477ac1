/*
 * Lists employees with an avatar, a name and a role label. Each row reuses its views through a
 * tagged holder, loads the avatar asynchronously with Picasso, and opens EmployeeInfoActivity for
 * that employee when tapped.
 */
package cn.com.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrinor.web.R;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.evrinor.web.activity.user.EmployeeInfoActivity;
import com.evrinor.web.model.ResponseModel.user.EmployeeInfo;

public class EmployeeAdapter2 extends ListBaseAdapter<EmployeeInfo> {

    public EmployeeAdapter2(Context context) {
        super(context);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        EmployeeHolder holder = null;
        if (convertView == null) {
            holder = new EmployeeHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_employee, null);
            holder.avatar = (RoundedImageView) convertView.findViewById(R.id.avatarView);
            holder.name = (TextView) convertView.findViewById(R.id.nameView);
            holder.managerFlag = (TextView) convertView.findViewById(R.id.isManagerView);
            convertView.setTag(holder);
        } else {
            holder = (EmployeeHolder) convertView.getTag();
        }

        if (holder != null) {
            EmployeeInfo employeeInfo = items.get(position);
            // Picasso cancels any earlier request aimed at the same ImageView, so a reused row
            // shows only the avatar of the employee bound last.
            Picasso.get().load(employeeInfo.getAvatar()).into(holder.avatar);
            // Role codes map to labels: 1 gives 管理员, 2 gives 副管理员, and any other value, including
            // 0, gives 员工.
            if (employeeInfo.getIsBoss() == 1){
                holder.managerFlag.setText("管理员");
            } else if (employeeInfo.getIsBoss() == 2) {
                holder.managerFlag.setText("副管理员");
            } else {
                holder.managerFlag.setText("员工");
            }
            holder.name.setText(employeeInfo.getName());
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is read again from items when the tap happens, using the position
                // captured at bind time.
                EmployeeInfoActivity.start(context, items.get(position),false);
            }
        });
        return convertView;
    }

    static class EmployeeHolder {
        RoundedImageView avatar;//头像
        TextView name;//姓名
        TextView managerFlag;
    }
}
