/*
 * Shows each operation record of the POS machines as a row of four text fields: type text,
 * description, operator and time. setData passes the list to the base class's setItems, and
 * getView reads the record at the row's position from the base class's items.
 */
package cn.com.talrolor.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.ui.adapter.ListBaseAdapter;

import com.evrinor.web.R;
import com.evrinor.web.model.ResponseModel.PosOperatorlog;

import java.util.ArrayList;

/**
 * The records of the user's POS machines: what was done, by whom and when.
 */
public class PosOperatorLogAdapter extends ListBaseAdapter<PosOperatorlog> {

    public PosOperatorLogAdapter(Context context) {
        super(context);
    }

    public void setData(ArrayList<PosOperatorlog> logs) {
        setItems(logs);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled row is reused as it is; all four texts are set again below, so nothing
            // from the earlier record remains.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_posoperatorlog, parent, false);
        }
        PosOperatorlog log = items.get(position);
        ((TextView) convertView.findViewById(R.id.typeView)).setText(log.getTypeText());
        ((TextView) convertView.findViewById(R.id.descriptionView)).setText(log.getDescription());
        ((TextView) convertView.findViewById(R.id.operatorView)).setText(log.getOperator());
        ((TextView) convertView.findViewById(R.id.timeView)).setText(log.getATime());
        return convertView;
    }
}
