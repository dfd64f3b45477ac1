/*
 * Shows employees as a single-choice list with a check icon on the chosen row. The checked flag
 * lives on each EmployeeInfo. A tap clears the flags, sets the tapped one, remembers it in
 * selectedEmployee, tells the optional SelectListener and redraws the list with
 * notifyDataSetChanged. getSelectedEmployee returns the last tapped item, or null before any tap.
 */
package cn.com.talrolor.ui.adapter.employee;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrinor.web.R;
import cn.com.ui.adapter.ListBaseAdapter;

import com.evrinor.web.model.ResponseModel.user.EmployeeInfo;

public class EmployeeAdapter extends ListBaseAdapter<EmployeeInfo> {
    private SelectListener selectListener;

    public EmployeeAdapter(Context context) {
        super(context);
    }

    public void setSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * Last tapped employee, compared by reference rather than equals.
     */
    EmployeeInfo selectedEmployee;

    public EmployeeInfo getSelectedEmployee() {
        return selectedEmployee;
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {

        ViewHolder holder = null;

        if (row == null) {
            holder = new ViewHolder();

            LayoutInflater mInflater = LayoutInflater.from(context);
            row = mInflater.inflate(R.layout.listview_item_selemplyeesortbymenu, null);
            holder.nameView = (TextView) row.findViewById(R.id.menuNameView);
            holder.checkView = (ImageView) row.findViewById(R.id.intoView);

            // store the holder with the view.
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        final EmployeeInfo employee = items.get(position);
        holder.nameView.setText(employee.getName());

        // INVISIBLE rather than GONE keeps the icon's space, so names stay aligned whether or not
        // a row is checked; both branches are set because rows are recycled.
        if (employee.isChecked()) {
            holder.checkView.setVisibility(View.VISIBLE);
        } else {
            holder.checkView.setVisibility(View.INVISIBLE);
        }

        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the employee already selected skips the clearing loop, so it stays
                // checked. Tapping a different one clears every flag first, leaving only the
                // tapped item checked.
                if (selectedEmployee == null || selectedEmployee != employee) {
                    for (EmployeeInfo employeeInfo : items) {
                        employeeInfo.setChecked(false);
                    }
                }
                if (!employee.isChecked()) {
                    employee.setChecked(true);
                }
                selectedEmployee = employee;
                if (selectListener != null) {
                    selectListener.onSelected(selectedEmployee);
                }
                // Redraws so the previously checked row loses its icon and the new one gains it.
                notifyDataSetChanged();
            }
        });

        return row;
    }


    static class ViewHolder {
        TextView nameView;
        ImageView checkView;
    }

    public interface SelectListener {
        void onSelected(EmployeeInfo selectedEmployee);
    }
}
