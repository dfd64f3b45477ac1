/*
 * Lists voucher entries, each with a grid of images and a line showing the source and time. The
 * setters for callback, timeOnly and selectable only store values, and getView reads them on each
 * bind, so they apply to rows bound afterwards. Each row with images gets a new VoucherAdapter2
 * for its grid.
 */
package cn.com.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrinor.web.R;

import com.evrinor.web.model.ResponseModel.offlinepay.OrderVoucherInfo;
import com.evrinor.web.widget.NoScrollGridview;

/**
 * voucher adapter
 *
 */
public class VoucherAdapter extends ListBaseAdapter<OrderVoucherInfo>{

    /**
     * The most recently built grid adapter is kept here, and each bind of a row with images
     * replaces it.
     */
    VoucherAdapter2.OnItemSelectListener callback;
    VoucherAdapter2 adapter;
    /**
     * Boxed Booleans that start as false. They are unboxed in getView, so they must not be set to
     * null.
     */
    Boolean timeOnly = false;
    Boolean selectable = false;

    public VoucherAdapter(Context context) {
        super(context);
    }

    public void setCallback(VoucherAdapter2.OnItemSelectListener callback) {
        this.callback = callback;
    }

    public void setTimeOnly(Boolean timeOnly){
        this.timeOnly = timeOnly;
    }

    public void setSelectable(Boolean selectable){
        this.selectable = selectable;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrderVoucherInfo info = items.get(position);
        VoucherHolder voucherHolder;
        if(convertView == null){
            voucherHolder = new VoucherHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_voucher, null);
            voucherHolder.imagesGrid = (NoScrollGridview) convertView.findViewById(R.id.gv_imgs);
            voucherHolder.fromView = (TextView) convertView.findViewById(R.id.fromView);

            convertView.setTag(voucherHolder);
        }else{
            voucherHolder = (VoucherHolder) convertView.getTag();
        }


        // A new grid adapter is built per bind; a row without images has the grid adapter of the
        // recycled row cleared.
        if(info.getImages() != null && info.getImages().size()>0) {
            adapter = new VoucherAdapter2(context);
            adapter.setItems(info.getImages());
            // timeOnly decides whether the grid's images can be selected, and the selectable flag
            // decides whether they can be deleted.
            adapter.setSelectable(timeOnly);
            adapter.setListener(callback);
            // Deletable is set only when true, so each new grid adapter keeps its own default
            // otherwise.
            if(selectable) adapter.setDeletable(selectable);
            voucherHolder.imagesGrid.setAdapter(adapter);
            voucherHolder.imagesGrid.setShowLine(false);

        } else {
            voucherHolder.imagesGrid.setAdapter(null);
        }

        // In time-only mode just the add time is shown. Otherwise it reads as the source, a colon,
        // then the add time.
        if(timeOnly){
            voucherHolder.fromView.setText(info.getAddTime());
        }else{
            voucherHolder.fromView.setText(info.getFromStr()+":"+info.getAddTime());
        }

        return convertView;
    }


    static class VoucherHolder{

        NoScrollGridview imagesGrid;

        TextView fromView;


    }
}
