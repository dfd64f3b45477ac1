/*
 * Shows a list of tag groups, each row a title plus a grid of selectable tag values, or an
 * empty-state view when the group has no values. Selection arrives two ways. A tap in a row's grid
 * goes through TagValueAdapter's listener to postValueSelected. A call to selectValues applies a
 * comma-separated guid string to every group through markChecked. Both paths post a
 * PriceValueSelEvent on the default EventBus carrying the value and the group's row index. The
 * checked flags live on the TagValue objects themselves, so a grid built later by getView shows
 * whatever markChecked set.
 */
package cn.com.a.a.a.pricelist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.ui.adapter.ListBaseAdapter;

import com.evrinor.web.model.ResponseModel.priceproduct.PriceTagInfo;
import com.evrinor.web.model.ResponseModel.priceproduct.TagValue;
import com.evrinor.web.model.event.PriceValueSelEvent;
import com.evrinor.web.widget.NoScrollGridview;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

import com.evrinor.web.R;

public class PriceTagAdapter extends ListBaseAdapter<PriceTagInfo> {


    /**
     * Holds either one guid or several joined by commas; null or empty means nothing is selected.
     */
    String selectedValues; //选中的标签字符串
    public PriceTagAdapter(Context context) {
        super(context);
    }


    /**
     * 选择标签
     */
    public void selectValues(String selectedValues){

        this.selectedValues=selectedValues;

       System.out.println("selectValues:"+selectedValues);

        // Checks are written into each group's value list here, but rows only show them when
        // getView next binds them.
        if(items!=null&&items.size()>0){

            for(int i=0;i<items.size();i++) {
                markChecked(items.get(i).getValues(),i);
            }

        }


    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PriceTagHolder holder;
        if (convertView == null) {
            LayoutInflater inflater;
            if(activity != null){
                System.out.println("mcontext come");
                inflater= activity.getLayoutInflater();
            }else {
                inflater = LayoutInflater.from(context);
            }
            convertView = inflater.inflate(R.layout.listview_item_pricetag,null);
            holder = new PriceTagHolder();
            holder.titleView=(TextView)convertView.findViewById(R.id.tv_title);
            holder.emptyView=(TextView)convertView.findViewById(R.id.emptyView);
            holder.valuesGridView=(NoScrollGridview)convertView.findViewById(R.id.gv_values);
            convertView.setTag(holder);
        }else{
            holder = (PriceTagHolder) convertView.getTag();
        }


        final PriceTagInfo tagInfo = items.get(position);

        holder.titleView.setText(tagInfo.getName());

        if(tagInfo.getValues()==null||tagInfo.getValues().size()==0){

            holder.emptyView.setVisibility(View.VISIBLE);
            holder.valuesGridView.setVisibility(View.GONE);

        }else{
            holder.emptyView.setVisibility(View.GONE);
            holder.valuesGridView.setVisibility(View.VISIBLE);



        // A fresh child adapter is built on every bind over the group's own TagValue list, so a
        // recycled grid never keeps another group's values.
        TagValueAdapter tagValueAdapter = new TagValueAdapter(context);
        tagValueAdapter.setItems(tagInfo.getValues());
        tagValueAdapter.setOnTagSelectedListener(new TagValueAdapter.OnTagSelectedListener() {
            @Override
            public void onValueSelected(TagValue tagValue) {
                // position is the outer row index, so the event names the group, not the value's
                // place within the grid.
                postValueSelected(tagValue,position);
            }
        });
        holder.valuesGridView.setAdapter(tagValueAdapter);

        holder.valuesGridView.setShowLine(false);
        }

        return convertView;
    }


    public void postValueSelected(TagValue tagValue,int position){

        PriceValueSelEvent event=new PriceValueSelEvent();
        event.setValue(tagValue);
        event.setPosition(position);
        EventBus.getDefault().post(event);
    }

    public void markChecked(ArrayList<TagValue> tagValues,int position) {
        // Any other case, such as no selection or a group with no values, falls to the final
        // branch, which clears every check when the list exists.
        if(selectedValues!=null&&!selectedValues.equals("")&&tagValues!=null&&tagValues.size()>0) {
            // Single guid: all values are unchecked first, then the first value whose guid equals
            // it is checked and announced, and the return means at most one event per group.
            if (!selectedValues.contains(",")) {

                for (TagValue item :tagValues) {
                    item.setChecked(false);
                }

                for(int i=0;i<tagValues.size();i++){
                    if(tagValues.get(i).getGuid().equals(selectedValues)){
                        tagValues.get(i).setChecked(true);
                        postValueSelected(tagValues.get(i),position);
                        return;
                    }
                }


            } else {
                // With "a,b" and a group [x, b, a], values are scanned in group order, so b is
                // checked first and the return leaves a unchecked; each group ends with at most
                // one checked value.
                String[] values = selectedValues.split(",");
                // A selection made only of commas splits to an empty array, so this guard leaves
                // the group's existing checks untouched.
                if(values.length>0) {
                    for (TagValue item :tagValues) {
                        item.setChecked(false);
                    }
                    for (int i=0;i<tagValues.size();i++) {
                        for (String value : values) {
                            if(tagValues.get(i).getGuid().equals(value)){
                                tagValues.get(i).setChecked(true);
                                postValueSelected(tagValues.get(i),position);
                                return;
                            }
                        }

                    }


                }





            }

        }else if(tagValues!=null){

            for (int i=0;i<tagValues.size();i++) {
                tagValues.get(i).setChecked(false);
            }
        }
    }


    static class PriceTagHolder {
        TextView titleView;
        TextView emptyView;
        NoScrollGridview valuesGridView;
    }

}
