/*
 * Shows a single-choice menu of merchant cards used to pick whose transaction flow is listed. Row
 * 0 reads as "all", other rows show their card tail, and a check icon marks the item whose checked
 * flag is set. Tapping a row makes it the only checked item, records it as selectedInfo, tells the
 * registered listener and redraws the list.
 */
package cn.com.a.a.a.merchant;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.ui.adapter.ListBaseAdapter;
import com.evrinor.web.R;

import com.evrinor.web.model.ResponseModel.merchant.MchInfo;

public class MchMenuAdapter extends ListBaseAdapter<MchInfo> {
    /**
     * Compared by reference on each tap; setSelectedInfo sets it without changing any item's
     * checked flag.
     */
    MchInfo selectedInfo;
    private OnMchSelectedListener listener;
    public interface OnMchSelectedListener {
        void onMchSelected(MchInfo info);
    }

    public void setListener(OnMchSelectedListener listener) {
        this.listener = listener;
    }

    public void setSelectedInfo(MchInfo selectedInfo) {
        this.selectedInfo = selectedInfo;
    }

    public MchMenuAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.listview_item_selmchmenu, null);
            holder.menuNameView = (TextView) convertView.findViewById(R.id.menuNameView);
            holder.intoView = (ImageView) convertView.findViewById(R.id.intoView);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final MchInfo mchInfo = items.get(position);
        // Position 0 is labelled as "all" whatever item sits there, so the list must put its
        // catch-all entry first.
        holder.menuNameView.setText("流水:" + (position == 0 ? "全部" : ("(尾号" + mchInfo.getCardNo() + ")")));

        if (mchInfo.isChecked()) {
            holder.intoView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the icon's space, so the labels stay aligned whether a row is
            // checked or not.
            holder.intoView.setVisibility(View.INVISIBLE);
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All flags are cleared only when the tapped item differs from the current
                // selection, which keeps exactly one item checked. For example, with A selected,
                // tapping B unchecks A and then checks B, while tapping A again changes nothing.
                if (selectedInfo == null || selectedInfo != mchInfo) {
                    for (MchInfo food : items) {
                        food.setChecked(false);
                    }

                }
                if (!mchInfo.isChecked()) {
                    mchInfo.setChecked(true);
                }
                selectedInfo = mchInfo;

                if (listener != null) {
                    listener.onMchSelected(selectedInfo);
                }
                // Redraws so that each visible row's icon follows the new flags.
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    static class ViewHolder {
        TextView menuNameView;
        ImageView intoView;
    }
}
