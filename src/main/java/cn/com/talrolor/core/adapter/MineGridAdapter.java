package cn.com.talrolor.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrinor.web.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The "mine" tab's grid of entries. Type 1 (a company or individual merchant, or a whitelisted
 * account) adds the pay code and staff entries, which the tab shows to those accounts only; an
 * agent also gets the agent business entry. A cell stands for one of the tab's entry views: a tap
 * clicks that view, so the tab's own handler opens the screen.
 */
public class MineGridAdapter extends BaseAdapter {
    private final Context context;
    /** Per cell: the label and the id of the entry view in the tab's layout. */
    private final List<int[]> items = new ArrayList<>();

    /**
     * Cells follow add order: the two type-1 entries first, then the three common ones, then the
     * agent entry. Any type other than 1 gets only the common and agent entries.
     */
    public MineGridAdapter(Context context, int type, boolean isAgent) {
        this.context = context;
        if (type == 1) {
            // Each pair is {label string, entry view id}. If no layout above the grid holds that
            // id, a tap on the cell is ignored.
            items.add(new int[]{R.string.receipt_code, R.id.checkcardView});
            items.add(new int[]{R.string.employee_manage, R.id.userView});
        }
        items.add(new int[]{R.string.product_manage, R.id.productView});
        items.add(new int[]{R.string.bankcard, R.id.cardView});
        items.add(new int[]{R.string.mine_grid_share, R.id.shareView});
        if (isAgent) {
            items.add(new int[]{R.string.mine_grid_partner, R.id.partnerView});
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, since the entries are fixed once the constructor ends.
        return position;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.gridview_item_mine, parent, false);
        }
        // Rows are recycled, so the label and the click target are set again on every call.
        final int[] item = items.get(position);
        ((TextView) convertView.findViewById(R.id.tv_itemname)).setText(item[0]);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The nearest layout around the grid that holds the entry view is the tab's own.
                for (ViewParent p = parent; p instanceof ViewGroup; p = p.getParent()) {
                    View entry = ((ViewGroup) p).findViewById(item[1]);
                    if (entry != null) {
                        // This runs the entry view's own listener. If no ancestor holds the id,
                        // the loop ends and the tap does nothing.
                        entry.performClick();
                        return;
                    }
                }
            }
        });
        return convertView;
    }
}
