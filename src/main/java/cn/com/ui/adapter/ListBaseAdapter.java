/*
 * Base for list adapters backed by an ArrayList. Subclasses supply getView, while count, item
 * lookup and ids come from items, and a null list counts as empty. setItems swaps in the list
 * reference and refreshes the view.
 */
package cn.com.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * 实现BaseAdapter，仅仅减少了少量的代码（添加一个List，和一个set）
 */

public abstract class ListBaseAdapter<T> extends BaseAdapter {

    protected ArrayList<T> items;

    protected ListView listView;

    protected Context context;

    protected Activity activity;

    /**
     * Each constructor sets only one of activity and context and leaves the other null, so
     * subclasses must check which one is present.
     */
    public ListBaseAdapter(Activity activity){
        this.activity=activity;
    }

    public ListBaseAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return this.items != null ? this.items.size() : 0;
    }

    @Override
    public Object getItem(int arg0) {
        return this.items == null ? null : this.items.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // The position doubles as the id, so ids do not follow an item when setItems changes the
        // list.
        return arg0;
    }

    /**
     * 设置数组
     * @param items
     */
    public void setItems(ArrayList<T> items){
        this.items = items;
        this.notifyDataSetChanged();
        System.out.println("notifyDataSetChanged_"+String.valueOf(this.getClass()));
    }

    /**
     * 获取数组
     */
    public ArrayList<T> getItems() {
        return this.items;
    }

    public void setListView(ListView listView)
    {
        this.listView = listView;
    }

}
