// Stand-in for NestFullListView's adapter (com.mcxtzhang.nestlistview.NestFullListViewAdapter), not served by
// any registry: the rows' layout and data; subclasses bind a row in onBind(position, item, holder); setDatas(list)
// gives new data, getDatas() the rows' data.
package com.mcxtzhang.nestlistview;

import java.util.List;

public abstract class NestFullListViewAdapter<T> {
    private final int itemLayoutId;
    private List<T> datas;

    public NestFullListViewAdapter(int itemLayoutId, List<T> datas) {
        this.itemLayoutId = itemLayoutId;
        this.datas = datas;
    }

    public abstract void onBind(int position, T item, NestFullViewHolder holder);

    public void setDatas(List<T> datas) {
        this.datas = datas;
    }

    public List<T> getDatas() {
        return datas;
    }

    public int getItemLayoutId() {
        return itemLayoutId;
    }
}
