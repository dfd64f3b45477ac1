/*
 * Renders a grouped list of priced items. A row that starts a new show-name group gets a header
 * with the group name and a flowing list of its tags. Every row shows a price type name, a price
 * cell, a state indicator and an add-tag button. setItems keeps an unfiltered copy in allItems,
 * then applyFilter rebuilds the visible items, either restoring the full copy or dropping entries
 * with no price and no price tag. Taps on the add-tag button and the price area open dialogs
 * through the fragment manager, which setFragmentManager must supply beforehand.
 */
package cn.com.a.a.a.pricelist;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.ui.adapter.ListBaseAdapter;
import com.evrinor.web.R;

import com.evrinor.dh.dialog.EditPriceDialogFragment;
import com.evrinor.dh.dialog.SelectPriceProductTagsDialogFragment;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.model.ResponseModel.priceproduct.PriceJsonInfo;
import com.evrinor.web.util.NumberFormatUtil;
import com.evrinor.web.util.RecyclerLayoutHelper;

import java.util.ArrayList;

public class PriceProductAdapter extends ListBaseAdapter<PriceJsonInfo> {

    /**
     * 记录所有未过滤的数据。
     */
    ArrayList<PriceJsonInfo> allItems;
    /**
     * Chooses applyFilter's branch. True restores every item from allItems; false hides entries
     * whose price is empty or zero and that have no price tag.
     */
    Boolean showEmptyPrice = true;
    /**
     * Read on every getView call to show or hide each row's add-tag view.
     */
    Boolean showAddTagView = true;
    /**
     * Used by both click handlers, so it must be set before any row is tapped.
     */
    FragmentManager fragmentManager;


    public PriceProductAdapter(Context context) {
        super(context);
    }

    public void setFragmentManager(FragmentManager manager){
        this.fragmentManager = manager;
    }

    @Override
    public void setItems(ArrayList<PriceJsonInfo> items){
        super.setItems(items);
        // The list must be non-null. It is cloned after the base class has taken it, so removals
        // made later to the visible list do not shrink allItems.
        allItems = (ArrayList<PriceJsonInfo>)items.clone();
        applyFilter();
    }


    private void applyFilter(){
        if (showEmptyPrice){
            // Replaces the visible list with a fresh clone, so the unfiltered copy is never the
            // list being shown or edited.
            this.items = (ArrayList<PriceJsonInfo>)allItems.clone();
            System.out.println("handlerShowEmptyPrice size:"+ items.size());
        }else{
            ArrayList<PriceJsonInfo> removeItems = new ArrayList<PriceJsonInfo>();
            // Filters the current visible list in place. Matches are collected first and removed
            // afterwards, because removing inside the for-each loop would throw a
            // ConcurrentModificationException.
            for (PriceJsonInfo info : items){
                // The empty-string check comes first, so Float.valueOf never receives an empty
                // string. Any other non-numeric price string would throw a NumberFormatException
                // here.
                if (info.getPrice().equals("") || Float.valueOf(info.getPrice()) == 0){
                    //价格为空或为0且没有价格标签的条目不显示
                    if (info.getPriceTag() == null || info.getPriceTag().equals("")) {
                        removeItems.add(info);
                    }
                }
            }
            this.items.removeAll(removeItems);
        }
        notifyDataSetChanged();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SkuViewHolder viewHolder;
        if (convertView == null){
            LayoutInflater inflater;
            if (activity != null)
            {
                System.out.println("mcontext come");
                inflater = activity.getLayoutInflater();
            }
            else
            {
                inflater = LayoutInflater.from(context);
            }
            convertView =  inflater.inflate(R.layout.listview_item_sku,null);
            viewHolder = new SkuViewHolder();
            viewHolder.topLayout = convertView.findViewById(R.id.topLayout);
            viewHolder.topTextView = (TextView)convertView.findViewById(R.id.topTextView);
            viewHolder.nameView = (TextView)convertView.findViewById(R.id.nameView);
            viewHolder.moneyView = (TextView)convertView.findViewById(R.id.moneyView);
            viewHolder.tagRecyclerView = (RecyclerView)convertView.findViewById(R.id.recycelerview);
            viewHolder.addTagView = convertView.findViewById(R.id.addTagView);
            viewHolder.undercarriageView = convertView.findViewById(R.id.undercarriageView);
            viewHolder.priceLayout = convertView.findViewById(R.id.priceLayout);
            viewHolder.lineView = convertView.findViewById(R.id.lineView);
            convertView.setTag(viewHolder);

        }else{
            viewHolder = (SkuViewHolder)convertView.getTag();
        }
        //设置字段的名字
        final PriceJsonInfo info = items.get(position);

        // The divider line is hidden only above the first row.
        if (position == 0){
            viewHolder.lineView.setVisibility(View.GONE);
        }else{
            viewHolder.lineView.setVisibility(View.VISIBLE);
        }

        //判断自己是不是第一条,如果不是,就判断前一个与自己是不是相等
        if (position == 0 || (position-1 >= 0 && !info.getShowName().equals(items.get(position-1).getShowName()))){
            //设置自身的是否显示

            if (info.getShowName().equals("")){
                viewHolder.topLayout.setVisibility(View.GONE);
            }else {
                viewHolder.topLayout.setVisibility(View.VISIBLE);
                //显示文字信息
                viewHolder.topTextView.setText(info.getShowName());
                // Each time a header is bound, the tag list gets a flex layout and a new
                // PriceTagAdapter2 with no drag callback, left non-selectable. That adapter is fed
                // this item's tags list.
                RecyclerLayoutHelper.setupFlexLayout(context, viewHolder.tagRecyclerView);
                final PriceTagAdapter2 tagAdapter = new PriceTagAdapter2(context, null);
                tagAdapter.setTags(info.getTagsList());
                viewHolder.tagRecyclerView.setAdapter(tagAdapter);
            }
        }else{
            // A row that continues the previous row's group never shows a header. Example: show
            // names A, A, B put headers on rows 0 and 2 only, and a group whose name is empty gets
            // none.
            viewHolder.topLayout.setVisibility(View.GONE);

        }
        viewHolder.nameView.setText(info.getPriceTypeName());
        //判断是否是正常上线
        if (info.getState() == 2) {
            // State 2 hides the indicator and shows the tag list. Any other state shows the
            // indicator and hides the tag list, even when the header is visible.
            viewHolder.undercarriageView.setVisibility(View.GONE);
            viewHolder.tagRecyclerView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.undercarriageView.setVisibility(View.VISIBLE);
            viewHolder.tagRecyclerView.setVisibility(View.GONE);
        }

        //判断是否显示添加标签视图
        if (showAddTagView){
            viewHolder.addTagView.setVisibility(View.VISIBLE);
        }else{
            viewHolder.addTagView.setVisibility(View.GONE);
        }

        //如果价格为空或者价格为0,那么显示为-,否则显示价格
        if (info.getPrice() == null || info.getPrice().equals("") || Float.valueOf(info.getPrice()) ==0){
            // Null, empty and zero prices show a dash. The null and empty checks run before
            // Float.valueOf so that it only receives a non-empty string.
            viewHolder.moneyView.setText("-");
        }else{
            // Otherwise the price string is parsed, formatted after a ￥ sign and passed to the
            // application's setTextSizeSpan helper.
            viewHolder.moneyView.setText("￥"+ NumberFormatUtil.formatDecimal(Double.valueOf(info.getPrice())));
            WebApplication.getInstance().setTextSizeSpan(viewHolder.moneyView,0,1,10,true);
        }

        //判断是否设置了价格标签,如果设置过,那么优先显示到页面上
        if (info.getPriceTag() != null && !info.getPriceTag().equals("")){
            // A non-empty price tag replaces the dash or price just set, so the tag takes
            // precedence on screen.
            viewHolder.moneyView.setText(info.getPriceTag());
        }

        // Listeners are reattached on every bind, so a recycled row acts on the item now at its
        // position, captured here as the final info.
        viewHolder.addTagView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectPriceProductTagsDialogFragment
                        .newInstance(info)
                        .showDialog(fragmentManager);
            }
        });

        viewHolder.priceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tapping the price area opens the price editing dialog for the same item, again
                // through fragmentManager.
                EditPriceDialogFragment
                        .newInstanceWithInfo(info)
                        .displayOn(fragmentManager);
            }
        });

        return convertView;

    }

    /**
     * Holds the row's child views so recycled rows skip repeated findViewById lookups.
     */
    static class SkuViewHolder {

        View topLayout;
        TextView topTextView;
        TextView nameView;
        TextView moneyView;
        View undercarriageView;
        RecyclerView tagRecyclerView;
        View addTagView;
        View priceLayout;
        View lineView;

    }
}
