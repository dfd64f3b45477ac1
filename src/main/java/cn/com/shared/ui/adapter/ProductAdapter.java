/*
 * Base for RecyclerView adapters over a list of ProductInfo, holding the host activity, the item
 * list and three optional listeners a screen sets. Subclasses bind the rows and call toggleShelf
 * from a row; that starts ShelfTask on a background executor, which asks ApiServiceImpl to change
 * the product's status and, when the answer's status is "1", tells onStatusChangeListener the row
 * position. The list is kept by reference, so changes made through getItems or by subclasses
 * change the adapter's own data.
 */
package cn.com.shared.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;

import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.R;
import com.evrinor.web.api.ApiService;
import com.evrinor.web.api.impl.ApiServiceImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.ProductInfo;
import com.evrinor.web.util.MessageUtil;

import java.util.List;
import java.util.concurrent.Executors;

/**
 * Rows of the small store's products, with what a row tells its screen: a product put on or off
 * the shelf from its row, a row taken out of the list, the row's menu asked for.
 */
public abstract class ProductAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected Activity activity;
    protected List<ProductInfo> items;
    /**
     * Each of these may be left null; the code that calls one checks it first.
     */
    protected OnStatusChangeListener onStatusChangeListener;
    protected OnDataChangeListener onDataChangeListener;
    protected OnItemMenuListener onItemMenuListener;

    public interface OnStatusChangeListener {
        void onStatusChange(int pos);
    }

    public interface OnDataChangeListener {
        void onDataChange(int pos);
    }

    public interface OnItemMenuListener {
        void onItemMenu(ProductInfo item);
    }

    public ProductAdapter(Activity activity, List<ProductInfo> items) {
        this.activity = activity;
        this.items = items;
    }

    public List<ProductInfo> getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    public void setOnStatusChangeListener(OnStatusChangeListener onStatusChangeListener) {
        this.onStatusChangeListener = onStatusChangeListener;
    }

    public void setOnDataChangeListener(OnDataChangeListener onDataChangeListener) {
        this.onDataChangeListener = onDataChangeListener;
    }

    public void setOnItemMenuListener(OnItemMenuListener onItemMenuListener) {
        this.onItemMenuListener = onItemMenuListener;
    }

    /**
     * Puts the row's product off the shelf when it is on ("1"), else on (/Product/UpdateStatus).
     */
    protected void toggleShelf(int position) {
        ProductInfo item = items.get(position);
        // The new status is "-1" when the current one is "1" and "1" for anything else, so "-1",
        // empty or null all put the product on the shelf; the task gets the product guid first,
        // then the new status.
        new ShelfTask(activity, position).executeOnExecutor(Executors.newCachedThreadPool(), item.getProGuid(), "1".equals(item.getStatus()) ? "-1" : "1");
    }

    private class ShelfTask extends LoadingTask<String, BaseEntry> {
        /**
         * The row index at the time the task started; the listener is told this index, not the
         * product.
         */
        private int position;

        public ShelfTask(Context context, int position) {
            super(context, R.string.load_default_msg, R.string.load_default_failed_msg);
            this.position = position;
        }

        @Override
        public BaseEntry doInBackground(String... params) {
            ApiService api = new ApiServiceImpl();
            try {
                // Both catch branches only log, so any failure hands null back to LoadingTask.
                return api.updateProductStatus(params[0], params[1]);
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onSuccess(BaseEntry result) {
            // Status "1" means the change was saved and the screen gets the row position; any
            // other status shows the server's message.
            if (result.getStatus().equals("1")) {
                if (onStatusChangeListener != null) onStatusChangeListener.onStatusChange(position);
            } else {
                MessageUtil.showShortToast(activity, result.getMsg());
            }
        }
    }
}
