/*
 * Shows tag values as round chips that act as a single-choice group whose choice can be toggled
 * off. The checked flag on each TagValue drives the chip style. A click updates the flags, reports
 * the clicked value to the listener and redraws the whole grid.
 */
package cn.com.a.a.a.pricelist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.ui.adapter.ListBaseAdapter;

import com.flyco.roundview.RoundTextView;
import com.evrinor.web.model.ResponseModel.priceproduct.TagValue;

import com.evrinor.web.R;

public class TagValueAdapter extends ListBaseAdapter<TagValue> {

     /**
      * The last value clicked, even if that click unchecked it.
      */
     TagValue selectedValue;

    public interface OnTagSelectedListener {
        void onValueSelected(TagValue tagValue);
    }

    private  OnTagSelectedListener listener;


    public TagValueAdapter(Context context) {
        super(context);
    }


    public void setOnTagSelectedListener(OnTagSelectedListener listener){
        this.listener=listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TagHolder holder;
        if (convertView == null) {
            LayoutInflater inflater;
            if(activity != null){
                System.out.println("mcontext come");
                inflater= activity.getLayoutInflater();
            }else {
                inflater = LayoutInflater.from(context);
            }
            convertView = inflater.inflate(R.layout.listview_item_selorder,null);
            holder = new TagHolder();
            holder.tagView=(RoundTextView) convertView.findViewById(R.id.tv_itemname);
            convertView.setTag(holder);
        }else{
            holder = (TagHolder) convertView.getTag();
        }

        final TagValue info = items.get(position);


        // Checked chips get a stroke of width 1 and the highlight colors; unchecked chips drop the
        // stroke and use the neutral background and black text.
        if (info.isChecked()) {
            holder.tagView.getDelegate().setStrokeWidth(1);
            holder.tagView.getDelegate().setStrokeColor(context.getResources().getColor(R.color.colord13125));
            holder.tagView.getDelegate().setBackgroundColor(context.getResources().getColor(R.color.colorfcedea));
            holder.tagView.setTextColor(context.getResources().getColor(R.color.colord13125));
        } else {
            holder.tagView.getDelegate().setStrokeWidth(0);
            holder.tagView.getDelegate().setBackgroundColor(context.getResources().getColor(R.color.colorf2f2f2));
            holder.tagView.setTextColor(context.getResources().getColor(R.color.txt_black));
        }

        holder.tagView.setText(info.getText());




        convertView.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {

                // Clicking a value other than the last one clicked unchecks every other value by
                // guid; clicking the same one again skips this and only toggles it.
                if (selectedValue== null || selectedValue != info) {
                    for (TagValue item :items) {
                        if(!item.getGuid().equals(info.getGuid())) {
                            item.setChecked(false);
                        }
                    }

                }


                System.out.println("info.isChecked():"+info.isChecked());

                // Example: if A is checked and B is clicked, A is cleared and B turns on; clicking
                // B again turns it off, leaving none checked.
                info.setChecked(!info.isChecked());

                selectedValue=info;


                if(listener!=null){

                    // The listener receives the value whether it was just checked or unchecked, so
                    // it must read isChecked itself.
                    listener.onValueSelected(selectedValue);
                }

                // Redraws all chips, since the click may have changed other values' flags.
                notifyDataSetChanged();



            }
        });

        return convertView;
    }


    static class TagHolder {
        RoundTextView tagView;
    }

}
