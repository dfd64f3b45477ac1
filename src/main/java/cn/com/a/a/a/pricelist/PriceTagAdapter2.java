/*
 * Shows a list of tag strings in a RecyclerView, in one of two modes chosen by the selectable
 * flag. In display mode each tag is drawn as an outlined chip whose stroke and text colour follow
 * the tag text. In selectable mode tapping a chip toggles it in the selected list, capped at two
 * entries, and chosen tags get the accent background. The TagViewHolder constructor reads
 * matchWidth and selectable to size and style each chip, so both flags must be set before holders
 * are created. bindTag then applies per-position text, colours and click handling, while
 * onItemDismiss and onItemMove edit the tags list directly for touch-driven removal and
 * reordering.
 */
package cn.com.a.a.a.pricelist;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.flyco.roundview.RoundLinearLayout;
import com.google.android.flexbox.FlexboxLayoutManager;

import java.util.ArrayList;
import java.util.List;

import com.evrinor.web.R;
import cn.com.talrolor.ui.touch.DragStartListener;
import cn.com.talrolor.ui.touch.ItemTouchAdapter;
import cn.com.talrolor.ui.touch.ItemTouchViewHolder;

import cn.com.beltebex.lib.until.DensityUtil;
import com.evrinor.web.util.MessageUtil;

/**
 * 标签适应器
 */
public class PriceTagAdapter2 extends RecyclerView.Adapter implements ItemTouchAdapter {

    /**
     * Read only when a holder is built. True stretches each chip to its parent's width; false
     * wraps it to its content.
     */
    boolean matchWidth = false;
    /**
     * Switches both holder styling and bindTag between toggle mode and the colour-coded display
     * mode.
     */
    boolean selectable = false;
    private Context context;
    /**
     * Held by reference from setTags, so removals and swaps here change the caller's list. It is
     * null until setTags runs, and getItemCount needs it set.
     */
    private List<String> tags;
    /**
     * Chosen tag texts. The list starts empty and is replaced, not copied, by setSelected, so taps
     * edit whatever list the caller passed in.
     */
    private List<String> selected;
    private final DragStartListener callback;


    public PriceTagAdapter2(Context context, DragStartListener callback) {
        this.context = context;
        this.callback = callback;
        this.selected = new ArrayList<String>();
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    @Override
    public int getItemViewType(int position) {

        return super.getItemViewType(position);
    }

    public ArrayList<String> getSelected() {
        return (ArrayList<String>) selected;
    }

    public void setSelected(List<String> selected) {
        // A null argument is ignored and the current selection is kept.
        if (selected != null) {
            this.selected = selected;
        }
    }

    public void bindTag(final TagViewHolder holder, int position) {

        //获取标签名
        final String tag = tags.get(position);
        System.out.println("PriceInfo onBindViewHolder tag:" + tag);
        holder.tagText.setText(tag);

       //设置标签属性
        if (this.selectable) {
            holder.tagLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //判断选择的标签是否已经选择
                    if ((selected.size()<2) && !selected.contains(tag)) {
                        // A tag is added only when fewer than two are chosen and it isn't chosen
                        // yet. Otherwise a chosen tag is removed, and if two are chosen after that
                        // step the limit message appears. Example: with [A, B] chosen, tapping C
                        // changes nothing and shows the message, while tapping A leaves [B].
                        selected.add(tag);
                    } else {
                        if (selected.contains(tag)) {
                            selected.remove(tag);
                        }
                        if (selected.size()==2){
                            MessageUtil.showMessageDialog(PriceTagAdapter2.this.context,"最多选择2个");
                        }
                    }
                    // Redraws every item so the background colours below reflect the new
                    // selection.
                    notifyDataSetChanged();
                }
            });
            //判断标签是否已经选中
            if (selected.contains(tag)) {
                // Chosen tags get the accent background; the others get the light grey that the
                // holder also starts with.
                holder.tagLayout.getDelegate().setBackgroundColor(context.getResources()
                        .getColor(R.color.colorAccent));
            } else {
                holder.tagLayout.getDelegate().setBackgroundColor(context.getResources()
                        .getColor(R.color.colore8e8e8));
            }
        } else {
            //设置标签为非选择状态
            holder.tagText.setTextColor(context.getResources()
                    .getColor(R.color.txt_black));
            // Display mode first sets black text and a white background with stroke width 1. A
            // recycled chip therefore starts from that look, and tags not named below keep it.
            holder.tagLayout.getDelegate().setBackgroundColor(context.getResources().getColor(R.color.white));
            holder.tagLayout.getDelegate().setStrokeWidth(1);
            //设置标签属性
            //新品/主推颜色设置
            if (tag.equals("新品") || tag.equals("主推")) {
                // Each group of tag texts sets stroke and text to the same colour. No text appears
                // in two groups, so at most one group applies to a tag.
                holder.tagLayout.getDelegate().setStrokeColor(context.getResources().getColor(R.color.color7ac998));
                holder.tagText.setTextColor(context.getResources().getColor(R.color.color7ac998));
            }
            //促销/热卖/特价颜色设置
            if (tag.equals("促销") || tag.equals("热卖") || tag.equals("特价")) {
                holder.tagLayout.getDelegate().setStrokeColor(context.getResources().getColor(R.color.colorff4400));
                holder.tagText.setTextColor(context.getResources().getColor(R.color.colorff4400));
            }
            //现货
            if (tag.equals("现货")) {
                holder.tagLayout.getDelegate().setStrokeColor(context.getResources().getColor(R.color.color4283ea));
                holder.tagText.setTextColor(context.getResources().getColor(R.color.color4283ea));
            }
            if (tag.equals("少量") || tag.equals("缺货") ||tag.equals("订货")||tag.equals("在途")) {
                holder.tagLayout.getDelegate().setStrokeColor(context.getResources().getColor(R.color.color7925f1 ));
                holder.tagText.setTextColor(context.getResources().getColor(R.color.color7925f1 ));

            }
        }
    }

    public void setTags(List<String> tags){
        // Keeps the given list itself rather than a copy, and redraws everything.
        this.tags = tags;
        this.notifyDataSetChanged();
    }

    public TagViewHolder createTagViewHolder(ViewGroup parent, int viewtype) {

        // When the parent's own layout params are flexbox params, their flex grow is set to 1.
        ViewGroup.LayoutParams lp = parent.getLayoutParams();
        if (lp instanceof FlexboxLayoutManager.LayoutParams) {
            FlexboxLayoutManager.LayoutParams flexboxLp = (FlexboxLayoutManager.LayoutParams) lp;
            flexboxLp.setFlexGrow(1f);
        }
        // Inflates with attachToRoot false, so the parent supplies layout params while the
        // RecyclerView attaches the item itself.
        return new TagViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_priceproduct_tag, parent, false));

    }
    public void setSelectable(boolean flag){
        this.selectable = flag;
    }


    public void setMatchWidth(Boolean matchFlag){
        this.matchWidth = matchFlag;
    }

    @Override
    public void onItemDismiss(int position) {
        // Removes the entry from the shared tags list and animates only that position.
        tags.remove(position);
        notifyItemRemoved(position);
    }



    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Swaps the two entries in the shared list and reports the move for animation.
        java.util.Collections.swap(tags, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Casts to TagViewHolder, the only holder type onCreateViewHolder returns.
        bindTag((TagViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return createTagViewHolder(parent, viewType);
    }


    /**
     * A non-static inner class so its constructor can read the adapter's matchWidth, selectable
     * and context.
     */
    public class TagViewHolder extends  RecyclerView.ViewHolder implements ItemTouchViewHolder {

        RoundLinearLayout tagLayout;
        TextView tagText;

        public TagViewHolder(View itemView) {
            super(itemView);
            tagLayout = (RoundLinearLayout)itemView.findViewById(R.id.item);
            tagText = (TextView)itemView.findViewById(R.id.tagView);
            // Width, height and margins are changed on the inflated item's layout params, which
            // are written back at the end with setLayoutParams.
            ViewGroup.LayoutParams lp = tagLayout.getLayoutParams();
            if (matchWidth){
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            }else{
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }

            if (PriceTagAdapter2.this.selectable){

                tagLayout.getDelegate().setBackgroundColor(itemView.getContext().getResources()
                        .getColor(R.color.colore8e8e8));
                // Selectable chips get a fixed 35dp height converted to pixels. Under a grid
                // layout they also get 5dp top, right and bottom margins and no left margin.
                lp.height = DensityUtil.dip2px(35f);
                if (lp instanceof GridLayoutManager.LayoutParams) {
                    GridLayoutManager.LayoutParams flb = (GridLayoutManager.LayoutParams) lp;
                    flb.setMargins(0, DensityUtil.dip2px(5f),
                            DensityUtil.dip2px(5f),
                            DensityUtil.dip2px(5f));
                }

            }else{
                // Display chips get 10sp gray text, square corners and a pale background here.
                // bindTag later overrides the text colour and background.
                tagText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);

                tagText.setTextColor(PriceTagAdapter2.this.context.getResources().getColor(R.color.txt_gray));
                tagLayout.getDelegate().setCornerRadius(0);
                tagLayout.getDelegate().setBackgroundColor(itemView.getContext().getResources().getColor(R.color.colorfefde5));
            }
            tagLayout.setLayoutParams(lp);
        }

        @Override
        public void onItemSelected() {

        }

        @Override
        public void onItemClear() {

        }
    }
}
