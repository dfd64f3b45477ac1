/*
 * Same list-backed base as ListBaseAdapter, but it also declares SectionIndexer and leaves the
 * section methods to subclasses.
 */
package cn.com.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import java.util.ArrayList;

/**
 * 实现BaseAdapter，仅仅减少了少量的代码（添加一个List，和一个set）
 */

public abstract class SectionBaseAdapter<T>  extends BaseAdapter implements SectionIndexer {

    protected ArrayList<T> items;

    protected Context context;

    protected Activity activity;

    public SectionBaseAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return this.items != null ? this.items.size() : 0;
    }

    @Override
    public Object getItem(int arg0) {
        // Returns null when no list is set. An out-of-range position throws from ArrayList.get.
        return this.items == null ? null : this.items.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    /**
     * 获取数组
     */
    public ArrayList<T> getItems() {
        if(this.items==null){
            return null;
        }else{
            return this.items;
        }
    }

    /**
     * 设置数组
     */
    public void setItems(ArrayList<T> items) {
        // Unlike ListBaseAdapter.setItems, this does not call notifyDataSetChanged, so the list
        // shows the new items only after the caller notifies.
        this.items = items;
    }


}
