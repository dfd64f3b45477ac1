/*
 * Binds quick-reply categories to rows. In sort mode each row also shows edit, delete and drag
 * controls: edit and delete call the registered action listener, and the drag handle asks the
 * parent view to start a drag. The mode is read only while binding, and setMode does not redraw,
 * so rows already bound keep their old controls until they are bound again.
 */
package cn.com.talrolor.base.ui.quickreply;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.talrolor.lib.adapter.base.BaseRecyclerAdapter;

import com.evrinor.web.R;
import com.evrinor.web.model.ResponseModel.quickreply.CategoryInfo;
import com.evrinor.web.widget.quickreply.RecyclerQuickReplyCategoriesSortView;

/**
 * Quick-reply category rows: the name, and in sort mode (2) rename, delete and a drag handle.
 */
public class QuickReplyCategoriesSortAdapter extends BaseRecyclerAdapter<CategoryInfo, QuickReplyCategoriesSortAdapter.ItemViewHolder> {

    /**
     * The only mode value the adapter tests; any other value hides the three controls.
     */
    public static final int MODE_SORT = 2;

    private int mode;
    private RecyclerQuickReplyCategoriesSortView parentView;
    /**
     * Null until set; edit and delete taps then do nothing.
     */
    private CategoryActionListener categoryActionListener;

    public interface CategoryActionListener {
        void onDelete(CategoryInfo info);

        void onEdit(CategoryInfo info);
    }

    public QuickReplyCategoriesSortAdapter(Context context) {
        super(context);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setParentView(RecyclerQuickReplyCategoriesSortView parentView) {
        this.parentView = parentView;
    }

    public void setCategoryActionListener(CategoryActionListener categoryActionListener) {
        this.categoryActionListener = categoryActionListener;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.recycler_item_quickreply_category, parent, false));
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        final CategoryInfo info = datas.get(position);
        holder.nameView.setText(info.getName());
        // One visibility for all three controls keeps them shown or hidden together.
        int opVisibility = mode == MODE_SORT ? View.VISIBLE : View.GONE;
        holder.editView.setVisibility(opVisibility);
        holder.deleteView.setVisibility(opVisibility);
        holder.dragView.setVisibility(opVisibility);
        // Listeners are set on every bind and capture this row's category, so a recycled row acts
        // on the category it now shows.
        holder.editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (categoryActionListener != null) {
                    categoryActionListener.onEdit(info);
                }
            }
        });
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (categoryActionListener != null) {
                    categoryActionListener.onDelete(info);
                }
            }
        });
        // The drag is asked for on the handle's first touch down, with no long press needed, and
        // gets this row's holder.
        holder.dragView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN && parentView != null) {
                    parentView.onStartDrag(holder);
                }
                // Returning false leaves the touch unconsumed, so the handle's own touch handling
                // still receives it.
                return false;
            }
        });
    }

    /**
     * Finds the four views once per holder; only the name needs to be a TextView.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        View editView;
        View deleteView;
        View dragView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.nameView);
            editView = itemView.findViewById(R.id.editView);
            deleteView = itemView.findViewById(R.id.deleteView);
            dragView = itemView.findViewById(R.id.dragView);
        }
    }
}
