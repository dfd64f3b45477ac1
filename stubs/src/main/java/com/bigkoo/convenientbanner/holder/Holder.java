// Stand-in for ConvenientBanner's Holder (com.bigkoo.convenientbanner.holder), not served by any registry:
// makes one banner page's view and binds a data item to it.
package com.bigkoo.convenientbanner.holder;

import android.content.Context;
import android.view.View;

public interface Holder<T> {
    View createView(Context context);

    void UpdateUI(Context context, int position, T data);
}
