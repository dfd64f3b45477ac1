/*
 * Lists employees for a single choice, with each row showing a name and a check mark driven by the
 * item's checked flag. A tap clears the flag on every item, sets it on the tapped one, tells the
 * optional select listener, and redraws the list so that one mark is visible.
 */
package cn.com.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrinor.web.R;

import com.evrinor.web.model.ResponseModel.user.EmployeeInfo;

public class EmployeeSelectAdapter extends ListBaseAdapter<EmployeeInfo> {

    /**
     * Optional; when unset, taps still change the selection but nothing is notified.
     */
    private OnSelectListener selectListener;

    public EmployeeSelectAdapter(Context context){
        super(context);
    }

    public void setSelectListener(OnSelectListener listener){
        this.selectListener = listener;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        final EmployeeInfo employee = this.items.get(i);
        SelectViewHolder viewHolder = null;
        if(convertView == null){

            viewHolder = new SelectViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.listview_staffs_selector_item, null);

            viewHolder.nameText = (TextView)convertView.findViewById(R.id.nameView);
            viewHolder.checkImage = (ImageView)convertView.findViewById(R.id.selImageView);

            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (SelectViewHolder)convertView.getTag();
        }

        viewHolder.nameText.setText(employee.getName());
        if(employee.isChecked()){
            viewHolder.checkImage.setVisibility(View.VISIBLE);
        }
        else {
            // INVISIBLE rather than GONE keeps the mark's space reserved in the layout for
            // unchecked rows.
            viewHolder.checkImage.setVisibility(View.INVISIBLE);
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing every item first keeps the selection single even if several items
                // arrived already checked.
                for(EmployeeInfo t : items){
                    t.setChecked(false);
                }

                employee.setChecked(true);
                if(selectListener != null){
                    selectListener.onSelect(employee);
                }
                // The redraw runs after the listener, so the listener sees the model already
                // updated but the rows not yet redrawn.
                EmployeeSelectAdapter.this.notifyDataSetChanged();
            }
        });

        return convertView;
    }

    static class SelectViewHolder{
        TextView nameText;
        ImageView checkImage;
    }

    public interface OnSelectListener{
        void onSelect(EmployeeInfo info);
    }
}
