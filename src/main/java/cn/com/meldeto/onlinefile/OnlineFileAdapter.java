/*
 * Shows an online file listing in two modes: in normal mode a tap on a folder is reported to the
 * listener and a tap on a file opens it, while in check mode a tap toggles the row's selection.
 * Selected files live in checkedMap, keyed by guid; setCheckMode, setAllCheck and row taps all
 * change it and then call notifyChecked, which redraws the list and passes the whole map to the
 * FileListListener. getView reads checkMode, showMoreView and checkedMap on every bind, so each
 * visible row reflects the current state.
 */
package cn.com.meldeto.onlinefile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.ui.adapter.ListBaseAdapter;
import com.evrinor.web.R;

import com.evrinor.dh.dialog.MessageDialog;
import com.evrinor.web.model.ResponseModel.onlinefile.FileInfo;
import com.evrinor.web.util.DateUtil;
import com.evrinor.web.widget.OnlineFileOpPopup;
import com.evrinor.web.widget.ptrlistview.onlinefile.OnlineFilePtrListView;

import java.util.HashMap;

public class OnlineFileAdapter extends ListBaseAdapter<FileInfo> {

    MessageDialog dialogHelper;
    private OnlineFilePtrListView.FileListListener listener;
    private boolean checkMode;
    /**
     * Starts true; the row's menu button is shown only while this is true and check mode is off.
     */
    private boolean showMoreView = true;
    /** Checked files by guid. */
    private final HashMap<String, FileInfo> checkedMap = new HashMap<>();
    public OnlineFileAdapter(Context mcontext) {
        super(mcontext);
        dialogHelper = new MessageDialog(mcontext);
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {

        OnlineFileViewHolder viewHolder = null;
        if (convertView == null) {
            LayoutInflater layoutInflater;
            // activity comes from ListBaseAdapter; when it is set its inflater is used, otherwise
            // one is obtained from the adapter's context.
            if(activity  != null ){
                System.out.println("mcontext come");
                layoutInflater = activity.getLayoutInflater();
            }else{
                layoutInflater =  LayoutInflater.from(this.context);
            }


            convertView = layoutInflater.inflate(R.layout.listview_item_onlinefile, null);

            viewHolder = new OnlineFileViewHolder();
            viewHolder.remarkView = (TextView) convertView.findViewById(R.id.remarkView);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.nameView);
            viewHolder.moreView = convertView.findViewById(R.id.moreView);
            viewHolder.iconView = (ImageView) convertView.findViewById(R.id.iconView);
            viewHolder.checkView = (CheckBox) convertView.findViewById(R.id.checkView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (OnlineFileViewHolder) convertView.getTag();
        }

        // Everything below runs for fresh and recycled rows alike, so every view's state is
        // rewritten on each bind.
        final FileInfo info = this.items.get(position);
        viewHolder.nameView.setText(info.getName());
        viewHolder.iconView.setImageResource(FileInfo.getDrawableResourceIdWithType(info.getFileType()));
        viewHolder.checkView.setVisibility(checkMode ? View.VISIBLE : View.GONE);
        // A row is ticked when its guid is a key in checkedMap, so two files sharing a guid tick
        // and untick together.
        viewHolder.checkView.setChecked(checkedMap.containsKey(info.getGuid()));
        // For example, showMoreView true with checkMode false shows the button, but turning check
        // mode on hides it even while showMoreView stays true.
        viewHolder.moreView.setVisibility(showMoreView && !checkMode ? View.VISIBLE : View.GONE);
        viewHolder.remarkView.setText(DateUtil.formatRelativeTime(info.getUpdateTime(), "MM-dd HH:mm") + " " + info.getCreatorName());
        // Each tap builds a new popup for the file captured at this bind and shows it.
        viewHolder.moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnlineFileOpPopup popup = new OnlineFileOpPopup(context,info);
                if(popup.isShowing()) return;
                popup.show();
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkMode) {
                    // remove returns null when the guid was absent, so the first tap adds an
                    // unchecked file and a second tap removes it again.
                    if (checkedMap.remove(info.getGuid()) == null) {
                        checkedMap.put(info.getGuid(), info);
                    }
                    notifyChecked();
                } else if (info.getFileType() == 0) {
                    if (listener != null) {
                        listener.onFolderClick(info);
                    }
                } else {
                    OnlineFileOpPopup.viewOnlineFile(context,info);
                }
            }
        });
        return convertView;
    }


    public void setListener(OnlineFilePtrListView.FileListListener listener) {
        this.listener = listener;
    }

    public void setShowMoreView(boolean showMoreView) {
        this.showMoreView = showMoreView;
        // The list is redrawn at once, so visible rows pick up the new button state.
        notifyDataSetChanged();
    }

    /**
     * Both entering and leaving check mode start from an empty selection, and the listener is told
     * about the cleared map.
     */
    public void setCheckMode(boolean checkMode) {
        this.checkMode = checkMode;
        checkedMap.clear();
        notifyChecked();
    }

    /**
     * With true every item is added, and a later item with a duplicate guid replaces the earlier
     * one; with false, or when items is null, the selection is left empty.
     */
    public void setAllCheck(boolean checked) {
        checkedMap.clear();
        if (checked && items != null) {
            for (FileInfo info : items) {
                checkedMap.put(info.getGuid(), info);
            }
        }
        notifyChecked();
    }

    /**
     * The listener gets the adapter's own map, the same object that later taps keep changing.
     */
    private void notifyChecked() {
        notifyDataSetChanged();
        if (listener != null) {
            listener.onCheckedChanged(checkedMap);
        }
    }

    static class OnlineFileViewHolder{
        TextView remarkView;
        TextView nameView;
        View moreView;
        ImageView iconView;
        CheckBox checkView;

    }
}
