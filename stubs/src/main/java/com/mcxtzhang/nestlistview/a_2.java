// Stand-in for NestFullListView's adapter under its shrunk name (com.mcxtzhang.nestlistview.a_2), not served by
// any registry: the rows' layout and data; subclasses bind a row in a(position, item, holder); a(list) gives
// new data, b() the rows' data.
package com.mcxtzhang.nestlistview;

import java.util.List;

public abstract class a_2<T> {
    private final int itemLayoutId;
    private List<T> datas;

    public a_2(int itemLayoutId, List<T> datas) {
        this.itemLayoutId = itemLayoutId;
        this.datas = datas;
    }

    public abstract void a(int position, T item, b_2 holder);

    public void a(List<T> datas) {
        this.datas = datas;
    }

    public List<T> b() {
        return datas;
    }

    public List<T> getDatas() {
        return datas;
    }

    public int getItemLayoutId() {
        return itemLayoutId;
    }
}
