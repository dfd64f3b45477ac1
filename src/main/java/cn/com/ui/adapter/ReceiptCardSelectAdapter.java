/*
 * Shows receipt cards in a RecyclerView grid of square cells, one of which is highlighted as
 * selected, with an optional trailing cell that acts as an add button. setItems stores the list
 * and appends an empty card as that add cell when adding is enabled and the list is below the
 * maximum. bindItem sizes each cell from the screen width and column count. It then draws either
 * the add button or a card whose look depends on whether its position equals selectedIndex.
 * Tapping a card moves selectedIndex and redraws everything, and getSelectedItem returns the card
 * at that index.
 */
package cn.com.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.talrolor.ui.touch.ItemTouchViewHolder;
import com.evrinor.web.R;
import cn.com.beltebex.lib.until.DensityUtil;

import com.flyco.roundview.RoundLinearLayout;
import com.evrinor.web.model.receiptcard.ReceiptCardInfo;

import java.util.ArrayList;
import java.util.List;

public class ReceiptCardSelectAdapter extends RecyclerView.Adapter {
    /**
     * Position of the highlighted card in items. It is not adjusted when setItems replaces the
     * list.
     */
    private int selectedIndex = 0;
    private List<ReceiptCardInfo> items = new ArrayList<ReceiptCardInfo>();
    private Context context;
    private String tag = "ReceiptCardItemAdapter";
    /**
     * Read only when setItems runs, so it must be set before the list is given.
     */
    private Boolean addable = false;
    private int columns = 5;
    /**
     * Upper bound on the list size below which the add cell is appended. It does not trim a longer
     * list.
     */
    private int maxCount = 6;
    private int addIconRes = R.drawable.imageadd;
    private DisplayMetrics metrics;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindItem((SelectCardViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.newViewHolder(parent,viewType);
    }

    public ReceiptCardSelectAdapter(Context context){
        super();
        Log.i(this.tag, "AddProductItemAdapter: ");
        this.context = context;
    }

    /**
     * Choosing an add icon also enables the add cell.
     */
    public void setAddIconRes(int res){
        this.addIconRes = res;
        this.setAddable(true);
    }

    public void setSelectedIndex(int selectedIndex){
        this.selectedIndex = selectedIndex;
    }

    public void setAddable(Boolean addable){
        this.addable = addable;
    }

    private AddClickListener addListener;
    public void setAddListener(AddClickListener listener){
        this.addListener = listener;
    }

    public interface AddClickListener{
        public void onAddClick();
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    /**
     * selectedIndex must lie within the current list. The default 0 returns the first entry, which
     * is the add placeholder when an addable list has no cards.
     */
    public ReceiptCardInfo getSelectedItem(){
        return this.items.get(selectedIndex);
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    @Override
    public int getItemCount() {
        return this.items != null ? this.items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    public void bindItem(final SelectCardViewHolder holder, final int position) {

        // The display width is read on every bind. From API 13 getSize is used; below that, the
        // older getWidth.
        int itemWidth = 0;
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        metrics  = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();

            wm.getDefaultDisplay().getSize(size);//sdk 13
            itemWidth = size.x;//取得屏幕的宽
        } else {
            itemWidth = wm.getDefaultDisplay().getWidth();//过时方法
        }
        System.out.println("img widthx:"+itemWidth);

        ViewGroup.LayoutParams linear2Params = holder.rootView.getLayoutParams();
        // Cells are square, with a side equal to the width divided by the column count. For
        // example, 1080 px over 5 columns gives 216 px, and integer division drops any remainder.
        linear2Params.width = (itemWidth/columns);
        linear2Params.height = (itemWidth/columns);
        holder.rootView.setLayoutParams(linear2Params);

        DensityUtil.init(context);
        // Both overlays are hidden first so that a recycled cell never keeps the state of the item
        // it showed before.
        holder.checkView.setVisibility(View.GONE);
        holder.addImageView.setVisibility(View.GONE);
        // A null entry, or one without an id, is the add placeholder. Its tap goes only to the add
        // listener, if one is set.
        if(items.get(position) == null || items.get(position).getId() == null){
            holder.receiptLayout.setVisibility(View.GONE);
            holder.addImageView.setVisibility(View.VISIBLE);
            holder.addImageView.setImageDrawable(context.getResources().getDrawable(addIconRes));
            holder.addImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(addListener != null){
                        addListener.onAddClick();
                    }
                }
            });
        }else{
            holder.receiptLayout.setVisibility(View.VISIBLE);
            ReceiptCardInfo info = items.get(position);

            holder.checkView.setVisibility(View.VISIBLE);

            holder.nameView.setText(info.getTitle());

            // The selected card gets the main color, white text and a visible check. Other cards
            // get a light background and black text.
            if(position == selectedIndex){
                holder.receiptLayout.getDelegate().setBackgroundColor(context.getResources().getColor(R.color.maincolor));
                holder.nameView.setTextColor(context.getResources().getColor(R.color.white));
                holder.checkView.setVisibility(View.VISIBLE);
            }else{
                holder.receiptLayout.getDelegate().setBackgroundColor(context.getResources().getColor(R.color.colorededed));
                holder.nameView.setTextColor(context.getResources().getColor(R.color.txt_black));
                holder.checkView.setVisibility(View.GONE);
            }

            holder.receiptLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is captured at bind time. Since a tap redraws all cells, every
                    // listener is rebound with fresh positions.
                    selectedIndex = position;
                    notifyDataSetChanged();
                }
            });

        }
    }

    public SelectCardViewHolder newViewHolder(ViewGroup parent, int viewType) {

        Log.i(this.tag, "onCreateViewHolder: ");

        return new SelectCardViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.gridview_item_selreceiptcardshop, parent, false),this);
    }

    public void setItems(List<ReceiptCardInfo> items) {
        Log.i(this.tag, "onActivityResult setItems: ");

        // Appends an empty placeholder item that shows the add button
        if(addable){
            // The placeholder is added to the list passed in, so the caller's list also gains it.
            // With 5 cards and maxCount 6 the list ends at 6 entries, while 6 cards get no add
            // cell.
            if(items == null){
                items = new ArrayList<>();
            }

            if(items.size() < this.getMaxCount()){
                items.add(new ReceiptCardInfo());
            }
        }

        this.items = items;
        this.notifyDataSetChanged();
    }



    public class SelectCardViewHolder extends RecyclerView.ViewHolder implements ItemTouchViewHolder {
        private ImageView addImageView;
        private ImageView checkView;
        public final com.flyco.roundview.RoundLinearLayout receiptLayout;
        private TextView nameView;
        View rootView;
        /**
         * Kept so that onItemClear can refresh the whole list.
         */
        private ReceiptCardSelectAdapter adapter;
        public SelectCardViewHolder(View itemView,ReceiptCardSelectAdapter adapter) {
            super(itemView);
            rootView = itemView.findViewById(R.id.rootLayout);
            receiptLayout = (RoundLinearLayout)itemView.findViewById(R.id.receiptLayout);
            nameView = (TextView)itemView.findViewById(R.id.cardNameView);
            addImageView = (ImageView) itemView.findViewById(R.id.img_add_details);
            checkView = (ImageView) itemView.findViewById(R.id.checkboxView);
            this.adapter = adapter;
        }

        /**
         * Undoes the gray background set by onItemSelected and redraws every cell.
         */
        @Override
        public void onItemClear() {
            itemView.setBackgroundColor(Color.TRANSPARENT);
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onItemSelected() {
            itemView.setBackgroundColor(Color.LTGRAY);
        }

    }
}
